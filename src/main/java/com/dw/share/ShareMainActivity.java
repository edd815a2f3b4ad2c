/*
 * Runs one share per launch. startShare stores the built ShareObject in a static slot and starts
 * this screen; onCreate takes it, picks the target, checks that the platform app is installed,
 * then calls init and share. The target answers through onShareCallback, which shows a toast and
 * finishes. Coming back with no answer also finishes, and onDestroy tears the target down.
 */
package com.dw.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dw.share.impl.OnShareResultCallback;
import com.dw.share.impl.ShareLifecycle;
import com.dw.share.impl.ShareTarget;
import com.dw.share.weibo.WbShare;

/**
 * A see-through screen that runs one share: it hands the content to the platform's target, takes
 * the result back (Weibo answers through onNewIntent, WeChat through WXEntryActivity), tells the
 * user and closes.
 */
public class ShareMainActivity extends Activity implements OnShareResultCallback {
    /**
     * The share startShare hands over (from any thread); a picture is too big to travel in an intent.
     */
    private static volatile ShareObject pending;

    private ShareTarget target;
    private boolean sent;
    private boolean paused;

    /**
     * Starts the share of action's content. The third argument is false at every call and nothing
     * says what it meant; it is not used.
     */
    public static void startShare(Activity activity, ShareAction action, boolean unused) {
        // There is a single slot: a second startShare before this screen's onCreate replaces the
        // first share.
        pending = action.build();
        activity.startActivity(new Intent(activity, ShareMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareObject shareObject = pending;
        // Cleared at once, so a screen created again later finds nothing and closes instead of
        // sharing twice.
        pending = null;
        target = shareObject == null ? null : BTShareCore.getTarget(this, shareObject.getPlatform());
        if (target == null) {
            finish();
            return;
        }
        // The target reports to this screen through the object it is given.
        shareObject.callback = this;
        if (!target.isInstalled(this)) {
            // Reports code -5 with a fixed not-installed message; the toast shows and the screen
            // finishes without calling share.
            onShareCallback(false, shareObject.getPlatform(), -5, "未安装该应用");
            return;
        }
        // Set before sharing so that onResume, after the other app returns, can close the screen.
        sent = true;
        try {
            ((ShareLifecycle) target).init(this);
            target.share(this, shareObject);
        } catch (RuntimeException e) {
            // The targets throw for content their platform does not take.
            onShareCallback(false, shareObject.getPlatform(), -1, e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (WbShare.shareHandler != null) {
            WbShare.shareHandler.doResultIntent(intent, WbShare.shareCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume also runs right after onCreate, while paused is still false, so the screen
        // closes only on a resume that follows leaving for the other app.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the other app with no result: the share is over.
        if (sent && paused && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onShareCallback(boolean ok, int platform, int code, String msg) {
        // A second result, or one that arrives after the resume path has closed the screen, shows
        // no toast.
        if (isFinishing()) {
            return;
        }
        String text = msg != null ? msg : (ok ? "分享成功" : "分享失败");
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: pending results are dropped first, then release, then
        // destroy.
        if (target != null) {
            target.clear();
            ((ShareLifecycle) target).release();
            ((ShareLifecycle) target).destroy();
        }
    }
}
