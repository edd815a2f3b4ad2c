/*
 * Edits one ovulation test, new when the id is 0, and saves it through the period manager. The
 * result index, typeIndex, can come from the intent, from the detector when a photo is shown, or
 * from a tap on a row in the eight-row list. Save without a photo sends the edit request at once.
 * With a picked photo it first uploads the cached file and then sends the request on the UI
 * thread. The add or update response is matched by saveRequestId and, on success, finishes with
 * RESULT_OK.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageUrlImpl;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.dialog.BTTimePickerDialog;
import com.dw.beauty.period.helper.BitmapSaveHelper;
import com.dw.beauty.period.jni.OvulationDetector;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.OvulationTestEditRequest;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.engine.FileUploadListener;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Adds or edits one ovulation test: its time of day and its result (one of eight colours). The
 * strip photo handed over in BitmapSaveHelper, or one picked here, is shown and read by the
 * detector, whose result is only a preselection: the user's choice is what is saved. A picked
 * photo is uploaded on save and its URL saved as the test's picUrl.
 */
public class OvulationTestEditActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private static final String EXTRA_ID = "OVULATE_ID";
    private static final String EXTRA_TIME = "RECORD_TIME";
    private static final String EXTRA_TYPE = "OVULATE_TYPE_INDEX";
    private static final String EXTRA_START = "START_TIME";
    private static final String EXTRA_END = "END_TIME";
    /**
     * Request code for the system content picker.
     */
    private static final int REQUEST_PICK = 101;

    /**
     * One entry per result type, at index type - 1; its length sets the row count, so the names
     * array must have at least this many entries.
     */
    static final int[] COLORS = {R.color.ovulation_check_color_1, R.color.ovulation_check_color_2,
            R.color.ovulation_check_color_3, R.color.ovulation_check_color_4, R.color.ovulation_check_color_5,
            R.color.ovulation_check_color_6, R.color.ovulation_check_color_7, R.color.ovulation_check_color_8};

    /**
     * 0 for a new test; on save it is sent as a null id.
     */
    private long id;
    /**
     * Epoch milliseconds; the time picker changes only the time of day and keeps the date.
     */
    private long recordTime;
    /**
     * Zero-based result index, -1 while nothing is chosen; save refuses to run until it is 0 or
     * more.
     */
    private int typeIndex;
    private TextView timeView;
    private RecyclerView.Adapter<?> resultAdapter;
    private BTTimePickerDialog timePicker;
    /**
     * Id of the pending add or update request, 0 when none.
     */
    private int saveRequestId;
    /**
     * Null unless a picked photo was written to the cache; its presence decides whether save
     * uploads first.
     */
    private String photoPath;

    /**
     * @param id              the test to edit, 0 for a new one
     * @param ovulateTypeIndex the result's index (type - 1), -1 for none
     */
    public static Intent buildIntent(Context context, long id, long recordTime, int ovulateTypeIndex, long startTime, long endTime) {
        Intent intent = new Intent(context, OvulationTestEditActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TIME, recordTime);
        intent.putExtra(EXTRA_TYPE, ovulateTypeIndex);
        intent.putExtra(EXTRA_START, startTime);
        intent.putExtra(EXTRA_END, endTime);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation_test_edit);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.card_title_ovulation));
        id = getIntent().getLongExtra(EXTRA_ID, 0);
        recordTime = getIntent().getLongExtra(EXTRA_TIME, System.currentTimeMillis());
        // -1 means no result preselected.
        typeIndex = getIntent().getIntExtra(EXTRA_TYPE, -1);

        // Runs before the result list is built, so a type found by the detector is already in
        // typeIndex when the rows first bind.
        Bitmap photo = BitmapSaveHelper.getInstance().getBitmap();
        if (photo != null && !photo.isRecycled()) {
            showPhoto(photo);
        }

        timeView = findViewById(R.id.tv_time);
        findViewById(R.id.view_time).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        refreshTime();

        final String[] names = getResources().getStringArray(R.array.period_ovulation_results);
        resultAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ovulation_result, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                holder.itemView.findViewById(R.id.view_color).setBackgroundResource(COLORS[position]);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(names[position]);
                // Only the row at typeIndex is drawn as selected.
                holder.itemView.setSelected(position == typeIndex);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        typeIndex = position;
                        // Rebinds every row so the old selection clears and the new one shows.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return COLORS.length;
            }
        };
        ((RecyclerView) findViewById(R.id.rv_result)).setAdapter(resultAdapter);
    }

    /**
     * Shows the strip photo and preselects the detector's result.
     */
    private void showPhoto(Bitmap photo) {
        ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(photo);
        // The detector returns a 1-based type; 0 or less leaves the current choice as it is.
        int detected = detect(photo);
        if (detected > 0) {
            typeIndex = detected - 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap photo = null;
        // Decoded no larger than the screen, so the photo and the detector's copies fit in memory.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes only the size into outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        opts.inSampleSize = 1;
        // Doubles the sample size until the longer side fits the screen: a 4000 px side against a
        // 2000 px screen gives 4000/1 > 2000, then 4000/2 = 2000, which stops at 2.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSide) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            photo = BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept as a file for the upload on save.
        File file = new File(getCacheDir(), "ovulation_photo.png");
        // Only a photo that was written to the file is shown and kept for upload; otherwise
        // photoPath and the preview stay as they were.
        if (FileUtils.saveBitmapToFile(photo, file.getPath())) {
            photoPath = file.getPath();
            showPhoto(photo);
            // showPhoto may have changed typeIndex, so the rows are rebound to show it.
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The strip's grey values go to the detector; the whole photo is the region read.
     */
    private static int detect(Bitmap photo) {
        // Turns the bitmap into one grey byte per pixel, row by row, w * h in all, for the native
        // detector.
        int w = photo.getWidth(), h = photo.getHeight();
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] gray = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights add up to 1000, so the result stays within 0..255; as a Java byte,
            // values above 127 read as negative.
            gray[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        // The rectangle covers the whole bitmap; the return value is the 1-based type used by
        // showPhoto.
        return OvulationDetector.ovulation_detect(gray, w, h, new Rect(0, 0, w, h));
    }

    private void refreshTime() {
        // In this array, index 1 is the 0-based month, hence + 1, and indexes 3 and 4 are the hour
        // and minute, padded to two digits, e.g. 9 and 5 become "09" and "05".
        int[] date = DateUtils.getDayArrayFromTime(recordTime);
        timeView.setText(getString(R.string.format_month_day_hour_min, date[1] + 1, date[2],
                String.format("%02d", date[3]), String.format("%02d", date[4])));
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int viewId = v.getId();
        if (viewId == R.id.view_time) {
            // Created once on first use and reused; it is destroyed in onDestroy.
            if (timePicker == null) {
                timePicker = new BTTimePickerDialog(this, true);
                timePicker.setOnBTTimeSelectedListener(new BTTimePickerDialog.OnBTTimeSelectedListener() {
                    @Override
                    public void onTimeSeted(int hour, int min) {
                        // Keeps the day and replaces the time: 8:30 gives dayStart + 510 * 60000 =
                        // dayStart + 30,600,000 ms.
                        recordTime = dayStart(recordTime) + (hour * 60L + min) * 60 * 1000L;
                        refreshTime();
                    }
                });
            }
            int[] date = DateUtils.getDayArrayFromTime(recordTime);
            // Opens the picker at the current hour and minute.
            timePicker.setTime(date[3], date[4]);
            timePicker.show();
        } else if (viewId == R.id.tv_pick_photo) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        } else if (viewId == R.id.tv_save) {
            // A result must be chosen; the saved type is the index plus one.
            if (typeIndex < 0) {
                CommonUI.showTipInfo(this, R.string.period_ovulation_choose);
                return;
            }
            OvulationTestEditRequest request = new OvulationTestEditRequest();
            // A null id makes the request an add, and any other id an update.
            request.setId(id == 0 ? null : id);
            request.setOvulateType(typeIndex + 1);
            request.setRecordTime(recordTime);
            // The wait dialog is hidden by the response handler, or by the upload callback when
            // the upload fails.
            showWaitDialog();
            if (photoPath == null) {
                saveRequestId = PeriodEngine.singleton().getPeriodMgr().editOvulationTest(request);
                return;
            }
            // The photo is uploaded first, so the save request can carry its URL.
            BTEngine.singleton().getCommonMgr().uploadImage(photoPath, new FileUploadListener() {
                @Override
                public void onFileUpload(int code, int uploadCode, FileData fileData) {
                    // Called on the upload thread.
                    runOnUiThread(() -> {
                        if (code == 0 && fileData != null) {
                            // The first URL returned for the uploaded file becomes the test's
                            // picUrl.
                            request.setPicUrl(ImageUrlImpl.getInstance().getFileUrl(fileData)[0]);
                            saveRequestId = PeriodEngine.singleton().getPeriodMgr().editOvulationTest(request);
                        } else {
                            hideWaitDialog();
                            CommonUI.showError(OvulationTestEditActivity.this, code);
                        }
                    });
                }

                @Override
                public void onFileUploadProgress(long currentSize, long totalSize) {
                }
            });
        }
    }

    /**
     * Midnight of the given time's day, rebuilt from its year, month and day.
     */
    private static long dayStart(long time) {
        int[] ymd = DateUtils.getYearMonthDayFromTime(time);
        return DateUtils.getSelectTime(ymd[0], ymd[1], ymd[2]);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        BTMessageLooper.OnMessageListener listener = new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Drops responses that do not belong to this screen's save request.
                if (requestId == 0 || requestId != saveRequestId) {
                    return;
                }
                saveRequestId = 0;
                hideWaitDialog();
                if (isMessageOK(msg)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String error = getErrorInfo(msg);
                    if (!TextUtils.isEmpty(error)) {
                        CommonUI.showError(OvulationTestEditActivity.this, error);
                    } else {
                        CommonUI.showError(OvulationTestEditActivity.this, msg.arg1);
                    }
                }
            }
        };
        // Add and update share one handler because both end the same way, with a result or an
        // error.
        registerMessageReceiver("/period/ovulate/add", listener);
        registerMessageReceiver("/period/ovulate/update", listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker exists only if the time row was ever tapped.
        if (timePicker != null) {
            timePicker.destory();
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_Ovulation_Test_Edit";
    }
}
