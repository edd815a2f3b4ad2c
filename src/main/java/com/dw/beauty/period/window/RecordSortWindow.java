/*
 * Shows a full-screen bottom-sliding popup where the user picks and reorders record labels in a
 * three-column grid, then saves them to the period manager. On init it asks the manager for the
 * label list and shows a loading view. Replies arrive as looper messages matched by the request id
 * the call returned. The grid's adapter, the drag callback and the save button all share the one
 * labelCards list, so taps and drags change exactly the data that is sent. A successful update
 * notifies the optional save listener and closes the popup.
 */
package com.dw.beauty.period.window;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.window.FullScreenPopupView;
import com.dw.baseconfig.window.PopupAnimation;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.RecordLabelAdapter;
import com.dw.beauty.period.adapter.touchcallback.LabelItemDecoration;
import com.dw.beauty.period.adapter.touchcallback.LabelItemTouchHelperCallback;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.home.LabelListModel;
import com.dw.beauty.period.model.home.SelectInfoCard;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在记录页自定义内容排序Dialog
 */
public class RecordSortWindow extends FullScreenPopupView {

    /**
     * Backing list shared by reference with the adapter and the drag callback; it must be changed
     * in place and never reassigned.
     */
    private List<SelectInfoCard> labelCards = new ArrayList<>();
    private RecordLabelAdapter labelAdapter;
    /**
     * Id of the pending list request; 0 means none is pending, so replies for other or stale
     * requests are ignored.
     */
    private int labelListRequestId = 0;
    /**
     * Id of the pending update request, with the same 0-means-idle rule as labelListRequestId.
     */
    private int updateRequestId = 0;

    /**
     * Stays null if loading the spinner animation fails, and getLabelList then shows the loading
     * view without animation.
     */
    private Animation loadingAnimation;

    private View loadingView;
    private View netErrorView;
    private View contentView;
    private OnSaveListener saveListener;

    public RecordSortWindow(@NonNull Context context) {
        super(context);
        // Popup settings must be set in the constructor, before the base class shows the window.
        popupInfo = new PopupInfo();
        popupInfo.hasStatusBarShadow = true;
        popupInfo.popupAnimation = PopupAnimation.TranslateFromBottom;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_view_record_sort;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        View titleView = findViewById(R.id.title_view);
        contentView = findViewById(R.id.content_view);
        loadingView = findViewById(R.id.view_loading);
        netErrorView = findViewById(R.id.ll_net_error_view);

        RecyclerView rvContent = findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(rvContent.getContext(), 3);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new LabelItemDecoration(10, 16));
        rvContent.setAnimation(null);
        labelAdapter = new RecordLabelAdapter(labelCards);
        rvContent.setAdapter(labelAdapter);
        // The callback gets the same list and adapter, so a drag reorders labelCards itself and
        // the save button sends the new order.
        ItemTouchHelper helper = new ItemTouchHelper(new LabelItemTouchHelperCallback(labelCards, labelAdapter));
        helper.attachToRecyclerView(rvContent);
        labelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SelectInfoCard labelCard = labelCards.get(position);
                // A card whose select flag is null counts as unselected, so the first tap selects
                // it; otherwise the flag is flipped.
                if (labelCard.getSelect() == null) {
                    labelCard.setSelect(true);
                } else {
                    labelCard.setSelect(!labelCard.getSelect());
                }
                labelAdapter.notifyItemChanged(position);
            }
        });
        // Pushes the title below the window top inset reported by WindowInfo, because the popup
        // covers the full screen.
        titleView.setPadding(0, WindowInfo.getInstance().getWindowTop(), 0, 0);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                dismiss();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // Collects only cards whose flag is non-null and true, in the current drag order,
                // as the list sent to the update call.
                List<SelectInfoCard> saveLabelCards = new ArrayList<>();
                for (SelectInfoCard item : labelCards) {
                    if (item.getSelect() != null && item.getSelect()) {
                        saveLabelCards.add(item);
                    }
                }
                if (labelCards.size() == saveLabelCards.size()) {
                    boolean isEqual = false;
                    for (int i = 0; i < labelCards.size(); i++) {
                        if (labelCards.get(i).getId() != saveLabelCards.get(i).getId() ||
                                labelCards.get(i).getSelect().equals(saveLabelCards.get(i).getSelect())) {
                            isEqual = true;
                            break;
                        }
                    }
                    if (!isEqual) {
                        dismiss();
                        return;
                    }
                }
                // Keeps the returned id so that only the reply to this call hides the wait dialog.
                updateRequestId = PeriodEngine.singleton().getPeriodMgr().updateUserRecordLabel(saveLabelCards);
                showWaitDialog();
            }
        });
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                getLabelList();
            }
        });
        try {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), com.dw.btime.module.uiframe.R.anim.bt_waitting_dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading starts as soon as the views are bound, which is why the views are looked up
        // first.
        getLabelList();
    }

    private void getLabelList() {
        // Used both on first load and by the reload button, so it resets content and error views
        // to the loading state each time.
        BTViewUtils.setViewGone(contentView);
        BTViewUtils.setViewGone(netErrorView);
        BTViewUtils.setViewVisible(loadingView);
        // Clears any running animation before starting it again, so a second reload tap restarts
        // the spinner cleanly.
        loadingView.clearAnimation();
        if (loadingAnimation != null) {
            loadingView.startAnimation(loadingAnimation);
        }
        labelListRequestId = PeriodEngine.singleton().getPeriodMgr().getUserRecordLabel();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/user/record/config/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle bd = msg.getData();
                int requestId = bd.getInt("requestId", 0);
                // A requestId of 0 is the default for a missing key, so it never matches; a match
                // also proves this reply belongs to the current load.
                if (requestId != 0 && labelListRequestId == requestId) {
                    // Resetting to 0 makes a repeated message with the same id a no-op.
                    labelListRequestId = 0;
                    loadingView.clearAnimation();
                    BTViewUtils.setViewGone(RecordSortWindow.this.loadingView);
                    if (isMessageOK(msg)) {
                        BTViewUtils.setViewVisible(contentView);
                        BTViewUtils.setViewGone(netErrorView);
                        PeriodRes periodRes = (PeriodRes) msg.obj;
                        LabelListModel listModel = periodRes.getModel(LabelListModel.class);
                        if (listModel != null && listModel.getList() != null) {
                            // Clear and addAll keep the same list object, so the adapter and drag
                            // callback still see the new data. A null model or list leaves the old
                            // cards as they were.
                            labelCards.clear();
                            labelCards.addAll(listModel.getList());
                            labelAdapter.notifyDataSetChanged();
                        }
                    } else {
                        BTViewUtils.setViewGone(contentView);
                        BTViewUtils.setViewVisible(netErrorView);
                        // Codes below 1000 are treated as local errors and get the generic network
                        // tip. Higher codes show the server's error text if there is any, else the
                        // code itself.
                        if (msg.arg1 < 1000) {//本地错误
                            CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                        } else if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        } else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });
        registerMessageReceiver("/beauty/user/record/config/update", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle bd = msg.getData();
                int requestId = bd.getInt("requestId", 0);
                // Matches only the reply to the latest save; after the reset, later messages with
                // the same id are dropped.
                if (requestId != 0 && updateRequestId == requestId) {
                    updateRequestId = 0;
                    hideWaitDialog();
                    if (isMessageOK(msg)) {
                        // The listener is optional. It runs before dismiss, so the caller can
                        // refresh while the popup is still attached.
                        if(saveListener != null){
                            saveListener.onSaveSuccess();
                        }
                        dismiss();
                    } else {
                        // Failure keeps the popup open with the user's edits intact, so the save
                        // button can be pressed again.
                        if (msg.arg1 < 1000) {//本地错误
                            CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                        } else if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        } else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });
    }

    /**
     * May be called at any time before the update reply arrives, because the reply handler reads
     * the field when the reply comes in.
     */
    public void setOnSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Called only after the server confirms the update, never on the early-dismiss path.
     */
    public interface OnSaveListener{
        void onSaveSuccess();
    }


}
