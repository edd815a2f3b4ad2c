/*
 * A read-only holder filled by deserialization, Serializable so it can be passed in an Intent or
 * Bundle.
 */
package com.dw.baseconfig.model;

import java.io.Serializable;
import java.util.List;

/**
 * data of /beauty/privacy/policy/check: the policy text (HTML) and its buttons.
 */
public class PrivacypolicyData implements Serializable {
    /**
     * Boxed, so a missing pid reads as null.
     */
    private Long pid;
    private String title;
    private String content;
    private String quitBtnTitle;
    private String confirmBtnTitle;
    /**
     * Links offered with the policy, each wrapped in a PolicyUrl. The list is null when the reply
     * carries none.
     */
    private List<PolicyUrl> urls;

    public Long getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQuitBtnTitle() {
        return quitBtnTitle;
    }

    public String getConfirmBtnTitle() {
        return confirmBtnTitle;
    }

    public List<PolicyUrl> getUrls() {
        return urls;
    }

    public static class PolicyUrl implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
