/*
 * Drop-down popup, anchored to a view, for picking one of four user states numbered 1 to 4.
 * setCurrentStatus must be called before the content is initialised so that the matching option
 * starts selected. Choosing state 1, 2 or 3 stores it in PeriodEngine's user info and saves it
 * through the period manager; choosing 4 instead opens pregnantUrl through Help.buildIntent when
 * the URL is not empty. Every choice then dismisses the popup.
 */
package com.dw.beauty.period.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.web.Help;
import com.dw.baseconfig.window.PartShadowPopupView;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupPosition;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodUserInfoData;

public class PeriodStatusSelectWindow extends PartShadowPopupView implements View.OnClickListener {
    private int currentStatus;
    private String pregnantUrl;

    private TextView periodView;
    private TextView pregnancyView;
    private TextView contraceptionView;
    private TextView pregnantView;
    private View selectedView;

    /**
     * Replaces the popup info with a new one that is anchored to atView and placed below it.
     */
    public PeriodStatusSelectWindow(View atView) {
        this(atView.getContext());
        popupInfo = new PopupInfo();
        popupInfo.atView = atView;
        popupInfo.popupPosition = PopupPosition.Bottom;
    }

    public PeriodStatusSelectWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_view_period_status_select;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        periodView = findViewById(R.id.tv_status_period);
        pregnancyView = findViewById(R.id.tv_status_pregnancy);
        contraceptionView = findViewById(R.id.tv_status_contraception);
        pregnantView = findViewById(R.id.tv_status_pregnant);

        // Maps the preset status to its option view so that it is highlighted when the popup
        // opens.
        if (currentStatus == 1) {
            selectedView = periodView;
        } else if(currentStatus == 2) {
            selectedView = pregnancyView;
        } else if (currentStatus == 3) {
            selectedView = contraceptionView;
        } else if (currentStatus == 4) {
            selectedView = pregnantView;
        }
        selectedView.setSelected(true);

        periodView.setOnClickListener(this);
        pregnancyView.setOnClickListener(this);
        contraceptionView.setOnClickListener(this);
        pregnantView.setOnClickListener(this);
    }

    /**
     * Moves the highlight to the tapped view first, then maps the view id to its status number.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        selectedView.setSelected(false);
        view.setSelected(true);
        selectedView = view;
        if (id == R.id.tv_status_period) {
            currentStatus = 1;
        } else if(id == R.id.tv_status_pregnancy) {
            currentStatus = 2;
        } else if (id == R.id.tv_status_contraception) {
            currentStatus = 3;
        } else if (id == R.id.tv_status_pregnant) {
            currentStatus = 4;
        }

        // States 1 to 3 update the in-memory user info and are also sent to the server model.
        // State 4 stores nothing and only opens the page.
        if (currentStatus != 4) {
            PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().setState(currentStatus);
            PeriodUserInfoData periodUserInfo = new PeriodUserInfoData();
            periodUserInfo.setState(currentStatus);
            PeriodEngine.singleton().getPeriodMgr().savePeriodInfo(periodUserInfo);
        } else if (!TextUtils.isEmpty(pregnantUrl)) {
            getContext().startActivity(Help.buildIntent(getContext(), "", pregnantUrl));
        }

        dismiss();
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setPregnantUrl(String pregnantUrl) {
        this.pregnantUrl = pregnantUrl;
    }

    /**
     * Returning false means this view never consumes touch events, so they go on to other
     * handlers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
