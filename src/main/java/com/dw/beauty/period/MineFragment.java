/*
 * Shows the user's profile tab: a message badge, the name and a circular avatar from the engine's
 * user data, and the period profile (height, weight, interval, duration, state) read from stored
 * preferences. The refresh in initWaittingDialog runs on every resume, and again when the
 * fragment's own period-info request is answered on the message looper. onActivityCreated sends
 * that request and keeps its id in pendingRequestId. A record-save message sends a new request, so
 * the screen re-reads stored data after each save. The ideaTabStatus argument, set by newInstance,
 * decides in onViewCreated whether the extra card is shown and how the info card is constrained.
 */
package com.dw.beauty.period;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.beauty.period.controller.HealthInfoActivity;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.BitmapUtils;
import com.dw.router.QbbRouter;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code used when the info card opens the health-info screen, so its result can be told
     * apart.
     */
    public static final int REQUEST_HEALTH = 100;

    private ImageView messagePromptView;
    private TextView nameText;
    private TextView statusText;
    private View funBgView;
    private View infoBgView;
    private ImageView avatarView;
    private TextView heightText;
    private TextView weightText;
    private TextView intervalText;
    private TextView durationText;

    /**
     * Copied from the fragment arguments in onViewCreated; 0, the default when the key or the
     * bundle is missing, hides the extra card.
     */
    private int ideaTabStatus = 0;

    /**
     * The tab status travels in the arguments bundle rather than a setter, so it is still there
     * when the system re-creates the fragment.
     */
    public static MineFragment newInstance(int ideaTabStatus){
        Bundle bundle = new Bundle();
        bundle.putInt("SHOW_IDEA_TAB_STATUS",ideaTabStatus);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses rootView when it is already set, so returning to the tab does not inflate again;
        // otherwise the layout is inflated without attaching it to the container.
        if (rootView == null) {
            return inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ideaTabStatus = bundle.getInt("SHOW_IDEA_TAB_STATUS",0);
        }
        messagePromptView = (ImageView) findViewById(R.id.iv_message_prompt);
        statusText = (TextView) findViewById(R.id.tv_status);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        funBgView = findViewById(R.id.cv_fun_bg);
        infoBgView = findViewById(R.id.cv_info_bg);
        heightText = (TextView) findViewById(R.id.tv_height_content);
        weightText = (TextView) findViewById(R.id.tv_weight_content);
        intervalText = (TextView) findViewById(R.id.tv_day_interval_content);
        durationText = (TextView) findViewById(R.id.tv_day_duration_content);

        // All click targets share this fragment's onClick, which tells them apart by view id.
        findViewById(R.id.iv_setting).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        findViewById(R.id.cv_info_bg).setOnClickListener(this);
        findViewById(R.id.tv_qa).setOnClickListener(this);
        findViewById(R.id.tv_collection).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);

        // The info card's ConstraintLayout params are edited in place; -1 clears a constraint, so
        // in each branch exactly one of topToTop and topToBottom refers to the extra card.
        ConstraintLayout.LayoutParams infoParams = (ConstraintLayout.LayoutParams) infoBgView.getLayoutParams();
        // With status 0 the extra card is hidden and the info card's top is pinned to that card's
        // top with no margin, so the info card takes its slot; any other value shows the card and
        // chains the info card below it.
        if (ideaTabStatus == 0){
            BTViewUtils.setViewInVisible(funBgView);
            infoParams.topToBottom = -1;
            infoParams.topToTop = funBgView.getId();
            infoParams.topMargin = 0;
        } else {
            BTViewUtils.setViewVisible(funBgView);
            infoParams.topToBottom = funBgView.getId();
            infoParams.topToTop = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the badge, name, avatar and period values reflect changes
        // made on screens opened from here.
        initWaittingDialog();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // After the super call the period request is sent and its returned id is kept in
        // pendingRequestId, so only the matching /period/user/get reply triggers a refresh.
        super.onActivityCreated(savedInstanceState);

        // 获取生理期信息
        pendingRequestId = PeriodEngine.singleton().getPeriodMgr().getPeriodInfo();
        // Asks the user provider, through the router, to run getIfUserSetPwd; the Void return type
        // means nothing is read back here.
        QbbRouter.with(getContext()).setUrl("qbb6url://user/provider/user").forProvider(
        ).callMethod(getContext(), "getIfUserSetPwd",Void.class);
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        // The info card passes periodUserInfo as the last refresh loaded it, which is null if no
        // stored profile was found, and starts the screen for a result with REQUEST_HEALTH.
        int id = v.getId();
        if (id == R.id.iv_setting) { // 设置
            QbbRouter.with(v.getContext())
                    .setUrl("qbb6url://setting")
                    .go();
        } else if (id == R.id.cv_info_bg) { // 健康信息
            // 跳转详情
            startActivityForResult(HealthInfoActivity.buildIntent(getContext(), periodUserInfo), REQUEST_HEALTH);
        } else if (id == R.id.iv_avatar || id == R.id.tv_name) {
            QbbRouter.with(v.getContext())
                    .setUrl("qbb6url://user/setting")
                    .go();
        } else if (id == R.id.tv_qa) { // 我的问答
            // The answers page is addressed by the current engine UID, appended as a query
            // parameter.
            QbbRouter.with(v.getContext())
                    .setUrl("qbb6url://idea/userDetail" + "?uid=" + BTEngine.singleton().getUID())
                    .go();
        } else if (id == R.id.tv_collection) { // 我的收藏
            QbbRouter.with(v.getContext())
                    .setUrl("qbb6url://collection")
                    .go();
        } else if (id == R.id.tv_message) {
            QbbRouter.with(v.getContext())
                    .setUrl("qbb6url://message/home")
                    .go();
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Replies arrive as broadcasts carrying an id. Only a non-zero id equal to
        // pendingRequestId is handled, and resetting it to 0 makes later copies of the same reply
        // be ignored.
        registerMessageReceiver("/period/user/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == pendingRequestId) {
                    // 是自己请求的数据
                    pendingRequestId = 0;
                    initWaittingDialog();
                }
            }
        });

        // Any save with a non-zero request id, whoever sent it, starts a new period-info request
        // whose id replaces pendingRequestId. The reply handler above then refreshes the screen,
        // and a reply to an earlier request is no longer matched.
        registerMessageReceiver("/period/record/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0) {
                    pendingRequestId = PeriodEngine.singleton().getPeriodMgr().getPeriodInfo();
                }
            }
        });

        // Only ever shows the badge; hiding it when the count drops to 0 happens in the refresh.
        registerMessageReceiver("MESSAGE_NUM_PROMPT", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int messageNum = BTEngine.singleton().getSpMgr().getMessageSp().getMessageNum();
                if (messageNum > 0) {
                    BTViewUtils.setViewVisible(messagePromptView);
                }
            }
        });
    }

    /**
     * Reads everything from local stores: the message count from the message preferences, the user
     * from BTEngine and the period profile from the period preferences. A value is written only
     * when present, so a null field leaves the previous text in its view.
     */
    private void initWaittingDialog() {
        int messageNum = BTEngine.singleton().getSpMgr().getMessageSp().getMessageNum();
        if (messageNum > 0) {
            BTViewUtils.setViewVisible(messagePromptView);
        } else {
            BTViewUtils.setViewGone(messagePromptView);
        }
        //个人信息
        UserData mUserData = BTEngine.singleton().getUserData();
        if (mUserData != null) {
            if (mUserData.getScreenName() != null) {
                nameText.setText(mUserData.getScreenName());
            }
            // The avatar loads asynchronously with the size argument 60; the target shows the
            // placeholder or error drawable, or crops the loaded bitmap to a circle.
            ImageUtils.getAvatar(getContext(), mUserData.getAvatar(), 60, new ITarget() {
                @Override
                public void loadResult(Object result, int loadFrom) {
                    setAvatar((Bitmap) result, loadFrom);
                }

                @Override
                public void loadPlaceholder(Drawable placeholder, int loadFrom) {
                    avatarView.setImageDrawable(placeholder);
                }

                @Override
                public void loadError(Drawable error, int loadFrom) {
                    avatarView.setImageDrawable(error);
                }

                public void setAvatar(Bitmap avatarBitmap, int loadFrom) {
                    // An OutOfMemoryError while cropping or setting the bitmap is caught and
                    // printed, leaving whatever image the view already had.
                    try {
                        int scale = 0;
                        avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(avatarBitmap, scale));
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                }
            });
        }
        // 生理期信息
        periodUserInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        // periodUserInfo is kept in a field because the info-card click hands it to
        // HealthInfoActivity.
        if (periodUserInfo != null){
            if (periodUserInfo.getHeight() != null) {
                // Stored integers are scaled for display: a height of 1650 becomes "165.0", and a
                // weight of 52500 divided by 1000 gives "52.5". Interval and duration are shown as
                // stored.
                heightText.setText(String.valueOf(periodUserInfo.getHeight() / 10f));
            }
            if (periodUserInfo.getWeight() != null) {
                weightText.setText(String.valueOf(periodUserInfo.getWeight() / 1000f));
            }
            if (periodUserInfo.getIntervalTime() != null) {
                intervalText.setText(String.valueOf(periodUserInfo.getIntervalTime()));
            }
            if (periodUserInfo.getDuration() != null) {
                durationText.setText(String.valueOf(periodUserInfo.getDuration()));
            }
            showStatus(periodUserInfo.getState());
        }
    }

    private PeriodUserInfoData periodUserInfo;
    /**
     * 0 means no request is outstanding; otherwise this holds the id returned by getPeriodInfo and
     * is matched against incoming replies.
     */
    private int pendingRequestId = 0;

    private void showStatus(int state) {
        // States 1 to 4 each pick a status string; any other value leaves the status text as the
        // layout or an earlier refresh set it.
        switch (state) {
            case 1:
                // 月经期
                statusText.setText(R.string.user_status_period);
                break;
            case 2:
                // 怀孕期
                statusText.setText(R.string.user_status_pregnancy);
                break;
            case 3:
                // 避孕期
                statusText.setText(R.string.user_status_contraception);
                break;
            case 4:
                // 备孕期
                statusText.setText(R.string.user_status_pregnant);
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        // Fixed page identifier returned to the base fragment.
        return "Beauty_Tab_Mine";
    }
}
