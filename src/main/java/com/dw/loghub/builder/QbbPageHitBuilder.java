/*
 * The constructor replaces the event id and sets page. refer_page and duration go into the
 * properties JSON, and a null page or referrer is skipped.
 */
package com.dw.loghub.builder;

/**
 * A page view: the page, the page it was opened from and the time spent on it.
 */
public class QbbPageHitBuilder extends QbbBaseHitBuilder {

    public QbbPageHitBuilder(String pageName) {
        eventId("3");
        eventPage(pageName);
    }

    public QbbPageHitBuilder referPageName(String referPage) {
        property("refer_page", referPage);
        return this;
    }

    public QbbPageHitBuilder duration(long duration) {
        property("duration", String.valueOf(duration));
        return this;
    }
}
