/*
 * Binds the ovulation-test card. It shows the title, then either a prompt when no test time is
 * recorded, or the result name with the hour and minute of the test. Tapping the card area opens
 * OvulationTestActivity. The last card in the list gets a 50dp bottom margin, and other positions
 * are reset to 0 for recycled holders.
 */
package com.dw.beauty.period.adapter.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.controller.OvulationTestActivity;
import com.dw.beauty.period.model.home.HomePeriodOvulateCard;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

/**
 * 记录排卵检测代理
 */
public class OvulationTestRecordHolder extends BaseDelegateHolder<PeriodHomeCard> {
    private View view_test_ovulation;
    private TextView tv_test_ovulation_title;
    private TextView tv_test_ovulation_prompt;
    private TextView tv_test_ovulation_result;
    private TextView tv_test_ovulation_time;

    public OvulationTestRecordHolder(View itemView) {
        super(itemView);
        view_test_ovulation = findViewById(R.id.view_test_ovulation);
        tv_test_ovulation_title = (TextView) findViewById(R.id.tv_test_ovulation_title);
        tv_test_ovulation_prompt = (TextView) findViewById(R.id.tv_test_ovulation_prompt);
        tv_test_ovulation_result = (TextView) findViewById(R.id.tv_test_ovulation_result);
        tv_test_ovulation_time = (TextView) findViewById(R.id.tv_test_ovulation_time);
    }

    @Override
    public void bind(@NonNull List<PeriodHomeCard> periodHomeCardList, int position) {
        super.bind(periodHomeCardList, position);

        // The margin is set on both branches so a recycled holder never keeps the 50dp margin from
        // another position.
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

        HomePeriodOvulateCard model = periodHomeCardList.get(position).getModel(HomePeriodOvulateCard.class);
        tv_test_ovulation_title.setText(model.getTitle());
        // A zero time is treated as no record: only the prompt shows, and the result and time
        // views are hidden.
        if (model.getOvulateTime() == 0) {
            tv_test_ovulation_prompt.setVisibility(View.VISIBLE);
            tv_test_ovulation_result.setVisibility(View.GONE);
            tv_test_ovulation_time.setVisibility(View.GONE);
        } else {
            tv_test_ovulation_prompt.setVisibility(View.GONE);
            tv_test_ovulation_result.setVisibility(View.VISIBLE);
            tv_test_ovulation_time.setVisibility(View.VISIBLE);
            tv_test_ovulation_result.setText(model.getOvulateName());
            // The stored time is turned into hour-and-minute text by DateUtils.
            tv_test_ovulation_time.setText(DateUtils.getHourMinFromTime(model.getOvulateTime()));
        }

        // The listener is replaced on every bind. It captures no card data, so every card opens
        // the same screen.
        view_test_ovulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed to AopLog before navigating.
                AopLog.autoLog(v);
                Context context = v.getContext();
                Intent intent = OvulationTestActivity.buildIntent(context);
                context.startActivity(intent);
            }
        });

    }
}
