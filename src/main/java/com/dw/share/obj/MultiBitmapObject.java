package com.dw.share.obj;

import java.util.ArrayList;

/**
 * Several pictures to share, given as local file paths, with a title and description.
 */
public class MultiBitmapObject {
    private final ArrayList<String> bmpUrls;
    private final String title;
    private final String des;

    public MultiBitmapObject(ArrayList<String> bmpUrls, String title, String des) {
        this.bmpUrls = bmpUrls;
        this.title = title;
        this.des = des;
    }

    public ArrayList<String> getBmpUrls() {
        return bmpUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
