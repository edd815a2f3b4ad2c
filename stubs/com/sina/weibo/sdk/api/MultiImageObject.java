package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Stands in for the Weibo SDK 4.x's several-pictures part (com.sina.weibo.sdk, not served by Maven
 * Central).
 */
public class MultiImageObject {
    ArrayList<Uri> imageList;

    public void setImageList(ArrayList<Uri> list) {
        imageList = list;
    }
}
