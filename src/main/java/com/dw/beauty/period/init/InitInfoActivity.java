/*
 * Runs a first-launch questionnaire as pages on a ViewPager that cannot be swiped, so only buttons
 * move between pages. Page 0 picks the user status, pages 1 to 3 read wheel selections (birth
 * year, period duration, cycle interval), and page 4 is a calendar for picking past period dates.
 * Each Next press stores the current page's value and advances. Pressing Next past the last page
 * sends everything to PeriodEngine, and the save only completes when a "/period/user/save" message
 * arrives carrying the same request id. On success the info is cached locally, the main tab opens
 * and this activity finishes.
 */
package com.dw.beauty.period.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.PeriodInfoAdapter;
import com.dw.beauty.period.calendar.PeriodCalendarView;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.period.view.TabViewPager;
import com.dw.beauty.period.view.wheel.WheelView;
import com.dw.btime.module.uiframe.recyclerview.OnScrolledListener;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

import java.util.ArrayList;
import java.util.List;

public class InitInfoActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Index of the page being left when Next is pressed. Only initWaittingDialog and previousStep
     * change it, so onClick reads the matching page's data.
     */
    private int stepIndex = 0;

    //输入信息
    private int age = 0;
    /**
     * Default period length in days. The wheel shows it at index duration - 1, so 5 maps to index
     * 4.
     */
    private int duration = 5;

    /**
     * Default cycle length in days. The wheel shows it at index intervalTime - 22, so 28 maps to
     * index 6.
     */
    private int intervalTime = 28;
    /**
     * Record times of the dates picked on the calendar page. It is rebuilt from scratch on each
     * Next from step 4.
     */
    private List<Long> periodTimeList = new ArrayList<>();

    //viewpager
    private CustomToolbar toolbar;
    private TextView rightText;
    private ImageView nextImage;
    private Button nextButton;
    private TabViewPager viewPager;
    private PeriodInfoAdapter adapter;
    /**
     * Selected wheel index on the year page. adapter.getAge turns it into the age.
     */
    private int yearOffset;
    private TextView backTodayView;
    /**
     * Latest horizontal position reported by the calendar scroll, compared with the adapter's
     * today index.
     */
    private int scrollOffset;

    //上传相关
    private int requestId = 0;
    private PeriodUserInfoData userInfo;

    /**
     * The value comes from the USER_STATUS extra, and a page 0 button can replace it.
     */
    private int userStatus; //用户状态 1表示经期 2表示孕期 3表示避孕

    /**
     * Page reported by the page-change listener. The wheel and scroll callbacks use it to know
     * which page fired.
     */
    private int pageIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_info);

        toolbar = (CustomToolbar) findViewById(R.id.title_bar);
        backTodayView = (TextView) findViewById(R.id.tv_back_today);

        // The right-hand text restores the default on the wheel pages and then advances. On step 4
        // it only scrolls the calendar back to today.
        toolbar.setRightText(getString(R.string.user_info_default), 16)
                .setRightTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setRightTextSize(16)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        if (stepIndex == 2) {
                            duration = 5;
                            adapter.setWheelData(stepIndex, duration - 1);
                        } else if (stepIndex == 3) {
                            intervalTime = 28;
                            adapter.setWheelData(stepIndex, intervalTime - 22);
                        } else if (stepIndex == 4) {
                            adapter.backToday();
                            return;
                        }
                        // After restoring the default, move on to the next page as Next would.
                        initWaittingDialog();
                    }
                });
        rightText = toolbar.getRightText();
        setupToolbar(toolbar, "");

        nextImage = (ImageView) findViewById(R.id.iv_next);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backTodayView.setOnClickListener(this);

        viewPager = (TabViewPager) findViewById(R.id.vp);
        viewPager.setSmoothScroll(true);
        viewPager.setSwipable(false);
        // A large offscreen limit keeps the earlier pages alive while the user moves between them.
        viewPager.setOffscreenPageLimit(6);

        adapter = new PeriodInfoAdapter();
        viewPager.setAdapter(adapter);
        // The initial year index comes from the adapter and is pushed back into the wheel whenever
        // page 1 is shown.
        yearOffset = adapter.getYearOffset();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pageIndex = position;
                // Entering page 2 or 3 clears the calendar selections and disables the Next
                // button. Step 4 therefore starts empty and stays locked until a date is picked.
                if (position == 2 || position == 3) {
                    BTViewUtils.setViewGone(backTodayView);
                    nextButton.setEnabled(false);
                    CalendarHelper.singleton().getTempList().clear();
                    BTViewUtils.setViewVisible(nextImage);
                    BTViewUtils.setViewGone(nextButton);
                    toolbar.setRightText(getString(R.string.user_info_default), 16)
                            .setRightTextColor(ContextCompat.getColor(InitInfoActivity.this, R.color.colorAccent))
                            .setRightTextSize(16);
                    BTViewUtils.setViewVisible(toolbar.getRightText());
                    if (position == 2) {
                        adapter.setWheelData(position, duration - 1);
                    } else {
                        adapter.setWheelData(position, intervalTime - 22);
                    }
                } else if (position == 4) {
                    // On the calendar page, the duration is applied and the view scrolls to today
                    // before the back-today link is shown or hidden.
                    adapter.setPeriodDuration();
                    adapter.backToday();

                    if (adapter.getCalendarAdapter() != null) {
                        adapter.getCalendarAdapter().notifyDataSetChanged();
                    }
                    BTViewUtils.setViewVisible(nextButton);
                    BTViewUtils.setViewGone(nextImage);
                    updateBackTodayVisibility();
                } else if (position == 0) {
                    BTViewUtils.setViewGone(backTodayView);
                    BTViewUtils.setViewGone(nextButton);
                    BTViewUtils.setViewGone(nextImage);
                } else {
                    adapter.setWheelData(position, yearOffset);
                    BTViewUtils.setViewGone(backTodayView);
                    BTViewUtils.setViewGone(nextButton);
                    BTViewUtils.setViewVisible(nextImage);

                }
                // The right-hand text is hidden on the first, second and last pages.
                if (position == 0 || position == 1 || position == (adapter.getCount() - 1)) {
                    BTViewUtils.setViewGone(rightText);
                } else {
                    BTViewUtils.setViewVisible(rightText);
                }
                // The first page shows no back arrow, since there is no earlier page.
                if (position == 0) {
                    toolbar.setNavigationIcon(null);
                } else {
                    toolbar.setNavigationIcon(R.drawable.ic_back_black);
                }
            }
        });
        //选择日期回调
        adapter.setOnEditClickListener(new PeriodCalendarView.OnEditClickListener() {
            @Override
            public void onEditListener() {
                // Next is enabled only while at least one date is selected.
                nextButton.setEnabled(CalendarHelper.singleton().getTempList().size() > 0);
            }
        });
        adapter.setScrolledListener(new OnScrolledListener() {
            @Override
            public void onScrolled(int x, int y, int dx) {
                scrollOffset = x;
                // Only the calendar page updates the back-today link.
                if (pageIndex == 4) {
                    updateBackTodayVisibility();
                }
            }

            @Override
            public void onIdea() {

            }
        });
        adapter.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                // Page 1 reads the wheel index from the adapter, while pages 2 and 3 parse the
                // item text. If the item is not a number, the old value stays.
                try {
                    if (pageIndex == 1) {
                        yearOffset = adapter.getWheelData(pageIndex);
                    } else if (pageIndex == 2) {
                        duration = Integer.valueOf(item);
                    } else if (pageIndex == 3) {
                        intervalTime = Integer.valueOf(item);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setOnClickListener(this);
        BTViewUtils.setViewGone(rightText);
        BTViewUtils.setViewGone(nextImage);
        toolbar.setNavigationIcon(null);
    }

    @Override
    public void initWindow() {
        super.initWindow();
        userStatus = getIntent().getIntExtra("USER_STATUS", 1);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/user/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Zero or a mismatched id means the reply belongs to another request or nothing is
                // pending.
                if (requestId != 0 && requestId == InitInfoActivity.this.requestId) {
                    hideWaitDialog();
                    // Clearing the id makes a repeated reply fall into the ignore branch.
                    InitInfoActivity.this.requestId = 0;
                    if (isMessageOK(msg)) {
                        // On success the provider's setInitRequire is called with false, the info
                        // is stored, the main tab opens and this screen closes.
                        QbbRouter.with(InitInfoActivity.this).setUrl("qbb6url://user/provider/user")
                                .forProvider().callMethod(InitInfoActivity.this, "setInitRequire", Void.class,false);
                        if (userInfo != null) {
                            PeriodEngine.singleton().getPeriodSp().setPeriodUserInfo(userInfo);
                        }
                        QbbRouter.with(InitInfoActivity.this).setUrl("qbb6url://main_tab").go();
                        finish();
                    } else {
                        // Server error text wins. Otherwise the error is shown from the code in
                        // arg1.
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(InitInfoActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(InitInfoActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back arrow moves back one page and never closes the activity.
            previousStep();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.KEYCODE_BACK == keyCode) {
            // The back key on the first page closes the activity. On any other page it only moves
            // back.
            if (previousStep()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Advances one page. Returns true without changing page when the current page is the last one.
     * For example, with 5 pages and page 4 shown, stepIndex becomes 5, which equals the count, so
     * it resets to 0 and signals a submit.
     */
    private boolean initWaittingDialog() {
        stepIndex = viewPager.getCurrentItem() + 1;
        if (stepIndex == adapter.getCount()) {
            stepIndex = 0;
            return true;
        } else {
            viewPager.setCurrentItem(stepIndex);
        }
        return false;
    }

    /**
     * Moves back one page. From page 0 the index becomes -1, is reset to 0 and the method returns
     * true.
     */
    private boolean previousStep() {
        stepIndex = viewPager.getCurrentItem() - 1;
        if (stepIndex < 0) {
            stepIndex = 0;
            return true;
        } else {
            viewPager.setCurrentItem(stepIndex);
        }
        return false;
    }

    /**
     * Builds the payload from the collected fields. The id that savePeriodInfo returns is what the
     * save receiver waits for.
     */
    private void submitPeriodInfo() {
        showWaitDialog();
        userInfo = new PeriodUserInfoData();
        userInfo.setAge(age);
        userInfo.setDuration(duration);
        userInfo.setIntervalTime(intervalTime);
        userInfo.setState(userStatus);
        userInfo.setPeriodTimeList(periodTimeList);
        this.requestId = PeriodEngine.singleton().getPeriodMgr().savePeriodInfo(userInfo);
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, InitInfoActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        if (id == R.id.btn_next || id == R.id.iv_next) {
            // The page being left decides which field is refreshed before advancing. For step 4,
            // the temporary calendar selections are copied as record times.
            if (stepIndex == 2) {
                duration = adapter.getWheelData(stepIndex);
            } else if (stepIndex == 3) {
                intervalTime = adapter.getWheelData(stepIndex);
            } else if (stepIndex == 4) {
                CalendarHelper.singleton().addNearDate(null);
                periodTimeList.clear();
                List<PeriodDate> periodDates = CalendarHelper.singleton().getTempList();
                for (PeriodDate periodDate : periodDates) {
                    periodTimeList.add(periodDate.getRecordTime());
                }
            } else if (stepIndex == 1) {
                yearOffset = adapter.getWheelData(stepIndex);
                age = adapter.getAge(yearOffset);
            }
            // The submit happens only when Next is pressed on the last page.
            if (initWaittingDialog()) {
                submitPeriodInfo();
            }

        } else if (id == R.id.view_period) {
            // The status buttons on page 0 store the status and advance at once.
            userStatus = 1;
            initWaittingDialog();
        } else if (id == R.id.view_pregnancy) {
            userStatus = 2;
            initWaittingDialog();

        } else if (id == R.id.view_contraception) {
            userStatus = 3;
            initWaittingDialog();

        } else if (id == R.id.tv_back_today) {
            adapter.backToday();
        }
    }

    /**
     * Hides the back-today link when the scroll offset equals the today index or one less. For
     * example, with today at 10, offsets 9 and 10 hide it and 8 shows it.
     */
    private void updateBackTodayVisibility() {
        int todayLeft = adapter.getTodayIndex();
        if (scrollOffset == todayLeft || (scrollOffset + 1) == todayLeft) {
            BTViewUtils.setViewGone(backTodayView);
        } else {
            BTViewUtils.setViewVisible(backTodayView);
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_InitInfo";
    }

}
