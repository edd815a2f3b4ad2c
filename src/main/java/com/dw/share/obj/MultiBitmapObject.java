/*
 * Has only getters and the default constructor, so in the code shown all three values stay null;
 * ShareObject ranks this kind below web, video and music.
 */
package com.dw.share.obj;

import java.util.ArrayList;

/**
 * Several pictures to share, given as local file paths, with a title and description.
 */
public class MultiBitmapObject {
    private ArrayList<String> bmpUrls;
    private String title;
    private String des;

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
