/*
 * Push backend contract: init from IRegister, plus on/off switches and activity results.
 */
package com.dw.push;

import android.content.Intent;

public interface IPush extends IRegister {
    String TAG = "IPush";

    void turnOnPush();

    void turnOffPush();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
