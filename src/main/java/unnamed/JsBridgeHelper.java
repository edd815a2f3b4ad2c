/*
 * Builds javascript: URL strings that call WebViewJavascriptBridge with single-quoted, URL-encoded
 * arguments; loads the bridge script from assets once on a background thread; and injects it into
 * a WebView. init must run before injectBridgeScript has anything to inject: the loader fills
 * bridgeScript and then opens loadLatch, and injection waits at most 200 ms for it.
 * createCallbackId makes the ids that the two builders need.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class JsBridgeHelper {

    /**
     * Null until the loader thread finishes; stays null if reading the asset fails.
     */
    private static String bridgeScript;

    /**
     * Has a count of 1 and is opened once after loading, whether or not the load worked.
     */
    private static CountDownLatch loadLatch = new CountDownLatch(1);
    /**
     * Makes the load start only once for the whole process.
     */
    private static AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Incremented before use, so the first id uses 1.
     */
    private static AtomicInteger callbackCounter = new AtomicInteger(0);

    /**
     * Only the first call starts the background load. Later calls, even with another Context, do
     * nothing.
     */
    public static synchronized void init(final Context context) {
        if (loadStarted.compareAndSet(false, true)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This thread holds the Context from the first init call until the load ends.
                    loadBridgeScript(context);
                    try {
                        loadLatch.countDown();
                    } catch (Exception e) {
                        loadLatch = null;
                    }
                }
            }).start();
        }
    }

    @Nullable
    public static String buildResponseScript(String callbackId, String arg) {
        // There is no script without a callback id to reply to.
        if (TextUtils.isEmpty(callbackId)) {
            return null;
        }

        if (!TextUtils.isEmpty(arg)) {
            try {
                // URLEncoder leaves no quote or backslash in the text, so it cannot close the
                // single-quoted literal. Spaces come out as '+', and these are rewritten as %20 so
                // that percent-decoding gives back a space.
                arg = URLEncoder.encode(arg, "utf-8");
                // Example: "a b&c" becomes "a+b%26c" and then "a%20b%26c".
                arg = arg.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                arg = "";
                e.printStackTrace();
            }
        } else {
            // A null or empty argument is sent as ''.
            arg = "";
        }

        // Example: id jsCallBack_15 and arg x give
        // javascript:WebViewJavascriptBridge.fromNativeCallback('jsCallBack_15', 'x'). The id is
        // not encoded.
        return String.format("javascript:WebViewJavascriptBridge.fromNativeCallback(%s, %s)",
            quote(callbackId), quote(arg));
    }

    @Nullable
    public static String buildHandlerScript(String method, Object arg, String callbackId) {
        if (TextUtils.isEmpty(callbackId)) {
            return null;
        }

        String str;
        // Integral numbers and string types are sent as their text. Anything else, including Float
        // and Double, goes through Gson as JSON.
        if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
            // Example: Integer 42 sends 42; Double 1.5 goes through Gson and also sends 1.5; a Map
            // becomes a JSON object; and null becomes the text null.
            str = arg.toString();
        } else if (arg instanceof String) {
            str = (String) arg;
        } else if (arg instanceof StringBuilder || arg instanceof StringBuffer) {    // StringBuilder, StringBuffer
            str = arg.toString();
        } else {
            Gson gson = new Gson();
            try {
                str = gson.toJson(arg); // serialize object or other type (include null)
            } catch (Exception e) {
                str = null;
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(str)) {
            try {
                // Example: {"a":1} is sent as %7B%22a%22%3A1%7D.
                str = URLEncoder.encode(str, "utf-8");
                str = str.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                str = null;
                e.printStackTrace();
            }
        } else {
            // An empty or failed serialization is sent as an empty string literal.
            str = "";
        }

        // A missing method is passed as '' so the script always gets three arguments.
        if (TextUtils.isEmpty(method)) {
            // The script arguments run callbackId, data, method, the reverse of this method's
            // parameter order.
            return String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative(%s, %s, %s)",
                quote(callbackId), quote(str), quote(""));
        }

        return String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative(%s, %s, %s)",
            quote(callbackId), quote(str), quote(method));
    }

    public static void injectBridgeScript(@NonNull WebView webView) {
        try {
            // Waits at most 200 ms for the asset load. If it has not finished by then, nothing is
            // injected.
            if (loadLatch != null) {
                // The await result is ignored: after a timeout, the code below simply finds
                // bridgeScript still empty. loadLatch is null only after countDown threw, and then
                // there is no wait.
                loadLatch.await(200, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(bridgeScript)) {
            try {
                // The bridge script's result is received and then ignored.
                webView.evaluateJavascript("javascript:" + bridgeScript, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        // The result arrives as an Object and is cast to String for handleResult.
                        handleResult((String)value);
                    }

                    public void handleResult(String result) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadBridgeScript(Context context) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            // The asset must be named exactly WebViewJavascriptBridge.js; a missing asset throws
            // an IOException that is printed and leaves bridgeScript null.
            inputStream = am.open("WebViewJavascriptBridge.js");
            // Decodes the asset with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder temp = new StringBuilder();
            // line starts as an empty string so that the loop runs; the loop ends when readLine
            // returns null at the end of the asset.
            while (line != null) {
                line = reader.readLine();
                // Whole-line // comments are dropped and the lines are joined with no newline.
                // Each line must therefore end a statement or block, and a trailing // after code
                // would comment out everything that follows.
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                    temp = temp.append(line);
                }
            }
            // Closing the reader also closes inputStream; the finally block covers a read that
            // throws before this line.
            reader.close();
            bridgeScript = temp.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Example: counter value 3 and elapsed time 45678 give jsCallBack_345678.
     */
    public static String createCallbackId() {
        // The counter keeps ids distinct within the process. The elapsed time is appended
        // directly, with no separator.
        return "jsCallBack_" + callbackCounter.addAndGet(1) + SystemClock.elapsedRealtime();
    }

    private static String quote(String s) {
        // Adds no escaping: buildResponseScript and buildHandlerScript URL-encode the data first,
        // but callbackId and method go in as given.
        return "'" + s + "'";
    }
}
