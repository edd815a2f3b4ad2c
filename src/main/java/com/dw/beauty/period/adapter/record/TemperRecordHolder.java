/*
 * Binds the body-temperature card. It shows the title and the first value of the model's
 * temperature list, which is stored in tenths of a degree and displayed divided by 10. The chart
 * icon opens TemperAnalysisActivity. Tapping the card opens PeriodInfoModifyDialog, prefilled with
 * the shown text and the record date taken from the shared PeriodRecordRequest. The dialog's
 * callback here only updates the displayed value.
 */
package com.dw.beauty.period.adapter.record;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dw.beauty.period.controller.TemperAnalysisActivity;
import com.dw.beauty.period.dialog.PeriodInfoModifyDialog;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.home.HomePeriodTemperCard;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

/**
 * 记录体温代理
 */
public class TemperRecordHolder extends BaseDelegateHolder<PeriodHomeCard> {
    private View view_temper;
    private ImageView iv_temper_chart;
    private View temper_edit_view;
    private TextView tv_temper_title;
    private TextView tv_temper;
    /**
     * Reused across binds. Its time is reset from the request on each bind before it is handed to
     * the dialog.
     */
    private DateInfo dateInfo = new DateInfo();
    private PeriodRecordRequest periodRecordRequest;

    public TemperRecordHolder(View itemView) {
        super(itemView);
        view_temper = findViewById(R.id.view_temper);
        iv_temper_chart = (ImageView) findViewById(R.id.iv_temper_chart);
        temper_edit_view = findViewById(R.id.temper_edit_view);
        tv_temper_title = (TextView) findViewById(R.id.tv_temper_title);
        tv_temper = (TextView) findViewById(R.id.tv_temper);
    }

    @Override
    public void bind(@NonNull List<PeriodHomeCard> periodHomeCardList, int position) {
        super.bind(periodHomeCardList, position);

        // The last card gets a 50dp bottom margin, and every other position is reset to 0 for
        // recycled holders.
        if (position == periodHomeCardList.size() - 1) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 50));
            itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }
        periodRecordRequest =
                (PeriodRecordRequest) getManager().getObject();
        // The record time comes from the request shared through the manager, so the dialog edits
        // the same day the request describes.
        dateInfo.setTime(periodRecordRequest.getRecordTime());
        HomePeriodTemperCard model = periodHomeCardList.get(position).getModel(HomePeriodTemperCard.class);

        tv_temper_title.setText(model.getTitle());
        // A null list, an empty list or a null first element all fall back to the default number
        // string.
        if (model.getTemperatureList() != null && !model.getTemperatureList().isEmpty()
                && model.getTemperatureList().get(0) != null) {
            // Float division: a stored 365 is shown as "36.5".
            tv_temper.setText(String.valueOf(model.getTemperatureList().get(0) / 10.0F));
        } else {
            tv_temper.setText(R.string.default_num);
        }

        iv_temper_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                Context context = v.getContext();
                Intent intent = TemperAnalysisActivity.buildIntent(context);
                context.startActivity(intent);
            }
        });
        view_temper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                PeriodInfoModifyDialog periodInfoModifyDialog = new PeriodInfoModifyDialog();
                periodInfoModifyDialog.setInputType(PeriodInfoModifyDialog.TYPE_TEMPER);
                // The dialog starts from the displayed text, which may be the default placeholder
                // string.
                periodInfoModifyDialog.setLastData(tv_temper.getText().toString());
                periodInfoModifyDialog.setDateInfo(dateInfo, false);
                // The cast requires the view's context to be a BaseActivity. Any other context
                // throws ClassCastException.
                periodInfoModifyDialog.show(((BaseActivity) v.getContext()).getSupportFragmentManager(), "PeriodInfoModifyDialog" + this.getClass().getSimpleName());
                // The listener is attached after show. The int it receives is the temperature in
                // tenths, as the divisor comment notes.
                periodInfoModifyDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int temperature) {
                        // divisor=10
                        tv_temper.setText(String.valueOf(temperature / 10.0F));
                    }
                });
            }
        });
    }

}
