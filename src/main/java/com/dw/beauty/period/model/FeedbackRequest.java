/*
 * Request body that pairs a list of FileData image entries with a text string. The setters store
 * the given references as they are.
 */
package com.dw.beauty.period.model;

import com.dw.beautyfit.dto.file.FileData;

import java.util.List;

public class FeedbackRequest {
    private List<FileData> imgData;
    private String text;

    public List<FileData> getImgData() {
        return imgData;
    }

    public void setImgData(List<FileData> imgData) {
        this.imgData = imgData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
