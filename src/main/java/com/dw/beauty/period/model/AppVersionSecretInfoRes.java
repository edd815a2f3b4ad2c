/*
 * Response object that adds a single AppVersionSecretInfo payload to whatever CommonRes already
 * carries.
 */
package com.dw.beauty.period.model;

import com.dw.beautyfit.dto.commons.CommonRes;

public class AppVersionSecretInfoRes extends CommonRes {
    private AppVersionSecretInfo info;

    public AppVersionSecretInfo getInfo() {
        return info;
    }

    public void setInfo(AppVersionSecretInfo info) {
        this.info = info;
    }
}
