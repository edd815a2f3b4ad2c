/*
 * Holds a single int setting, beautyHelperSwitch, exposed through a plain getter and setter.
 */
package com.dw.baseconfig.model;

public class BeautyClientConfig {
    private int beautyHelperSwitch;

    public int getBeautyHelperSwitch() {
        return beautyHelperSwitch;
    }

    public void setBeautyHelperSwitch(int beautyHelperSwitch) {
        this.beautyHelperSwitch = beautyHelperSwitch;
    }

}
