/*
 * Opens the Help web screen under Robolectric with the active network switched on or off. It
 * checks what the web view was told to load, what the JS bridge hands back to the page, and how a
 * qbb6url link starts the screen. The shadow web view records loaded URLs and evaluated scripts,
 * and the asserts read those records.
 */
package com.dw.baseconfig.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dw.baseconfig.R;
import com.dw.baseconfig.utils.bturl.BTUrlHelper;
import com.dw.baseconfig.view.btwebview.WebViewEx;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.btime.module.uiframe.TitleBarV1;
import com.dw.jsbridge.DwJsBridgeCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The web page screen, its JS bridge and qbb6url deep links. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Nothing needs to answer at this address; the tests only read which URL the web view was
     * asked to load.
     */
    private static final String URL = "http://127.0.0.1:1/page.html";

    private static void setNetwork(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for offline; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @After
    public void closeScreens() {
        ActivityStack.clearActivity(); // the stack is process-wide
    }

    private static Help open(Intent intent) {
        return Robolectric.buildActivity(Help.class, intent).setup().get();
    }

    @Test
    public void offlineShowsNoNetworkViewAndReloadLoadsOnceOnline() {
        setNetwork(false);
        Help help = open(Help.buildIntent(RuntimeEnvironment.getApplication(), "T", URL));
        WebViewEx web = help.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, help.findViewById(R.id.ll_net_error_view).getVisibility());
        setNetwork(true);
        help.findViewById(R.id.tv_reload).performClick();
        // startsWith allows the screen to add to the URL before loading it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URL));
        assertEquals(View.INVISIBLE, help.findViewById(R.id.ll_net_error_view).getVisibility());
    }

    @Test
    public void offlinePrivacyPolicyLoadsTheBundledPage() {
        setNetwork(false);
        Help help = open(Help.buildPrivacyPolicyIntent(RuntimeEnvironment.getApplication(), "P", URL));
        WebViewEx web = help.findViewById(R.id.webview);
        // While offline the URL passed in is not used: the bundled asset loads and the error view
        // stays hidden.
        assertEquals("file:///android_asset/beauty_privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, help.findViewById(R.id.ll_net_error_view).getVisibility());
    }

    @Test
    public void bridgeAnswersNetStatusAndSetsTheTitle() {
        setNetwork(true);
        Help help = open(Help.buildIntent(RuntimeEnvironment.getApplication(), "T", URL));
        WebViewEx web = help.findViewById(R.id.webview);
        // The bridge is registered on the web view as the "dwbridge" JavaScript interface.
        // request() takes the same JSON the page would send, with handlerName, data and
        // callbackId.
        DwJsBridgeCore bridge = (DwJsBridgeCore) shadowOf(web).getJavascriptInterface("dwbridge");
        bridge.request("{\"handlerName\":\"H5CallNativeTogetNetStatus\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The reply goes back through fromNativeCallback with the caller's callbackId and a
        // URL-encoded JSON body. %22status%22%3A%221%22 is "status":"1" encoded, given here while
        // online.
        assertTrue(script, script.startsWith("javascript:WebViewJavascriptBridge.fromNativeCallback('cb_1', '"));
        assertTrue(script, script.contains("%22status%22%3A%221%22"));
        // The page's data object arrives as its JSON text; the title goes to the title bar.
        bridge.request("{\"handlerName\":\"H5CallNativeTosetTitleBar\",\"data\":{\"title\":\"Page\"},\"callbackId\":\"cb_2\"}");
        assertEquals("Page", ((TitleBarV1) help.findViewById(R.id.title_bar)).getTitleText());
    }

    @Test
    public void qbb6urlOpensItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The target is URL-encoded into the url parameter, and loadBTUrl returns true when it
        // handled the link. The started intent carries the decoded URL in its url extra.
        assertTrue(new BTUrlHelper(from).loadBTUrl("qbb6url://webview?url=" + android.net.Uri.encode(URL)));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(Help.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("url"));
    }
}
