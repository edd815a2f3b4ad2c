/*
 * Checks, under Robolectric, that PrivacyPopupView attaches itself to the activity's decor view
 * when shown and sends its yes button to the yes listener, then detaches. It also checks that back
 * press leaves it open unless popupInfo.isDismissOnBackPressed is set before show(). Every step is
 * followed by settle(), so work the popup posted to the main looper has run before the asserts
 * read its state.
 */
package com.dw.baseconfig.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.dw.beauty.user.R;
import com.dw.beauty.user.dialog.PrivacyPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's privacy popup over an activity: its buttons, and back press as PopupInfo allows. */
@RunWith(RobolectricTestRunner.class)
public class PopupShowTest {
    /**
     * setup() takes the activity to resumed, so it has a window and decor view for the popup to
     * attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void settle() {
        // Advances the main looper's clock by one second, running tasks posted with delays up to
        // that, not just those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void pressBack() {
        // Both halves are sent because an activity treats back as pressed only on the up event of
        // a tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void showsOverTheActivityAndItsButtonsReachTheirListeners() {
        PrivacyPopupView popup = new PrivacyPopupView(activity);
        // A two-slot array lets the lambdas count clicks, since captured locals must be
        // effectively final: slot 0 counts yes, slot 1 counts no.
        int[] clicks = new int[2];
        popup.setYesClickListener(v -> clicks[0]++);
        popup.setNoClickListener(v -> clicks[1]++);
        popup.show();
        settle();
        assertSame(activity.getWindow().getDecorView(), popup.getParent());
        assertTrue(popup.isShow());

        pressBack();                       // the privacy popup refuses back press
        assertTrue(popup.isShow());
        // A back press that reached the activity would finish it, so this shows the popup consumed
        // the key.
        assertFalse(activity.isFinishing());

        popup.findViewById(R.id.tv_select_yes).performClick();
        settle();
        assertEquals(1, clicks[0]);
        assertEquals(0, clicks[1]);
        assertTrue(popup.isDismiss());
        assertNull(popup.getParent());

        PrivacyPopupView other = new PrivacyPopupView(activity);
        // Set before show(), on a fresh popup, because the first one is already dismissed.
        other.popupInfo.isDismissOnBackPressed = true;
        other.show();
        settle();
        pressBack();
        assertTrue(other.isDismiss());
        // Here back closes the popup but is still consumed, so the activity stays alive.
        assertFalse(activity.isFinishing());
    }
}
