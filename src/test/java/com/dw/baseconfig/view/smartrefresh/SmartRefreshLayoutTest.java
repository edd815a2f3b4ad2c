/*
 * Drives a SmartRefreshLayout with synthetic touch gestures and counts the refresh and load-more
 * callbacks it fires. setUp puts a plain view as content between PeriodHeader and
 * AnswerDetailFooter and attaches the layout to an activity. release() sends the gesture and
 * pull() also lets the main looper run 2 s of animations. The tests check how the counts change
 * with refresh state, detaching and no-more-data.
 */
package com.dw.baseconfig.view.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dw.beauty.question.R;
import com.dw.beauty.question.view.refresh.AnswerDetailFooter;
import com.dw.beauty.question.view.refresh.PeriodHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Pulls on a SmartRefreshLayout holding the app's PeriodHeader and AnswerDetailFooter. */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {
    private SmartRefreshLayout layout;
    private AnswerDetailFooter footer;
    /**
     * Counts of onRefresh and onLoadMore calls; each test starts from 0 on a new instance.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SmartRefreshLayout(activity, null);
        layout.addView(new View(activity));
        layout.setRefreshHeader(new PeriodHeader(activity));
        layout.setRefreshFooter(footer = new AnswerDetailFooter(activity));
        layout.setOnRefreshListener(l -> refreshes++);
        layout.setOnLoadMoreListener(l -> loads++);
        // -1 is MATCH_PARENT on both sides, and the settle that follows lets the layout and its
        // header be measured before the tests read their heights.
        activity.setContentView(layout, new ViewGroup.LayoutParams(-1, -1));
        settle();
    }

    /** Drags by dy in ten moves and lets go, then lets the layout's animations run. */
    private void pull(float dy) {
        release(dy);
        settle();
    }

    /** Drags by dy in ten moves and lets go. */
    private void release(float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move advances dy/10 from y=300, 10 ms apart. A positive dy drags down toward
            // refresh, a negative one up toward load more.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    private static void settle() {
        // idleFor advances the main looper's clock by 2 s and runs what falls due, which lets the
        // open and close animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullDownPastTheHeaderRefreshesAndLessDoesNot() {
        int header = layout.mRefreshHeader.getView().getHeight();
        pull(header);           // half the pull reaches the header: not far enough
        assertEquals(0, refreshes);
        pull(header * 3);
        assertEquals(1, refreshes);
        pull(header * 3);       // still refreshing: no second refresh
        assertEquals(1, refreshes);
        layout.finishRefresh();
        settle();
        pull(header * 3);
        assertEquals(2, refreshes);
    }

    @Test
    public void leavingTheWindowWhileTheHeaderOpensStillRefreshes() {
        int header = layout.mRefreshHeader.getView().getHeight();
        // No settle here: the layout is detached and reattached while the header's opening
        // animation is still pending.
        release(header * 3);
        ViewGroup parent = (ViewGroup) layout.getParent();
        parent.removeView(layout);      // e.g. the page is switched away as the header opens
        parent.addView(layout, new ViewGroup.LayoutParams(-1, -1));
        settle();
        // The refresh still fires after the reattach, and finishRefresh then returns the layout to
        // idle so a new pull works.
        assertEquals(1, refreshes);
        layout.finishRefresh();
        settle();
        pull(header * 3);
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreStopsAfterNoMoreData() {
        int height = footer.getHeight();
        // Drags up three footer heights; the negative dy pulls the footer into view.
        pull(-height * 3);
        assertEquals(1, loads);
        layout.setNoMoreData(true);   // also ends the load under way
        settle();
        pull(-height * 3);
        assertEquals(1, loads);
        assertEquals(footer.getContext().getString(R.string.srl_footer_nothing),
                ((TextView) footer.findViewById(R.id.srl_classics_title)).getText().toString());
        layout.finishRefresh();       // a refresh starts the list anew
        // This pull follows finishRefresh with no settle in between and still loads.
        pull(-height * 3);
        assertEquals(2, loads);
    }
}
