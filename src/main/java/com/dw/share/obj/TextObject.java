/*
 * Holds an immutable title and description, fixed by the constructor; either may be null.
 */
package com.dw.share.obj;

/**
 * Plain text to share: a title and a description.
 */
public class TextObject {
    private final String title;
    private final String des;

    public TextObject(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    /**
     * Text carries no link of its own.
     */
    public String getJumpUrl() {
        // Shares its method name with WebObject.getJumpUrl, which returns the page address.
        return null;
    }
}
