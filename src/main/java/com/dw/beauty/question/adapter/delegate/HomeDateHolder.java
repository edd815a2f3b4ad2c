/*
 * Binds a date header row in the question home list from one QAListModel's time. bind adds a top
 * inset only to the first row, then chooses one of two looks. For a time on the current day,
 * tv_today_time shows month and day with a 15dp top margin and tv_time shows the "today" string.
 * For any other day, tv_time gets the month and day and tv_today_time is hidden.
 */
package com.dw.beauty.question.adapter.delegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.beauty.question.R;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class HomeDateHolder extends BaseDelegateHolder<QAHomeDataModel.QAListModel> {
    private TextView tv_today_time;
    private TextView tv_time;
    private int      topPadding;
    private int      topMargin;

    public HomeDateHolder(View itemView) {
        super(itemView);

        tv_today_time = findViewById(R.id.tv_today_time);
        tv_time = findViewById(R.id.tv_time);
        // 10dp plus the window top offset from WindowInfo, computed once per holder and applied
        // only to the row at position 0.
        topPadding = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 10) + WindowInfo
                .getInstance().getWindowTop();
        topMargin = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 15);
    }

    @Override
    public void bind(@NonNull List<QAHomeDataModel.QAListModel> dataList, int position) {
        super.bind(dataList, position);
        if (position == 0) {
            itemView.setPadding(0, topPadding, 0, 0);
        } else {
            // Reset here so a view bound earlier at position 0 does not keep the extra top inset.
            itemView.setPadding(0, 0, 0, 0);
        }
        QAHomeDataModel.QAListModel qaListModel = dataList.get(position);
        // Index 1 is raised by one before display and index 2 is used as is; for example, an array
        // holding 4 and 9 there is formatted with 5 and 9.
        int[] yearMonthDayFromTime = DateUtils.getYearMonthDayFromTime(qaListModel.getTime());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv_today_time.getLayoutParams();
        if (DateUtils.isSameDay(qaListModel.getTime(), System.currentTimeMillis())) {
            layoutParams.topMargin = topMargin;
            // Shown on the today row so the month/day text appears above the "today" label.
            tv_today_time.setVisibility(View.VISIBLE);
            tv_today_time.setText(String
                    .format(tv_today_time.getContext().getString(R.string.format_month_day_chart), yearMonthDayFromTime[1] + 1,
                            yearMonthDayFromTime[2]));
            tv_time.setText(R.string.qa_question_today);
        } else {
            layoutParams.topMargin = 0;
            // INVISIBLE rather than GONE, so the label still takes its space in the LinearLayout.
            tv_today_time.setVisibility(View.INVISIBLE);
            tv_time.setText(
                    String.format(tv_time.getContext().getString(R.string.format_month_day), yearMonthDayFromTime[1] + 1,
                            yearMonthDayFromTime[2]));
        }

    }
}
