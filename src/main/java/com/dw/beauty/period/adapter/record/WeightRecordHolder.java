/*
 * Binds a home-list card that shows a weight reading and opens either an analysis screen or an
 * edit dialog from it. On each bind, the holder sets its bottom margin by list position. It copies
 * the record time from the manager's request object into a reused DateInfo and shows the first
 * weight entry divided by 1000. The click listeners set up in bind read tv_weight and dateInfo
 * only when clicked, so they act on whatever the latest bind stored.
 */
package com.dw.beauty.period.adapter.record;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.controller.WeightAnalysisActivity;
import com.dw.beauty.period.dialog.PeriodInfoModifyDialog;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.home.HomePeriodWeightCard;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class WeightRecordHolder extends BaseDelegateHolder<PeriodHomeCard> {

    /**
     * Reused across binds: its time is overwritten on each bind, and this same instance is passed
     * to the edit dialog.
     */
    private DateInfo dateInfo;
    private PeriodRecordRequest periodRecordRequest;
    private View view_weight;
    private TextView tv_weight_title, tv_weight;
    private ImageView iv_weight_chart;

    public WeightRecordHolder(View itemView) {
        super(itemView);
        dateInfo = new DateInfo();

        view_weight = findViewById(R.id.view_weight);
        iv_weight_chart = (ImageView) findViewById(R.id.iv_weight_chart);
        tv_weight_title = (TextView) findViewById(R.id.tv_weight_title);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
    }

    @Override
    public void bind(@NonNull List<PeriodHomeCard> list, int position) {
        super.bind(list, position);

        // Recycled holders keep their old layout params, so the else branch must reset the margin
        // to zero; otherwise a former last item would keep its extra space. The last position gets
        // a bottom margin of dp2px(50).
        if (position == list.size() - 1){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 50));
            itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(params);
        }

        // The manager's object must be a PeriodRecordRequest; any other type throws
        // ClassCastException here.
        periodRecordRequest = (PeriodRecordRequest) getManager().getObject();
        dateInfo.setTime(periodRecordRequest.getRecordTime());

        HomePeriodWeightCard weightCard = list.get(position).getModel(HomePeriodWeightCard.class);
        tv_weight_title.setText(weightCard.getTitle());
        // A null list, an empty list or a null first entry all show the default_num string.
        if (weightCard.getWeightList() == null || weightCard.getWeightList().isEmpty()
                || weightCard.getWeightList().get(0) == null) {
            tv_weight.setText(R.string.default_num);
        } else {
            // The stored integer is divided by 1000 for display, e.g. 52500 becomes "52.5".
            tv_weight.setText(String.valueOf((weightCard.getWeightList().get(0)) / 1000f));
        }

        iv_weight_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                Context context = v.getContext();
                context.startActivity(WeightAnalysisActivity.buildIntent(context));

            }
        });

        view_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                PeriodInfoModifyDialog modifyDialog = new PeriodInfoModifyDialog();
                modifyDialog.setInputType(PeriodInfoModifyDialog.TYPE_WEIGHT);
                modifyDialog.setFromRecord(true);
                // The dialog is prefilled with whatever tv_weight shows, which may be the
                // default_num text rather than a number.
                modifyDialog.setLastData(tv_weight.getText().toString());
                modifyDialog.setDateInfo(dateInfo, false);
                // The view's context must be a BaseActivity so that its support fragment manager
                // can host the dialog.
                modifyDialog.show(((BaseActivity)v.getContext()).getSupportFragmentManager(),
                        "PeriodInfoModifyDialog" + getClass().getSimpleName());
                modifyDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The which argument is treated as the new raw value and scaled like the
                        // bound data, e.g. 60000 shows "60.0"; only the text changes, not the
                        // card's list.
                        tv_weight.setText(String.valueOf(which / 1000f));
                    }
                });
            }
        });
    }
}
