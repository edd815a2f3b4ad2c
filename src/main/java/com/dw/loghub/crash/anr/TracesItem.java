/*
 * Holds one process block found by TraceFileFilter: the pid, the app name (null if there was no
 * Cmd line) and the raw lines in file order. The package-private constructor and setApp let only
 * that reader fill it.
 */
package com.dw.loghub.crash.anr;

import java.util.ArrayList;
import java.util.List;

/**
 * One process' block of an ANR traces file.
 */
public class TracesItem {
    private final int pid;
    private String app;
    private final List<String> contentList = new ArrayList<>();

    TracesItem(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public String getApp() {
        return app;
    }

    void setApp(String app) {
        this.app = app;
    }

    public List<String> getContentList() {
        return contentList;
    }
}
