/*
 * Shows five fixed, editable rows of one user's health profile (weight, height, age, cycle
 * interval and period duration) and edits them in place. Each holder fills its title, value and
 * unit by position. A click opens a dialog: weight and height go through showModifyDialog and
 * PeriodInfoModifyDialog, and the other three go through PeriodDateDialog. Every dialog callback
 * writes the picked value into both the row text and the shared userInfo object. Edits therefore
 * end up in the object the caller passed in, and nothing here persists them.
 */
package com.dw.beauty.period.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.dialog.PeriodDateDialog;
import com.dw.beauty.period.dialog.PeriodInfoModifyDialog;
import com.dw.beauty.period.model.PeriodUserInfoData;

public class HealthInfoAdapter extends RecyclerView.Adapter<HealthInfoAdapter.HealthInfoHolder> {
    /**
     * Shared by every row and changed by the dialog callbacks. It must be non-null, because
     * bindItem dereferences it for every position.
     */
    private PeriodUserInfoData userInfo;
    /**
     * Created lazily by the first weight or height click and reused by every later one. Its time
     * is reset to the current moment before each dialog opens.
     */
    private DateInfo dateInfo;

    public HealthInfoAdapter(PeriodUserInfoData info) {
        this.userInfo = info;
    }

    @NonNull
    @Override
    public HealthInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HealthInfoHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HealthInfoHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        // The count must stay in step with the position branches in bindItem and in its click
        // listener, which handle positions 0 to 4. Adding a row means changing all three places.
        return 5;
    }

    class HealthInfoHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView titleView, contentView, unitView;

        HealthInfoHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_view);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_content);
            unitView = itemView.findViewById(R.id.tv_unit);
        }

        public void bindItem(int position) {
            // Position decides the field shown. Positions 0 and 1 are scaled stored values,
            // position 2 is age, and the last branch also catches position 4 for duration.
            if (position == 0) {
                titleView.setText(R.string.mine_data_weight);
                // Weight is stored at 1000 times the displayed value, so a stored 52500 shows as
                // "52.5". When weight is null, the content text is left untouched.
                if (userInfo.getWeight() != null) {
                    contentView.setText(String.valueOf(userInfo.getWeight() / (1000f)));
                }
                unitView.setText(R.string.unit_weight);
            } else if (position == 1) {
                titleView.setText(R.string.mine_data_height);
                if (userInfo.getHeight() != null) {
                    // Height is stored at ten times the displayed value, so a stored 1625 shows as
                    // "162.5".
                    contentView.setText(String.valueOf(userInfo.getHeight() / (10f)));
                }
                unitView.setText(R.string.unit_height);
            } else if (position == 2) {
                titleView.setText(R.string.mine_info_age);
                // A null age displays as 25 without writing 25 back into userInfo. That value only
                // reaches userInfo if the user confirms it in the age dialog.
                contentView.setText(String.valueOf(userInfo.getAge() == null ? 25 : userInfo.getAge()));
                unitView.setText(R.string.unit_age);
            } else if (position == 3) {
                titleView.setText(R.string.mine_info_day_interval);
                contentView.setText(String.valueOf(userInfo.getIntervalTime()));
                unitView.setText(R.string.unit_day);
            } else {
                titleView.setText(R.string.mine_info_day_duration);
                contentView.setText(String.valueOf(userInfo.getDuration()));
                unitView.setText(R.string.unit_day);
            }
            // A new listener is attached on every bind and captures this bind's position. A
            // recycled holder therefore always opens the dialog for the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // input type TYPE_WEIGHT: weight, TYPE_HEIGHT: height
                    if (position == 0) {
                        // The currently shown text, already scaled for display, is handed to the
                        // dialog as its last value.
                        showModifyDialog(contentView.getText().toString(), PeriodInfoModifyDialog.TYPE_WEIGHT);
                    } else if (position == 1) {
                        showModifyDialog(contentView.getText().toString(), PeriodInfoModifyDialog.TYPE_HEIGHT);
                    } else if (position == 2) {
                        // The picker needs a FragmentActivity for its fragment manager. With any
                        // other context the click does nothing.
                        if (itemView.getContext() instanceof FragmentActivity) {
                            PeriodDateDialog dialog = new PeriodDateDialog();
                            // DATE_TYPE_AGE selects the age picker here; DATE_TYPE_INTERVAL and
                            // DATE_TYPE_DURATION are used below.
                            dialog.setDateType(PeriodDateDialog.DATE_TYPE_AGE);
                            dialog.setUid(userInfo.getUid());
                            // The picker starts on the value the row currently displays.
                            dialog.setCurrentItem(contentView.getText().toString());
                            dialog.show(((FragmentActivity) itemView.getContext())
                                    .getSupportFragmentManager(), PeriodDateDialog.class.getSimpleName() + getClass().getSimpleName());
                            // The listener is registered after show. The picked number arrives as
                            // which and is stored unscaled, for example which 30 sets age 30 and
                            // shows "30".
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    contentView.setText(String.valueOf(which));
                                    userInfo.setAge(which);
                                }
                            });
                        }
                    } else if (position == 3) {
                        // Same flow as the age row, but the picked number becomes the cycle
                        // interval in days.
                        if (itemView.getContext() instanceof FragmentActivity) {
                            PeriodDateDialog dialog = new PeriodDateDialog();
                            dialog.setDateType(PeriodDateDialog.DATE_TYPE_INTERVAL);
                            dialog.setUid(userInfo.getUid());
                            dialog.setCurrentItem(contentView.getText().toString());
                            dialog.show(((FragmentActivity) itemView.getContext())
                                    .getSupportFragmentManager(), PeriodDateDialog.class.getSimpleName() + getClass().getSimpleName());
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    contentView.setText(String.valueOf(which));
                                    userInfo.setIntervalTime(which);
                                }
                            });
                        }

                    } else if (position == 4) {
                        // Same flow again, with the picked number stored as the period duration in
                        // days.
                        if (itemView.getContext() instanceof FragmentActivity) {
                            PeriodDateDialog dialog = new PeriodDateDialog();
                            dialog.setDateType(PeriodDateDialog.DATE_TYPE_DURATION);
                            dialog.setUid(userInfo.getUid());
                            dialog.setCurrentItem(contentView.getText().toString());
                            dialog.show(((FragmentActivity) itemView.getContext())
                                    .getSupportFragmentManager(), PeriodDateDialog.class.getSimpleName() + getClass().getSimpleName());
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    contentView.setText(String.valueOf(which));
                                    userInfo.setDuration(which);
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Opens the weight or height editor. Input type TYPE_WEIGHT means weight and TYPE_HEIGHT
         * means height, which also chooses the scale used to format the result.
         */
        private void showModifyDialog(String lastData, int inputType) {
            if (dateInfo == null) {
                dateInfo = new DateInfo();

            }
            PeriodInfoModifyDialog dialog = new PeriodInfoModifyDialog();
            dialog.setInputType(inputType);
            dialog.setFromRecord(false);
            dialog.setLastData(lastData);
            // The time is refreshed on every open, so the dialog always receives the current
            // moment rather than the time of the first click.
            dateInfo.setTime(System.currentTimeMillis());
            dialog.setDateInfo(dateInfo, false);
            // Unlike the date pickers, this path casts the context to BaseActivity without an
            // instanceof check, so the row's context must be a BaseActivity.
            dialog.show(((BaseActivity) itemView.getContext()).getSupportFragmentManager(), PeriodInfoModifyDialog.class.getSimpleName() + this.getClass().getSimpleName());
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both the row text and userInfo are updated here. Any other input type leaves
                    // the row blank.
                    String content = "";
                    // The dialog returns the stored, unscaled value. For example, which 1625 for
                    // height displays "162.5" and stores 1625, and which 52500 for weight displays
                    // "52.5".
                    if (inputType == PeriodInfoModifyDialog.TYPE_HEIGHT) {
                        content = String.valueOf(which / (10f));
                        userInfo.setHeight(which);
                    } else if (inputType == PeriodInfoModifyDialog.TYPE_WEIGHT) {
                        content = String.valueOf(which / (1000f));
                        userInfo.setWeight(which);
                    }
                    contentView.setText(content);
                }
            });
        }
    }
}
