/*
 * Drives the period-tracking screens under Robolectric through a shared PeriodEnv: a test watches
 * a request path, opens a screen, awaits the response, then taps views the way a user would. A
 * save is checked by awaiting its path and requiring arg1 to be 0. What was stored is checked by
 * awaiting a fresh list or home response and reading its model. Two helpers build a synthetic
 * test-strip image and drive an edit screen to its OK result. The last two tests exercise the
 * chart's scale view and the list divider directly, on views measured and laid out at fixed sizes.
 */
package com.dw.beauty.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.db.HomeDataHelper;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.adapter.divider.DividerItemDecoration;
import com.dw.beauty.period.controller.DataRecordActivity;
import com.dw.beauty.period.controller.OvulationTestActivity;
import com.dw.beauty.period.controller.OvulationTestEditActivity;
import com.dw.beauty.period.controller.WeightAnalysisActivity;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.mgr.PeriodInfoSp;
import com.dw.beauty.period.model.OvulationListData;
import com.dw.beauty.period.model.RecordCycleListData;
import com.dw.beauty.period.model.home.HomePeriodSelectCard;
import com.dw.beauty.period.view.chart.ChartScaleYView;
import com.dw.beauty.period.view.chart.ChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Recording a day, the weight chart and the ovulation tests, through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {
    /**
     * Created fresh in setUp and closed in tearDown, so no screen or watched path carries over
     * from one test to the next.
     */
    private PeriodEnv env;
    /**
     * Today's date as DateUtils gives it; the record screen and the later home-data lookups use
     * this one value so they address the same day.
     */
    private long today;

    @Before
    public void setUp() throws Exception {
        env = new PeriodEnv();
        today = DateUtils.getTodayTime();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aTappedFlowOptionIsRecordedForTheDay() throws Exception {
        // The path is watched before the screen opens so that the request the screen makes while
        // starting up can be awaited next.
        env.watch("/period/record/home/get");
        DataRecordActivity activity = env.open(DataRecordActivity.class, DataRecordActivity.buildIntent(env.context, today));
        env.await("/period/record/home/get");
        // Lets the main looper run so the cards built from the response are laid out before any
        // view is looked up by position.
        ProfileScreenTest.idle();
        RecyclerView cards = activity.findViewById(R.id.rv_content);
        // the first card of a period tracker is the flow
        RecyclerView options = cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.rv_content);
        // Tapping the option at position 1 of the flow card saves the record; arg1 of 0 on the
        // save response is what the test accepts as success.
        options.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(0, env.await("/period/record/save").arg1);

        // Asks the period manager to load the day again and awaits that response, so the record
        // data read next from HomeDataHelper is the one loaded after the save.
        PeriodEngine.singleton().getPeriodMgr().getPeriodHomeDate(today);
        env.await("/period/record/home/get");
        PeriodHomeCard flow = HomeDataHelper.Instance().getRecordData(today).getCards().get(0);
        // The first card must carry type 13, and its option 1 must be selected, the same position
        // that was tapped.
        assertEquals(13, flow.getType());
        assertTrue(flow.getModel(HomePeriodSelectCard.class).getTemplateList().get(1).getSelect());
    }

    @Test
    public void aWeightEnteredOnTheChartIsCharted() throws Exception {
        PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().setHeight(1600);
        env.watch("/period/record/weight/list");
        WeightAnalysisActivity activity = env.open(WeightAnalysisActivity.class, null);
        env.await("/period/record/weight/list");
        ProfileScreenTest.idle();
        // With no records yet the empty-state view shows; after the save it must turn GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        activity.findViewById(R.id.tv_add_record).performClick();
        ProfileScreenTest.idle();
        // The entry field and save button live in the dialog's own window, so they are found
        // through its decor view, not the activity.
        View dialog = ProfileScreenTest.dialog(activity).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("52.5");
        dialog.findViewById(R.id.tv_save).performClick();
        // The save is awaited first, then the weight list response that follows it; the chart data
        // is read from that list's model.
        env.await("/period/record/save");
        RecordCycleListData data = ((PeriodRes) env.await("/period/record/weight/list").obj).getModel(RecordCycleListData.class);
        ProfileScreenTest.idle();
        // The 52.5 typed into the field comes back as 52500, the entered value times 1000.
        assertEquals(52500, (int) data.getList().get(0).getWeight());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        // today's weight is the profile's, also after a restart
        assertEquals(52500, (int) new PeriodInfoSp(env.context).getPeriodUserInfo().getWeight());
    }

    @Test
    public void anOvulationTestIsAddedThenEdited() throws Exception {
        env.watch("/period/ovulate/list");
        OvulationTestActivity list = env.open(OvulationTestActivity.class, null);
        env.await("/period/ovulate/list");
        // The add button starts the edit screen; saveResult opens it from that started intent,
        // picks result index 3 and saves through the add path.
        list.findViewById(R.id.tv_add).performClick();
        saveResult(shadowOf(list).getNextStartedActivity(), 3, "/period/ovulate/add");
        // Fakes the edit screen returning OK to the list, which makes the list request its data
        // again; tests() then awaits that response.
        shadowOf(list).receiveResult(new Intent(env.context, OvulationTestEditActivity.class), Activity.RESULT_OK, null);
        // Result index 3 is expected back under the name "强阳".
        assertEquals("强阳", tests().get(0).getOvulateName());

        ProfileScreenTest.idle();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Row 0's edit icon opens the edit screen for the existing test; choosing index 0 must go
        // through the update path, not add.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_edit).performClick();
        saveResult(shadowOf(list).getNextStartedActivity(), 0, "/period/ovulate/update");
        shadowOf(list).receiveResult(new Intent(env.context, OvulationTestEditActivity.class), Activity.RESULT_OK, null);
        List<OvulationListData.OvulationData> tests = tests();
        // Still one entry: the edit replaced the test instead of adding a second one.
        assertEquals(1, tests.size());
        assertEquals("阴性", tests.get(0).getOvulateName());
    }

    @Test
    public void aPickedStripPhotoPreselectsTheResultIsUploadedAndShownInPhotoMode() throws Exception {
        env.watch("/period/ovulate/list");
        OvulationTestActivity list = env.open(OvulationTestActivity.class, null);
        env.await("/period/ovulate/list");
        list.findViewById(R.id.tv_add).performClick();
        // The edit screen is opened from the intent the list started, so it gets the same extras
        // it would get in the app.
        OvulationTestEditActivity edit = env.open(OvulationTestEditActivity.class, shadowOf(list).getNextStartedActivity());
        edit.findViewById(R.id.tv_pick_photo).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The photo is requested with ACTION_GET_CONTENT; the result is faked next with a file Uri
        // from stripPhoto.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // a test line nearly as dark as the control line: strong positive
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(stripPhoto(20)));
        ProfileScreenTest.idle();
        RecyclerView results = edit.findViewById(R.id.rv_result);
        // A test line of grey 20 next to the black control line must preselect result 3 without
        // any tap.
        assertTrue(results.getLayoutManager().findViewByPosition(3).isSelected());
        edit.findViewById(R.id.tv_save).performClick();
        // Saving also uploads the picked photo; the add must still report arg1 0.
        assertEquals(0, env.await("/period/ovulate/add").arg1);
        shadowOf(list).receiveResult(new Intent(env.context, OvulationTestEditActivity.class), Activity.RESULT_OK, null);
        OvulationListData.OvulationData test = tests().get(0);
        assertEquals("强阳", test.getOvulateName());
        // the URL serves the uploaded photo
        try (InputStream in = new URL(test.getPicUrl()).openStream()) {
            // Width 60 is the width stripPhoto draws, so this shows the picked file is what picUrl
            // serves.
            assertEquals(60, BitmapFactory.decodeStream(in).getWidth());
        }
        // In photo mode the row must show the photo view and hide the line-flag view.
        list.findViewById(R.id.tv_mode_photo).performClick();
        ProfileScreenTest.idle();
        View row = ((RecyclerView) list.findViewById(R.id.rv_content)).getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_ovulation_photo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.check_line_flag_photo).getVisibility());
    }

    @Test
    public void aCancelledPickLeavesTheTestWithoutAPhoto() throws Exception {
        env.watch("/period/ovulate/list");
        // The edit screen is opened straight from buildIntent, with no list screen behind it.
        OvulationTestEditActivity edit = env.open(OvulationTestEditActivity.class,
                OvulationTestEditActivity.buildIntent(env.context, 0, System.currentTimeMillis(), -1, 0, 0));
        edit.findViewById(R.id.tv_pick_photo).performClick();
        // A cancelled pick returns no data Intent; the screen must go on with no photo chosen.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ((RecyclerView) edit.findViewById(R.id.rv_result)).getLayoutManager().findViewByPosition(1).performClick();
        // Result 1 is picked after the cancelled pick, then saved through the add path.
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals(0, env.await("/period/ovulate/add").arg1);
        // No list screen is open to refetch after the save, so the test requests every test from
        // time 0 to Long.MAX_VALUE itself and awaits that list.
        PeriodEngine.singleton().getPeriodMgr().getOvulationTestList(0, Long.MAX_VALUE);
        // After a cancelled pick the saved test has no picture URL.
        assertNull(tests().get(0).getPicUrl());
    }

    /** A strip photo: white, with a black control line and a test line of the given grey. */
    private Uri stripPhoto(int testGrey) throws Exception {
        // A 60 by 20 px RGB image in which each column is a single grey from top to bottom.
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            // Columns 40 to 43 are black (0), columns 15 to 18 take testGrey, and every other
            // column is white (255).
            int grey = x >= 40 && x < 44 ? 0 : x >= 15 && x < 19 ? testGrey : 255;
            for (int y = 0; y < 20; y++) {
                // Multiplying by 0x010101 copies the grey into red, green and blue; for example 20
                // becomes 0x141414.
                image.setRGB(x, y, grey * 0x010101);
            }
        }
        // The grey is part of the file name, so strips of different greys don't overwrite each
        // other in the cache directory.
        File file = new File(env.context.getCacheDir(), "strip" + testGrey + ".png");
        ImageIO.write(image, "png", file);
        // Returned as a file Uri so it can ride in the data of a faked pick result.
        return Uri.fromFile(file);
    }

    /** The edit screen for the intent: pick result index, save, and it closes with OK. */
    private void saveResult(Intent intent, int index, String path) throws Exception {
        OvulationTestEditActivity edit = env.open(OvulationTestEditActivity.class, intent);
        RecyclerView results = edit.findViewById(R.id.rv_result);
        // index is the adapter position in the result list; its row must already be laid out to be
        // found.
        results.getLayoutManager().findViewByPosition(index).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        // The save must report arg1 0, and the screen must set RESULT_OK and be finishing; callers
        // rely on this before faking that result back to the list.
        assertEquals(0, env.await(path).arg1);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }

    /**
     * Awaits the next ovulation list response and unwraps its entries; callers first watch the
     * list path and trigger a fetch.
     */
    private List<OvulationListData.OvulationData> tests() throws Exception {
        return ((PeriodRes) env.await("/period/ovulate/list").obj).getModel(OvulationListData.class).getList();
    }

    @Test
    public void newChartLabelsAreRedrawnInAViewOfTheSameSize() {
        // The view is measured and laid out at a fixed 100 by 400 and drawn once, which clears its
        // dirty flag.
        ChartScaleYView scale = new ChartScaleYView(env.context);
        scale.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scale.layout(0, 0, 100, 400);
        scale.draw(new Canvas());
        assertFalse(scale.isDirty());
        List<ChartView.ChartDotData> dots = new ArrayList<>();
        ChartView.ChartDotData dot = new ChartView.ChartDotData();
        dot.dotValue = 52.5f;
        dots.add(dot);
        // New dots leave the view's size unchanged, so it turns dirty only if setDotValueList
        // invalidates it; the assertion checks that the labels will be redrawn.
        scale.setDotValueList(dots);
        assertTrue(scale.isDirty());
    }

    @Test
    public void aVerticalListGetsItsDividerLineBelowEachRow() {
        // Two rows of 50 px in a vertical list 100 by 300 px.
        RecyclerView list = new RecyclerView(env.context);
        list.setLayoutManager(new LinearLayoutManager(env.context, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // A 2 px red divider; red is how the recording canvas below tells divider rects from
        // anything else drawn.
        list.addItemDecoration(new DividerItemDecoration(env.context, LinearLayoutManager.VERTICAL, 2, Color.RED));
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 300);
        List<RectF> lines = new ArrayList<>();
        // Records only the drawRect calls painted red, in the order they are drawn.
        list.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == Color.RED) {
                    lines.add(new RectF(left, top, right, bottom));
                }
            }
        });
        // row 1 spans 0-50 and its 2 px gap 50-52; row 2 starts at 52
        assertEquals(new RectF(0, 50, 100, 52), lines.get(0));
        // Row 2 spans 52 to 102, so its line is 102 to 104: each line sits right below its row,
        // and every row after the first is pushed down by the gap above it.
        assertEquals(new RectF(0, 102, 100, 104), lines.get(1));
    }
}
