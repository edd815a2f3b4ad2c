/*
 * Lists one day's PeriodDate on the home screen: row 0 is a header with the day's title and an add
 * button, and each later row shows one recorded field. getItemCount calls checkDataNum, which
 * rebuilds infoTypeList and stores its size in dataCount. getItemViewType and every bind read
 * those values, so they reflect the latest count. With no recorded field, the list shows the
 * header plus one empty-state row. Data rows, the header's add button and the empty-state row all
 * open DataRecordActivity for the day's record time; the last two stop doing so when currentTime
 * is later than todayTime.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.controller.DataRecordActivity;
import com.dw.beauty.period.model.PeriodDate;

import java.util.ArrayList;
import java.util.List;

public class DataInfoAdapter extends RecyclerView.Adapter<BaseDataHolder> {
    /**
     * The size of infoTypeList as of the latest getItemCount call; 0 switches the list to its
     * empty-state layout.
     */
    private int dataCount;
    /**
     * Read only by the sample branch of DataItemHolder, to pick which sample values to show.
     */
    private int currentStatus;
    private long currentTime;                                      // 当前选中日期的时间
    /**
     * Captured once in the constructor; compared with currentTime to spot a future day, and with
     * the record time to title the header as today.
     */
    private long todayTime;

    private PeriodDate periodDate;
    private List<Integer> infoTypeList = new ArrayList<>();        // 记录类型列表

    /**
     * The PeriodDate must be non-null, because checkDataNum and every holder read it without a
     * check.
     */
    public DataInfoAdapter(PeriodDate data) {
        periodDate = data;
        todayTime = DateUtils.getTodayTime();
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 0 is the header, type 1 a data row, and any other value the empty-state row,
        // matching getItemViewType.
        if (i == 0) {
            return new DataAddHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_data_add, viewGroup, false));
        } else if (i == 1) {
            return new DataItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_data, viewGroup, false));
        } else {
            return new DataFutureHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_data_future, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int i) {
        holder.bind(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; the other positions are data rows, or the empty-state
        // row when dataCount is 0.
        return position == 0 ? 0 : (dataCount == 0 ? 2 : 1);
    }

    @Override
    public int getItemCount() {
        dataCount = checkDataNum();
        // With 0 fields the count is 2, the header plus the empty-state row; with 3 fields it is
        // 4, and positions 1 to 3 show infoTypeList entries 0 to 2.
        return dataCount == 0 ? 2 : dataCount + 1;    // 首项为添加记录项
    }

    /**
     * Clears and refills infoTypeList on every call, in the fixed order below, which becomes the
     * row order; it returns the number of rows besides the header.
     */
    public int checkDataNum() {
        infoTypeList.clear();
        if (periodDate.getOvulate() > 0)  infoTypeList.add(2);                                //排卵
        if (periodDate.getTemperature() > 0)  infoTypeList.add(4);                            //体温
        if (periodDate.getWeight() > 0)  infoTypeList.add(3);                                 //体重
        if (periodDate.getVolume() > 0)  infoTypeList.add(13);                                //经量
        if (periodDate.getPain() > 0)  infoTypeList.add(12);                                  //痛经
        if (periodDate.getSymptomList() != null && periodDate.getSymptomList().size() > 0)  infoTypeList.add(11);    //症状
        if (periodDate.getCervicalMucus() > 0)  infoTypeList.add(6);                          //宫颈粘液
        if (periodDate.getLive() >= 0)  infoTypeList.add(5);                                  //性生活
        if (periodDate.getPregnancy() > 0)  infoTypeList.add(9);                              //妊娠试纸
        if (periodDate.getPill() > 0)  infoTypeList.add(10);                                  //避孕药
        return infoTypeList.size();
    }

    class DataItemHolder extends BaseDataHolder {
        TextView titleView, contentView, promptView;
        DataItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            promptView = view.findViewById(R.id.tv_prompt);
        }

        @Override
        public void bind(int position) {
            // Hidden by default because only ovulation rows use the prompt line, and a recycled
            // view may still be showing it.
            BTViewUtils.setViewGone(promptView);
            // When dataCount is 0, the row shows fixed sample values at 0.3 alpha and has no click
            // action; currentStatus 1 picks the weight and symptom samples, and any other status
            // picks temperature and ovulation.
            if (dataCount == 0) {
                itemView.setAlpha(0.3f);
                if (currentStatus == 1) {
                    if (position == 1) {
                        titleView.setText(R.string.card_title_weight);
                        contentView.setText(contentView.getContext().getString(R.string.format_weight, "50.2"));
                    } else {
                        titleView.setText(R.string.card_title_symptom);
                        contentView.setText(R.string.symptom_1);
                    }
                } else if (position == 1) {
                    titleView.setText(R.string.card_title_temper);
                    contentView.setText(contentView.getContext().getString(R.string.format_temper, "36.5"));
                } else {
                    BTViewUtils.setViewVisible(promptView);
                    titleView.setText(R.string.card_title_ovulation);
                    contentView.setText(R.string.ovulation_result_4);
                    promptView.setText("09:12");
                }
                itemView.setOnClickListener(null);
            } else {
                // Restores full opacity on a view recycled from a dimmed sample row; the check
                // skips a redundant set.
                if (itemView.getAlpha() != 1f)
                    itemView.setAlpha(1f);
                // Minus one because position 0 belongs to the header.
                final int type = infoTypeList.get(position - 1);
                if (type == 2) {
                    BTViewUtils.setViewVisible(promptView);
                    titleView.setText(R.string.card_title_ovulation);
                    contentView.setText(periodDate.getOvulateName());
                    // The prompt line shows the hour and minute of the ovulation time.
                    promptView.setText(DateUtils.getHourMinFromTime(periodDate.getOvulateTime()));
                } else if (type == 4) {
                    titleView.setText(R.string.card_title_temper);
                    // Divided by 10, so 365 is shown as 36.5.
                    contentView.setText(contentView.getContext().getString(R.string.format_temper, String.valueOf(periodDate.getTemperature() / 10F)));
                } else if (type == 3) {
                    titleView.setText(R.string.card_title_weight);
                    // Divided by 1000, so 50200 is shown as 50.2.
                    contentView.setText(contentView.getContext().getString(R.string.format_weight, String.valueOf(periodDate.getWeight() / 1000F)));
                } else if (type == 13) {
                    titleView.setText(R.string.card_title_period_count);
                    contentView.setText(periodDate.getVolumeName());
                } else if (type == 12) {
                    titleView.setText(R.string.card_title_pain);
                    contentView.setText(periodDate.getPainName());
                } else if (type == 11) {
                    titleView.setText(R.string.card_title_symptom);
                    // 症状之间用空格隔开
                    StringBuilder sb = new StringBuilder();
                    // The list is non-null and non-empty here, because checkDataNum adds type 11
                    // only under that condition; texts are joined with single spaces and no
                    // trailing one.
                    List<PeriodDate.StatusName> symptomList = periodDate.getSymptomList();
                    for (int i = 0; i < symptomList.size(); i++) {
                        sb.append(symptomList.get(i).getText());
                        if (i != symptomList.size() -1) {
                            sb.append(" ");
                        }
                    }
                    contentView.setText(sb);
                } else if (type == 6) {
                    titleView.setText(R.string.card_title_liquid);
                    contentView.setText(periodDate.getCervicalMucusName());
                } else if (type == 5) {
                    titleView.setText(R.string.card_title_love);
                    contentView.setText(periodDate.getLiveName());
                } else if (type == 9) {
                    titleView.setText(R.string.card_title_pregnancy);
                    contentView.setText(periodDate.getPregnancyName());
                } else if (type == 10) {
                    titleView.setText(R.string.card_title_pill);
                    contentView.setText(periodDate.getPillName());
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        v.getContext().startActivity(DataRecordActivity.buildIntent(v.getContext(), periodDate.getRecordTime()));
                    }
                });
            }
        }
    }

    class DataAddHolder extends BaseDataHolder {
        TextView titleView, addButton;
        DataAddHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            addButton = view.findViewById(R.id.tv_add);
        }

        @Override
        public void bind(int position) {
            // Uses exact equality with the today value taken in the constructor; any other time
            // gets a month and day title.
            if (periodDate.getRecordTime() == todayTime) {
                titleView.setText(R.string.home_record_today);
            } else {
                final int[] ymd = DateUtils.getYearMonthDayFromTime(periodDate.getRecordTime());
                // The month element is shifted by one before formatting, so a value of 4 prints as
                // 5, followed by the day of the month.
                titleView.setText(titleView.getContext().getString(R.string.format_record_title, ymd[1] + 1, ymd[2]));
            }
            // A future day dims the add button to 0.2 alpha and disables it, so its click listener
            // doesn't fire; the alpha checks skip redundant sets.
            if (currentTime > todayTime) {
                if (addButton.getAlpha() != 0.2f)
                    addButton.setAlpha(0.2f);
                addButton.setEnabled(false);
            } else {
                if (addButton.getAlpha() != 1f)
                    addButton.setAlpha(1f);
                addButton.setEnabled(true);
            }
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    v.getContext().startActivity(DataRecordActivity.buildIntent(v.getContext(), periodDate.getRecordTime()));
                }
            });
        }
    }

    class DataFutureHolder extends BaseDataHolder {
        TextView titleView;
        DataFutureHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int position) {
            // For a future day the row shows the future-day text and drops any click listener left
            // from recycled use; otherwise a tap opens the record screen.
            if (currentTime > todayTime) {
                titleView.setText(R.string.home_date_add_record_future);
                itemView.setOnClickListener(null);
            } else {
                titleView.setText(R.string.home_date_add_record_no);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        v.getContext().startActivity(DataRecordActivity.buildIntent(v.getContext(), periodDate.getRecordTime()));
                    }
                });
            }
        }
    }

    /**
     * Neither setter refreshes the list, so bound rows only show a new value after the adapter is
     * notified.
     */
    public void setCurrentStatus(int status) {
        this.currentStatus = status;
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
    }
}
