/*
 * Lists ovulation test records, one row per entry plus one trailing empty row. Rows are drawn
 * either in result mode or in photo mode, chosen through refreshData. Each row shows the record
 * time, the day of the cycle counted from startTime, the result name, a colour bar for the test
 * type, and the record's picture loaded asynchronously. In result mode, the first entry whose type
 * is above 6 gets a prompt icon; its index is recomputed in the constructor and in refreshData.
 * The edit button passes the loaded bitmap to BitmapSaveHelper and starts
 * OvulationTestEditActivity for a result, so setStartTime and setEndTime should be called before
 * rows are bound.
 */
package com.dw.beauty.period.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.holder.EmptyHolder;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.controller.OvulationTestEditActivity;
import com.dw.beauty.period.helper.BitmapSaveHelper;
import com.dw.beauty.period.model.OvulationListData;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;

import java.util.List;
import java.util.Locale;

public class OvulationDataAdapter extends RecyclerView.Adapter<BaseDataHolder> {
    /**
     * bind treats any non-zero value as photo mode.
     */
    private int viewMode;//0:结果模式，1：图片模式
    private long startTime, endTime;
    /**
     * Position of the first entry with a type above 6, or -1 when there is none.
     */
    private int promptIndex;
    private List<OvulationListData.OvulationData> ovulationList;
    /**
     * Indexed by ovulate type minus one, so type 1 uses the first colour and type 8 the last.
     */
    private int[] checkColors = new int[]{
            R.color.ovulation_check_color_1,
            R.color.ovulation_check_color_2,
            R.color.ovulation_check_color_3,
            R.color.ovulation_check_color_4,
            R.color.ovulation_check_color_5,
            R.color.ovulation_check_color_6,
            R.color.ovulation_check_color_7,
            R.color.ovulation_check_color_8
    };

    public OvulationDataAdapter(List<OvulationListData.OvulationData> ovulationList) {
        this.ovulationList = ovulationList;
        findPromptIndex();
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new OvulationDataHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ovulation_data, parent, false));
        }
        return new EmptyHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The extra position is a trailing empty row. A null list yields no rows at all, so
        // getItemViewType is never asked for a position.
        return ovulationList == null ? 0 : ovulationList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the list returns type 1, which onCreateViewHolder turns into
        // an EmptyHolder.
        if (position < ovulationList.size()) {
            return 0;
        }
        return 1;
    }

    public void setStartTime(long start) {
        this.startTime = start;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * A mode change re-runs the prompt search and redraws every row, because visibility in bind
     * depends on both viewMode and promptIndex.
     */
    public void refreshData(int mode) {
        this.viewMode = mode;
        findPromptIndex();
        notifyDataSetChanged();
    }

    private void findPromptIndex() {
        // The index is reset first, so an empty or null list leaves no prompt. The loop stops at
        // the first match.
        promptIndex = -1;
        if (ovulationList == null || ovulationList.size() <= 0) {
            return;
        }
        for (int i = 0; i < ovulationList.size(); i++) {
            if (ovulationList.get(i).getOvulateType() > 6) {
                promptIndex = i;
                break;
            }
        }
    }

    class OvulationDataHolder extends BaseDataHolder {

        TextView dateText, dateIndexText, resultText;
        private ImageView editButton, promptIcon, ovulationPhoto;
        private View checkLineFlag, checkLineFlagPhoto, resultGroup;
        /**
         * Holds the most recent image request for this holder. Load callbacks compare their
         * requestTag against it, so a result from an earlier bind of a recycled holder is ignored.
         */
        private FileModel fileModel;

        OvulationDataHolder(@NonNull View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.iv_edit);
            promptIcon = itemView.findViewById(R.id.iv_prompt);
            dateText = itemView.findViewById(R.id.tv_date);
            dateIndexText = itemView.findViewById(R.id.tv_date_index);
            checkLineFlag = itemView.findViewById(R.id.check_line_flag);
            checkLineFlagPhoto = itemView.findViewById(R.id.check_line_flag_photo);
            resultText = itemView.findViewById(R.id.tv_result);
            resultGroup = itemView.findViewById(R.id.result_group);

            ovulationPhoto = itemView.findViewById(R.id.iv_ovulation_photo);
        }

        @Override
        public void bind(int i) {
            OvulationListData.OvulationData data = ovulationList.get(i);
            // The array gives month (zero-based, hence the +1 below), day, hour and minute at
            // indices 1 to 4. Single digits are zero-padded, so 9 and 5 become "09" and "05".
            int[] date = DateUtils.getDayArrayFromTime(data.getRecordTime());
            String hour = String.valueOf(date[3]);
            String min = String.valueOf(date[4]);
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            dateText.setText(String.format(dateText.getContext().getString(R.string.format_month_day_hour_min),
                    date[1] + 1, date[2], hour, min));
            // The elapsed milliseconds are divided by a full day and 1 is added. A record 36 hours
            // after startTime is therefore day 2, and any record within the first 24 hours is day
            // 1.
            long ju = (data.getRecordTime() - startTime);
            dateIndexText.setText(String.format(Locale.getDefault(), "周期第%1$d天", (ju / (1000 * 60 * 60 * 24) + 1)));
            resultText.setText(data.getOvulateName());
            // Types above zero colour both flags. Otherwise only the photo flag's background is
            // cleared.
            if (data.getOvulateType() > 0) {
                checkLineFlag.setBackgroundResource(checkColors[data.getOvulateType() - 1]);
                checkLineFlagPhoto.setBackgroundResource(checkColors[data.getOvulateType() - 1]);
            } else {
                checkLineFlagPhoto.setBackground(null);
            }
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (itemView.getContext() instanceof FragmentActivity) {
                        // The tag is set only in showBitmap after a matching load. The edit screen
                        // therefore receives the shown photo, or null when no photo was loaded.
                        if (ovulationPhoto.getTag() != null) {
                            if (ovulationPhoto.getDrawable() instanceof BitmapDrawable) {
                                BitmapDrawable drawable = (BitmapDrawable) ovulationPhoto.getDrawable();
                                BitmapSaveHelper.getInstance().setBitmap(drawable.getBitmap());
                            }

                        } else {
                            BitmapSaveHelper.getInstance().setBitmap(null);
                        }

                        ((FragmentActivity) itemView.getContext())
                                .startActivityForResult(OvulationTestEditActivity.buildIntent(v.getContext(),
                                        data.getId(), data.getRecordTime(), data.getOvulateType() - 1,
                                        startTime, endTime), 100);
                    }
                }
            });

            // Result mode shows the result group and prompt icon, the latter only on promptIndex.
            // Photo mode shows the picture instead.
            if (viewMode == 0) {
                BTViewUtils.setViewVisible(resultGroup);
                BTViewUtils.setViewGone(ovulationPhoto);
                BTViewUtils.setViewGone(checkLineFlagPhoto);
                if (promptIndex == i) {
                    BTViewUtils.setViewVisible(promptIcon);
                } else {
                    BTViewUtils.setViewGone(promptIcon);
                }
            } else {
                BTViewUtils.setViewGone(promptIcon);
                BTViewUtils.setViewGone(resultGroup);
                BTViewUtils.setViewVisible(ovulationPhoto);
                // In photo mode the colour flag stands in for a missing picture and is hidden when
                // a picture exists.
                if (TextUtils.isEmpty(data.getPicUrl())) {
                    BTViewUtils.setViewVisible(checkLineFlagPhoto);
                } else {
                    BTViewUtils.setViewGone(checkLineFlagPhoto);
                }
            }
            // Without a picture, the default image is shown and the tag is cleared, so the edit
            // button hands null to BitmapSaveHelper.
            if (TextUtils.isEmpty(data.getPicUrl())) {
                ovulationPhoto.setImageResource(R.drawable.bg_ovulation_default);
                ovulationPhoto.setTag(null);
            } else {
                // The new request replaces the holder's previous one, so any pending callbacks for
                // the old request fail the requestTag check.
                fileModel = ImageUtils.getFileModel(data.getPicUrl(), 0, 0);
                ImageLoader2Utils.loadImage(ovulationPhoto.getContext(), fileModel, new ITarget() {
                    @Override
                    public void loadResult(Object resource, int requestTag) {
                        // The loaded resource is expected to be a Bitmap and is cast directly.
                        showBitmap((Bitmap) resource, requestTag);
                    }

                    @Override
                    public void loadPlaceholder(Drawable placeholder, int requestTag) {
                        if (requestTag == fileModel.requestTag) {
                            ovulationPhoto.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void loadError(Drawable errorDrawable, int requestTag) {
                        if (requestTag == fileModel.requestTag) {
                            ovulationPhoto.setImageDrawable(errorDrawable);
                        }
                    }

                    public void showBitmap(Bitmap bitmap, int requestTag) {
                        if (requestTag == fileModel.requestTag) {
                            ovulationPhoto.setTag(requestTag);
                            ovulationPhoto.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }
}
