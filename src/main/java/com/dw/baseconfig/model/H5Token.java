/*
 * A Serializable holder for one h5Token string, read and written through its getter and setter.
 */
package com.dw.baseconfig.model;

import java.io.Serializable;

public class H5Token implements Serializable{
    private String h5Token;

    public String getH5Token() {
        return h5Token;
    }

    public void setH5Token(String h5Token) {
        this.h5Token = h5Token;
    }
}
