package com.dw.baseconfig.utils;

import android.os.Bundle;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.beautyfit.dto.file.FileConfigRes;
import com.dw.btime.module.qbb_fun.farm.FarmMgr;

/**
 * The file config (file types and the farms that serve files), which image URLs are built from.
 */
public class ImageUrlUtil {

    /**
     * Fetches /file/config/get and hands the reply to FarmMgr.
     */
    public static void getFileConfig() {
        CloudCommand cloudCommand = BTEngine.singleton().getCloudCommand();
        if (cloudCommand == null) {
            return;
        }
        cloudCommand.runGetHttps("/file/config/get", null, FileConfigRes.class, new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int rc, Object res) {
                if (rc == 0 && res instanceof FileConfigRes) {
                    FarmMgr.getInstance().setFileConfig((FileConfigRes) res);
                }
            }

            @Override
            public void afterResponse(int requestId, int rc, Object res, Bundle data) {
            }
        }, null);
    }
}
