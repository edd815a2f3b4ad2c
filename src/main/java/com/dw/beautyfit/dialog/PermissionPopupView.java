/*
 * A centred popup that lists one text row per needed permission, using each PermissionObj's
 * rationale. The rows are built when the popup content is initialised, so setNeedPermissions must
 * come before that. setNextClickListener can be called at any time, because the listener is read
 * on click. Back and outside taps do not close the popup; the next button closes it and then runs
 * the listener.
 */
package com.dw.beautyfit.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.utils.permission.PermissionObj;
import com.dw.baseconfig.window.CenterPopupView;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupType;
import com.dw.beautyfit.R;

import java.util.List;

/**
 * Tells the user, before the system asks, which permissions the app needs and why; it can only be
 * left through its next button.
 */
public class PermissionPopupView extends CenterPopupView {
    private List<PermissionObj> needPermissions;
    private View.OnClickListener nextClickListener;

    public PermissionPopupView(@NonNull Context context) {
        super(context);
        // These flags are set on every instance, so no caller can make this popup dismissable by
        // back or by an outside tap.
        popupInfo = new PopupInfo();
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        popupInfo.popupType = PopupType.Center;
    }

    public void setNeedPermissions(List<PermissionObj> needPermissions) {
        this.needPermissions = needPermissions;
    }

    public void setNextClickListener(View.OnClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_view_permission;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        LinearLayout list = findViewById(R.id.ll_permission_list);
        // A null list leaves the area empty, and the next button still works.
        if (needPermissions != null) {
            for (PermissionObj obj : needPermissions) {
                TextView row = new TextView(getContext());
                row.setText(obj.getRationale());
                // This padding is in raw pixels: 8 above and 8 below each row.
                row.setPadding(0, 8, 0, 8);
                list.addView(row);
            }
        }
        findViewById(R.id.tv_permission_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so whatever the listener opens
                // starts with this popup already closing.
                dismiss();
                if (nextClickListener != null) {
                    nextClickListener.onClick(v);
                }
            }
        });
    }
}
