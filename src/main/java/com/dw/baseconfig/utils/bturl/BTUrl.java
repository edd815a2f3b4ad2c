package com.dw.baseconfig.utils.bturl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dw.baseconfig.web.Help;
import com.dw.router.QbbRouter;

/**
 * An app link ("qbb6url://..."), opened through the router; web links open in Help.
 */
public class BTUrl {
    public static final String PROTOCOL_QBB6URL = "qbb6url";

    public String mProtocol;
    public String mQbb6Url;

    /**
     * The link as a BTUrl, null when it is not an app link.
     */
    public static BTUrl parser(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!PROTOCOL_QBB6URL.equalsIgnoreCase(scheme)) {
            return null;
        }
        BTUrl btUrl = new BTUrl();
        btUrl.mProtocol = PROTOCOL_QBB6URL;
        btUrl.mQbb6Url = url;
        return btUrl;
    }

    /**
     * Opens an app link or a web page.
     */
    public static void go(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        BTUrl btUrl = parser(url);
        if (btUrl != null) {
            btUrl.startIntent(context, null, 0);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            context.startActivity(Help.buildIntent(context, null, url));
        }
    }

    public void startIntent(Fragment fragment, String refer, int flag) {
        QbbRouter.with(fragment).setUrl(mQbb6Url).go();
    }

    public void startIntent(Activity activity, String refer, int flag) {
        QbbRouter.with(activity).setUrl(mQbb6Url).go();
    }

    public void startIntent(Context context, String refer, int flag) {
        QbbRouter.with(context).setUrl(mQbb6Url).go();
    }
}
