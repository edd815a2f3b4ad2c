/*
 * Shows the records saved for one day as title and value rows. initList stores the PeriodDate and
 * turns each filled-in field into a type code in infoTypeList, and the order of those codes is the
 * row order. bind maps each code to a title string and a value read from the same PeriodDate. When
 * no field is filled, a single placeholder row asks for a record, and its wording depends on
 * whether currentTime is later than todayTime. Every row sends its clicks to the one listener set
 * through setOnClickListener.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.model.PeriodDate;

import java.util.ArrayList;
import java.util.List;

public class CalendarInfoAdapter extends RecyclerView.Adapter<CalendarInfoAdapter.CalendarInfoHolder> {
    private PeriodDate periodDate;
    private long currentTime;                                      // 当前选中日期的时间
    /**
     * Set once in the constructor from DateUtils and compared with currentTime to tell a future
     * day from today or earlier; currentTime stays 0 until setCurrentTime is called.
     */
    private long todayTime;

    private List<Integer> infoTypeList = new ArrayList<>();        // 记录类型列表
    private View.OnClickListener clickListener;

    public CalendarInfoAdapter(PeriodDate date) {
        todayTime = DateUtils.getTodayTime();
        initList(date);
    }

    @NonNull
    @Override
    public CalendarInfoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CalendarInfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calendar_info, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarInfoHolder holder, int i) {
        holder.bind(i);
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row, for the placeholder prompt, and the count is capped
        // at six: 0 types give 1 row, 4 give 4, and 8 give 6, so only the first six in initList
        // order are shown.
        return infoTypeList.size() == 0 ? 1 : (infoTypeList.size() > 6  ? 6 : infoTypeList.size());
    }


    class CalendarInfoHolder extends RecyclerView.ViewHolder {

        TextView titleView, contentView;

        CalendarInfoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);

        }

        public void bind(int position) {
            if (infoTypeList.size() > 0) {
                // The position indexes infoTypeList directly, because when the list is non-empty
                // getItemCount never goes past its size.
                final int type = infoTypeList.get(position);
                if (type == 3) {
                    titleView.setText(R.string.mine_data_weight);
                    // Weight is divided by 1000 for display, so a stored 50200 is shown as 50.2.
                    contentView.setText(contentView.getContext().getString(R.string.format_weight, String.valueOf(periodDate.getWeight() / 1000F)));
                } else if (type == 4) {
                    titleView.setText(R.string.calendar_title_temper);
                    // Temperature is divided by 10, so 365 is shown as 36.5.
                    contentView.setText(contentView.getContext().getString(R.string.format_temper, String.valueOf(periodDate.getTemperature() / 10F)));
                } else if (type == 2) {
                    titleView.setText(R.string.card_title_ovulation);
                    contentView.setText(periodDate.getOvulateName());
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
                    // The list is non-null and non-empty here, because initList adds type 11 only
                    // under that condition; texts a and b are joined as "a b", with no trailing
                    // space.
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
            } else {
                // The future-day prompt is chosen only when the selected day is later than today;
                // the content line is cleared so a recycled row keeps no old value.
                if (currentTime > todayTime) {
                    titleView.setText(R.string.home_date_add_record_future);
                } else {
                    titleView.setText(R.string.home_date_add_record_no);
                }
                contentView.setText("");
            }
            // Set on every bind, the placeholder row included; a null listener clears any earlier
            // one from a recycled row.
            itemView.setOnClickListener(clickListener);
        }
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
    }

    /**
     * Replaces the day and rebuilds the type list from scratch; a null PeriodDate leaves the list
     * empty, so only the placeholder shows. It does not notify the RecyclerView, so the caller
     * must refresh the list afterwards.
     */
    public void initList(PeriodDate data) {
        periodDate = data;
        infoTypeList.clear();
        if (data != null) {
            if (data.getOvulate() > 0)  infoTypeList.add(2);                                //排卵
            if (data.getTemperature() > 0)  infoTypeList.add(4);                            //体温
            if (data.getWeight() > 0)  infoTypeList.add(3);                                 //体重
            if (data.getVolume() > 0)  infoTypeList.add(13);                                //经量
            if (data.getPain() > 0)  infoTypeList.add(12);                                  //痛经
            if (data.getSymptomList() != null && data.getSymptomList().size() > 0)  infoTypeList.add(11);    //症状
            if (data.getCervicalMucus() > 0)  infoTypeList.add(6);                          //宫颈粘液
            if (data.getLive() >= 0)  infoTypeList.add(5);                                  //性生活
            if (data.getPregnancy() > 0)  infoTypeList.add(9);                              //妊娠试纸
            if (data.getPill() > 0)  infoTypeList.add(10);                                  //避孕药
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what gets bound.
     */
    public List<Integer> getInfoTypeList() {
        return infoTypeList;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
