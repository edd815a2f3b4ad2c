/*
 * Static helpers for an Android app that trim edited text around the cursor, measure an expression
 * or emoji ending at the cursor, add tracking, source, version and environment query parameters to
 * URLs of one domain, follow HTTP redirects by hand, and handle small process, home-screen,
 * link-span and stream tasks. All the URL helpers use the same steps: split at the first '#',
 * append the parameter with '?' or '&' depending on whether the part before '#' already has a
 * query, then reattach the fragment. addTrackIdToURL calls them in a fixed order. The engine
 * singleton supplies the user id, the track info and the environment flags.
 */
package com.dw.baseconfig.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.sp.LauncherSp;
import com.dw.btime.module.qbb_fun.utils.BTUriUtils;
import com.dw.btime.module.uiframe.emoji.SmileyParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Utils {
    public static final boolean DEBUG = false;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long UPDATE_VERSION = 24 * 60 * 60 * 1000;
    public static final int INVALID_REQUEST_ID = 0;
    public static final long INVALID_ID = 0;

    public static final String QBB_URL_SOURCE = "source=beautyfit";
    public static final String QBB_URL_VERSION = "versioncode=";

    public static final String QBB_ENV = "env";
    public static final String QBB_ENV_TEST = "test";
    public static final String QBB_ENV_PRER = "prer";
    public static final String QBB_ENV_PROD = "prod";

    public static final String TAG = "beautyfit";

    public static String paramURIEncode(String uri) {
        return BTUriUtils.paramURIEncode(uri);
    }

    /**
     * 信息最大长度，超过这个长度截取 source 中开始长度为maxLength的内容
     *
     * @param part      父部分信息
     */
    public static CharSequence afterBeyondMaxCharSequence(int cursorPosition, int maxLength, CharSequence part) {
        if (TextUtils.isEmpty(part)) {
            return "";
        }

        // Keeps everything up to endHead and everything from the cursor on, dropping the text just
        // typed before the cursor so the result has maxLength chars. Example: length 12, cursor
        // 10, max 8 gives endHead 6, so part[0,6) plus part[10,12) makes 8 chars.
        int endHead = cursorPosition - part.length() + maxLength;
        // when the head would be negative, the overflow is cut from the end of the tail instead
        int tailOffset = 0;

        // Example of the negative case: length 12, cursor 3, max 8 gives endHead -1, so head
        // becomes empty and the tail shrinks by one to part[3,11), again 8 chars.
        if (endHead < 0) {
            tailOffset = endHead;
            endHead = 0;
        }

        CharSequence head = "";

        // A bad range, such as a cursor past the end of the text, is logged and leaves head empty
        // instead of throwing.
        try {
            head = part.subSequence(0, endHead);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CharSequence source = "";
        try {
            source = part.subSequence(cursorPosition, part.length() + tailOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }


        SpannableStringBuilder sb = new SpannableStringBuilder(head);
        sb.append(source);

        // When both pieces came out empty, falls back to the first maxLength chars of part.
        if (sb.length() == 0) {
            return part.subSequence(0, maxLength).toString();
        }

        return sb;
    }

    public static boolean isQbbExp(String exp) {
        return SmileyParser.getInstance().isQbbExp(exp);
    }

    //检测末尾是否包含七宝贝表情。和emi,返回包含表情的字节长度。（为了编辑框截取）
    public static int checkExpression(int cursorPosition, String part) {

        if (TextUtils.isEmpty(part)) {
            return 0;
        }

        // Tries suffix widths from 6 down to 2 ending at the cursor and returns the first that is
        // an expression. A width longer than the text before the cursor makes substring throw,
        // which is logged, and the next smaller width is tried.
        try {
            String s6 = part.substring(cursorPosition - 6, cursorPosition);
            if (isQbbExp(s6)) {
                return 6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String s5 = part.substring(cursorPosition - 5, cursorPosition);
            if (isQbbExp(s5)) {
                return 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String s4 = part.substring(cursorPosition - 4, cursorPosition);
            if (isQbbExp(s4)) {
                return 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String s3 = part.substring(cursorPosition - 3, cursorPosition);
            if (isQbbExp(s3)) {
                return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String s2 = part.substring(cursorPosition - 2, cursorPosition);
            // Only the 2-char width also accepts an emoji, and if it is neither, 0 is returned at
            // once. Example: a cursor at 2 after one supplementary character returns 2.
            if (isQbbExp(s2) || isEmoji(s2)) {
                return 2;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * True when the text has more than one char and fewer code points than chars, which needs at
     * least one surrogate pair: a single supplementary character has length 2 and one code point.
     * Plain BMP symbols give false.
     */
    public static boolean isEmoji(String text) {
        boolean result = false;
        if (text != null && text.length() > 0) {
            int len = text.length();
            int codePointCount = text.codePointCount(0, len);
            if (len > 1 && len != codePointCount) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 在url参数串尾添加trackid和trackinfo参数，如果有参数，在最后添加&trackid=xxx，没参数，?trackid=xxx
     */
    public static String addTrackIdToURL(String url) {
        // Empty input becomes "" and still runs through the three appenders below, which return ""
        // for it.
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            // URLs outside the checked domain come back unchanged, without source, version or env
            // either.
            if (!url.toLowerCase().contains("qbb6.com")) {
                return url;
            }
            // When a trackid is already present, trackid and trackinfo are both skipped, but
            // source, version and env are still appended.
            if (!url.toLowerCase().contains("trackid=")) {
                long uid = BTEngine.singleton().getUID();
                int x = url.indexOf("#");
                String inside = "";
                String outside = "";
                // Parameters go before the fragment: "/a#/p" with uid 5 becomes "/a?trackid=5#/p",
                // and hasQuery looks only at the part before '#'.
                if (x >= 0) {    //ar ?store=%2Fprod%2Fdress01&type=texture#/page/content8
                    inside = url.substring(0, x);
                    outside = url.substring(x, url.length());
                } else {
                    inside = url;
                }

                if (hasQuery(inside)) {
                    inside += "&trackid=" + uid + outside;
                } else {
                    inside += "?trackid=" + uid + outside;
                }

                // trackinfo is only added on this path, right after the trackid.
                url = addTrackInfoToUrl(inside);
            }
        }

        url = addSource2Url(url);
        url = addVersionCode2Url(url);
        url = addEnv2Url(url);
        return url;
    }

    /**
     * 添加trackinfo
     */
    private static String addTrackInfoToUrl(String url) {
        // Skipped when trackinfo is already present or the engine has no track info to add.
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().contains("trackinfo=")) {
            String trackInfoStr = BTEngine.singleton().getTrackInfo();

            if (!TextUtils.isEmpty(trackInfoStr)) {
                int x = url.indexOf("#");
                String inside = "";
                String outside = "";
                if (x >= 0) {    //ar ?store=%2Fprod%2Fdress01&type=texture#/page/content8
                    inside = url.substring(0, x);
                    outside = url.substring(x, url.length());
                } else {
                    inside = url;
                }

                if (hasQuery(inside)) {
                    inside += "&trackinfo=" + trackInfoStr + outside;
                } else {
                    inside += "?trackinfo=" + trackInfoStr + outside;
                }
                url = inside;
            }
        }
        return url;
    }

    /**
     * qbb 域名后需要统一加上?source=beautyfit
     */
    public static String addSource2Url(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            // The check runs on the lowercased URL against the lowercase constant, then uses the
            // same split-and-append steps as the tracking parameters.
            if (url.toLowerCase().contains("qbb6.com")
                    && !url.toLowerCase().contains(QBB_URL_SOURCE)) {
                int x = url.indexOf("#");
                String inside = "";
                String outside = "";
                if (x >= 0) {
                    inside = url.substring(0, x);
                    outside = url.substring(x, url.length());
                } else {
                    inside = url;
                }

                if (hasQuery(inside)) {
                    inside += "&" + QBB_URL_SOURCE + outside;
                } else {
                    inside += "?" + QBB_URL_SOURCE + outside;
                }
                url = inside;
            }
        }
        return url;
    }

    public static String addVersionCode2Url(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            if (url.toLowerCase().contains("qbb6.com")
                    && !url.toLowerCase().contains(QBB_URL_VERSION)) {
                int x = url.indexOf("#");
                String inside = "";
                String outside = "";
                if (x >= 0) {
                    inside = url.substring(0, x);
                    outside = url.substring(x, url.length());
                } else {
                    inside = url;
                }

                if (hasQuery(inside)) {
                    // The version value appended is the fixed string 20, not a value read from the
                    // app.
                    inside += "&" + QBB_URL_VERSION + "20" + outside;
                } else {
                    inside += "?" + QBB_URL_VERSION + "20" + outside;
                }
                url = inside;
            }
        }
        return url;
    }

    public static String getEnvStr() {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String env;
        // Test wins over prer when both flags are set, and neither flag gives prod.
        if (launcherSp.isTestServer()) {
            env = QBB_ENV_TEST;
        } else if (launcherSp.isPrerServer()) {
            env = QBB_ENV_PRER;
        } else {
            env = QBB_ENV_PROD;
        }

        return env;
    }

    public static String addEnv2Url(String url) {

        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            // The presence check looks for the bare text env anywhere in the lowercased URL, not
            // only for an env= parameter.
            if (url.toLowerCase().contains("qbb6.com")
                    && !url.toLowerCase().contains(QBB_ENV)) {
                int x = url.indexOf("#");
                String inside = "";
                String outside = "";
                if (x >= 0) {
                    inside = url.substring(0, x);
                    outside = url.substring(x, url.length());
                } else {
                    inside = url;
                }


                if (hasQuery(inside)) {
                    inside += "&" + QBB_ENV + "=" + getEnvStr() + outside;
                } else {
                    inside += "?" + QBB_ENV + "=" + getEnvStr() + outside;
                }
                url = inside;
            }
        }
        return url;
    }

    private static boolean hasQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only '?' counts as a query marker, so "/a?" with nothing after it still gets '&'
        // appended.
        return url.contains("?");
    }

    public static class ErrorTpye {
        //上传类型，错误日志
        public static final int ERROR_LOG = 301;
        //上传类型，视频录制过程日志
        public static final int ERROR_VIDEO_LOG = 302;
        //上传类型，log4j日志报错
        public static final int ERROR_UPLOAD_LOG = 20002;
        //上传类型，crash
        public static final int ERROR_CRASH = 20010;

        //上传类型，md5
        public static final int ERROR_MD5 = 20098;
        //上传类型，ping网络日志
        public static final int ERROR_NETWORK_PING_LOG = 20099;
        //上传类型，traceroute网络日志
        public static final int ERROR_NETWORK_TRACERT_LOG = 20100;
    }

    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
            if (ps != null) {
                for (ActivityManager.RunningAppProcessInfo i : ps) {
                    // Matches the running-process list against this process's pid. Returns null
                    // when the list is null, when no entry matches, or when the lookup throws.
                    if (i.pid == android.os.Process.myPid()) {
                        return i.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //direct back home,should not return to last task
    public static void backHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK lets this start from a non-Activity context, and ACTION_MAIN with
            // CATEGORY_HOME resolves to the launcher home screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String getRedirectUrl(String url){
        if (TextUtils.isEmpty(url)){
            return null;
        }

        String curRedirectUrl = "";
        // Follows at most five hops. Example: A redirects to B, B to C, and C has no Location, so
        // the hops give B, C, then empty, and C is returned. No redirect on the first hop returns
        // the original url, and a hop that points back to the current URL also stops the loop.
        for (int i = 0; i < 5; i++) {
            // The first request uses the original url; each later one requests the previous hop.
            String tempRedirectUrl = getRedirect(TextUtils.isEmpty(curRedirectUrl) ? url : curRedirectUrl);
            if (TextUtils.isEmpty(curRedirectUrl)) {
                if (TextUtils.isEmpty(tempRedirectUrl)) {
                    return url;
                } else {
                    curRedirectUrl = tempRedirectUrl;
                }
            } else {
                if (!TextUtils.isEmpty(tempRedirectUrl) && !curRedirectUrl.equals(tempRedirectUrl)) {
                    curRedirectUrl = tempRedirectUrl;
                } else {
                    return curRedirectUrl;
                }
            }
        }
        // Reached only when every hop produced a new location. The fifth location is returned
        // without being requested.
        return curRedirectUrl;
    }

    /**
     * 此方法只是获取一次url的redirect
     * 在网络请求每次redirect都是不确定的（可能是每次都是调用api的url）
     */
    public static String getRedirect(String url){

        // Sends one GET with redirect following turned off so the 3xx response's Location header
        // can be read. Any failure, including a malformed URL, returns null, as does a response
        // without that header.
        try {
            URL temp = new URL(url);
            HttpURLConnection con = (HttpURLConnection) temp.openConnection();
            con.setInstanceFollowRedirects(false);//do not follow redirects automatically
            con.setRequestMethod("GET");
            con.setConnectTimeout(3000);//3s timeout
            con.connect();

            return con.getHeaderField("location");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 代替默认的URLSpan
     */
    public static void replaceWithBTURLSpan(TextView tv, int color) {

        if (tv == null || tv.getText() == null) {
            return;
        }

        //转换为可编辑文本
        Spannable sp = new SpannableString(tv.getText());

        //返回和给定标记范围重叠的给定类型的所有标记的对象数组
        URLSpan[] urlSpans = sp.getSpans(0, sp.length(), URLSpan.class);
        if (urlSpans != null && urlSpans.length > 0) {
            for (URLSpan us : urlSpans) {
                if (us != null) {
                    // Each span is swapped inside its own try, so one failure still leaves the
                    // others replaced.
                    try {
                        // Start and end are read before removal, since a removed span no longer
                        // has a position. The replacement covers the same range with flags 0.
                        int start = sp.getSpanStart(us);
                        int end = sp.getSpanEnd(us);
                        sp.removeSpan(us);
                        sp.setSpan(new BTURLSpan(us.getURL(), color), start, end, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        tv.setText(sp);//覆盖原来的text
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
     * @param closeable
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Catches Throwable, so runtime errors from close are swallowed too, not just
            // IOException.
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
