/*
 * Gives the shared WeChat callback handling the class name WeChat's SDK expects in the app's wxapi
 * package.
 */
package com.dw.beautyfit.wxapi;

import com.dw.share.wechat.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
