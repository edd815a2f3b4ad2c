/*
 * Receives WeChat's reply to a share request, turns the SDK error code into a message and hands it
 * to WXShare.dispatchCallback, closing itself each time. It reuses the IWXAPI held by WXShare, so
 * WXShare.init must have run for the intent to be handled.
 */
package com.dw.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享回调 Activity
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXShare.getApi();
        try {
            Intent i = getIntent();
            // Any exception from handleIntent, including the one a null api from getApi causes, is
            // printed rather than rethrown.
            api.handleIntent(i, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("WXCallbackActivity", "onCreate: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WXCallbackActivity", "onNewIntent: ");
        // Replacing the stored intent keeps getIntent in step with the reply being handled.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WXCallbackActivity", "onReq: ");
        // Incoming requests are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String errMsg = null;
        // ERR_OK leaves errMsg null; every other code gets a message, and unlisted codes get a
        // generic one.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errMsg = "auth失败";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                errMsg = "不支持的行为";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errMsg = "取消分享";
                break;
            default:
                errMsg = "未知错误";
                break;
        }
        Log.d("WXCallbackActivity", "onResp: " + baseResp.errCode + " " + errMsg);
        finish();
        // The transaction string lets WXShare find the callback stored when the request was sent.
        WXShare.dispatchCallback(baseResp.transaction, baseResp.errCode, errMsg);
    }
}
