/*
 * Lists period cycle intervals, one row each, with a progress bar showing cycle length and period
 * length. Placeholder intervals with no start time pad the list and render as dashes. The
 * constructor fills the list only with placeholders, while refresh loads real intervals and
 * appends padding. Each row reads the next row's start year to decide whether to show its own
 * year. intervalDays, read from the stored user info at construction, replaces a too-short count
 * in the first row.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.home.HomePeriodCycleCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PeriodCycleAdapter extends RecyclerView.Adapter<PeriodCycleAdapter.PeriodCycleHolder> {
    /**
     * Owned by the adapter. refresh copies the given intervals into it rather than keeping the
     * caller's list.
     */
    private List<HomePeriodCycleCard.PeriodCycleInterval> cycleIntervals = new ArrayList<>();
    private int minItemCount;
    private int intervalDays;

    public PeriodCycleAdapter(List<HomePeriodCycleCard.PeriodCycleInterval> result, int minCount) {
        minItemCount = minCount;
        if (result != null) {
            // For example, minCount 6 with three results gives three placeholders, and a null
            // result gives six. The results themselves are not added here.
            minCount = minCount - result.size();
        }
        while (minCount > 0) {
            cycleIntervals.add(new HomePeriodCycleCard.PeriodCycleInterval());
            minCount--;
        }
        intervalDays = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getIntervalTime();
    }

    @NonNull
    @Override
    public PeriodCycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeriodCycleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_period_analysis, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PeriodCycleHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return cycleIntervals.size();
    }

    public void refresh(List<HomePeriodCycleCard.PeriodCycleInterval> result) {
        cycleIntervals.clear();
        if (result != null) {
            cycleIntervals.addAll(result);
        }
        // A null result pads to minItemCount. Otherwise the two branches reduce to max(3,
        // minItemCount - n) placeholders for n intervals. With minItemCount 6, two intervals get
        // four placeholders and five intervals get three, so at least three are always appended.
        int threshold = -1;
        if (result == null) {
            threshold = minItemCount;
        } else {
            int size = cycleIntervals.size() - minItemCount + 3;
            if (size > 0) {
                threshold = size + minItemCount - cycleIntervals.size();
            } else {
                threshold = minItemCount - cycleIntervals.size();
            }
        }
        while (threshold > 0) {
            cycleIntervals.add(new HomePeriodCycleCard.PeriodCycleInterval());
            threshold--;
        }
        notifyDataSetChanged();
    }

    class PeriodCycleHolder extends RecyclerView.ViewHolder {
        private TextView intervalText;
        private TextView durationText;
        private TextView timeText;
        private TextView yearText;
        private ProgressBar progressBar;

        PeriodCycleHolder(@NonNull View itemView) {
            super(itemView);
            intervalText = itemView.findViewById(R.id.tv_period_interval);
            durationText = itemView.findViewById(R.id.tv_period_duration);
            progressBar = itemView.findViewById(R.id.pb_period);
            timeText = itemView.findViewById(R.id.tv_period_time);
            yearText = itemView.findViewById(R.id.tv_period_year);
        }

        void bindItem(int position) {
            // A null start time marks a placeholder, which resets the bar and shows the default
            // dash in every text.
            if (cycleIntervals.get(position).getStartTime() == null) {
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(0);
                progressBar.setProgressDrawable(progressBar.getContext().getDrawable(R.drawable.progress_detail_default));
                timeText.setText(R.string.default_single_num);
                intervalText.setText(R.string.default_single_num);
                durationText.setText(R.string.default_single_num);
            } else {
                progressBar.setProgressDrawable(progressBar.getContext().getDrawable(R.drawable.progress_detail_period));
                // Only the first row is raised to the user's interval when its day count is
                // smaller. Later rows always show their own count.
                if (position == 0 && cycleIntervals.get(position).getDayCount() < intervalDays) {
                    intervalText.setText(String.valueOf(intervalDays));
                } else {
                    intervalText.setText(String.valueOf(cycleIntervals.get(position).getDayCount()));
                }
                durationText.setText(String.valueOf(cycleIntervals.get(position).getPeriodCount()));
                // The bar spans 35 days. The secondary bar shows the cycle length with a floor of
                // 28, and the primary bar shows the period days. For example, 30 cycle days and 5
                // period days draw secondary 30 and progress 5.
                progressBar.setMax(35);
                if (cycleIntervals.get(position).getDayCount() < 28) {
                    progressBar.setSecondaryProgress(28);
                } else {
                    progressBar.setSecondaryProgress(cycleIntervals.get(position).getDayCount());
                }
                progressBar.setProgress(cycleIntervals.get(position).getPeriodCount());
                int[] lastDate = null;
                // The next row's start year is used only when that row exists and is not a
                // placeholder.
                if (position < cycleIntervals.size() - 1 && cycleIntervals.get(position + 1).getStartTime() != null) {
                    lastDate = DateUtils.getYearMonthDayFromTime(cycleIntervals.get(position + 1).getStartTime());
                }

                int[] date = DateUtils.getYearMonthDayFromTime(cycleIntervals.get(position).getStartTime());
                timeText.setText(String.format(Locale.getDefault(), timeText.getContext().getString(R.string.format_month_day_chart),
                        date[1] + 1, date[2]));
                // The year label is hidden when the next row has the same year. It therefore shows
                // on the last real row and wherever the year changes between rows.
                if (lastDate != null && date[0] == lastDate[0]) {
                    yearText.setVisibility(View.INVISIBLE);
                } else {
                    yearText.setVisibility(View.VISIBLE);
                    yearText.setText(String.valueOf(date[0]));
                }
            }

        }
    }
}
