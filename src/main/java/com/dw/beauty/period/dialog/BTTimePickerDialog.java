/*
 * Shows an hour and minute wheel picker inside the dialog built by the base class and reports the
 * chosen time to a listener on confirm. The constructor inflates and configures both wheels,
 * builds the dialog, then fills 24 hour labels and 60 minute labels. setTime is the only path that
 * hands those labels to the wheels and scrolls them to the matching entries. Wheel scrolls come
 * back through onSelected, which updates hour, minute and their two-digit texts; the title and the
 * confirm callback both read these shared fields.
 */
package com.dw.beauty.period.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dw.aoplog.AopLog;
import com.dw.beauty.period.R;
import com.dw.beauty.period.view.wheel.BTWheelView;

import java.util.ArrayList;

/**
 * Package:com.dw.beauty.period.dialog
 * ClassName:BTTimePickerDialog
 * Description:Time picker dialog
 **/
@SuppressLint("InflateParams")
public class BTTimePickerDialog extends BTWheelBaseDialog {

    /**
     * Callback fired only from onClick on the confirm view, with the hour and minute fields as
     * they stand at that moment.
     */
    public interface OnBTTimeSelectedListener{
        void onTimeSeted(int hour, int min);
    }

    private OnBTTimeSelectedListener listener;
    private BTWheelView hourWheel, minuteWheel;
    private ArrayList<BTWheelView.WheelItem> hourItems, minuteItems;

    /**
     * Two-digit labels shown in the title, kept in step with hour and minute by setTime and the
     * per-wheel selection handlers; both stay null until one of those runs.
     */
    private String hourText, minuteText;
    private int hour, minute;

    /**
     * createView must run before create because create installs that view as the window content;
     * the wheels stay empty after construction until setTime is called.
     */
    public BTTimePickerDialog(Context context, boolean canceledOnTouchOutside) {
        super(context);
        View view = createView();
        create(canceledOnTouchOutside, view);
        populateItems();
    }

    /**
     * Inflates with no parent, which is why the class suppresses the InflateParams lint. Both
     * confirm and cancel route their clicks to this object's onClick.
     */
    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.bt_time_picker_dialog, null);
        mTitleTv = view.findViewById(R.id.title_tv);
        hourWheel = view.findViewById(R.id.hour);
        minuteWheel = view.findViewById(R.id.min);

        mConfirmTv = view.findViewById(R.id.confirm_tv);
        mCancelTv = view.findViewById(R.id.cancel_tv);

        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        setupWheels();
        return view;
    }

    public void setOnBTTimeSelectedListener(OnBTTimeSelectedListener l) {
        listener = l;
    }

    private void setupWheels() {
        // Three quarters of the screen width, the same width the base class gives the dialog
        // window.
        int width = (int) (mScreenWidth * 0.75f);
        hourWheel.setOnBTWheelViewSelectedListener(this);
        // The order tag is what onSelected uses to tell the two wheels apart, since both report to
        // the same listener.
        hourWheel.setWheelOrder(BTWheelView.WHEELORDER.FIRST);
        hourWheel.setWheelCount(3);
        hourWheel.setWheelTextSize(16);
        hourWheel.setHalfOffset(1);
        hourWheel.setParentViewWidth(width);
        minuteWheel.setOnBTWheelViewSelectedListener(this);
        minuteWheel.setWheelOrder(BTWheelView.WHEELORDER.SECOND);
        minuteWheel.setWheelCount(3);
        minuteWheel.setWheelTextSize(16);
        minuteWheel.setHalfOffset(1);
        minuteWheel.setParentViewWidth(width);
    }

    /**
     * Labels are zero-padded, so 7 becomes "07", and each label's index equals its value, e.g.
     * hour 7 sits at index 7. Items are appended, so this is meant to run once, from the
     * constructor.
     */
    private void populateItems() {
        // destory sets the lists to null, so they are created here on demand.
        if (hourItems == null)
            hourItems = new ArrayList<>();

        for ( int i=0; i<24; i++ ) {
            BTWheelView.WheelItem item;
            if ( i < 10 )
                item = new BTWheelView.WheelItem("0"+i);
            else
                item = new BTWheelView.WheelItem(String.valueOf(i));
            hourItems.add(item);
        }

        if (minuteItems == null)
            minuteItems = new ArrayList<>();

        for ( int i=0; i< 60; i++ ) {
            BTWheelView.WheelItem item;
            if ( i < 10 )
                item = new BTWheelView.WheelItem("0"+i);
            else
                item = new BTWheelView.WheelItem(String.valueOf(i));
            minuteItems.add(item);
        }
    }

    /**
     * A negative argument leaves that part unchanged: setTime(-1, 30) keeps the previous hour and
     * text but sets minute 30 and "30". Both wheels are refreshed either way.
     */
    public void setTime(int hour, int min) {
        if ( hour >= 0 ) {
            this.hour = hour;
            if ( this.hour < 10 )
                hourText = "0"+this.hour;
            else
                hourText = String.valueOf(this.hour);
        }
        if ( min >= 0 ){
            this.minute = min;
            if ( this.minute < 10 )
                minuteText = "0"+this.minute;
            else
                minuteText = String.valueOf(this.minute);
        }
        refreshWheels();
    }

    /**
     * Reloads the full item lists into both wheels on every call, then selects the entries
     * matching the current fields and rewrites the title.
     */
    private void refreshWheels() {
        hourWheel.setData(hourItems);
        hourWheel.setselection(findHourIndex(), true, false);

        minuteWheel.setData(minuteItems);
        minuteWheel.setselection(findMinuteIndex(), true, false);

        updateTitle();
    }

    /**
     * Parses each label back to an int and returns the first index whose value equals hour. It
     * returns 0 (the "00" entry) when nothing matches, e.g. hour 25 or lists set to null by
     * destory.
     */
    private int findHourIndex() {
        if ( hourItems != null ) {
            for (int i = 0; i < hourItems.size(); i++) {
                BTWheelView.WheelItem item = hourItems.get(i);
                if (item == null || TextUtils.isEmpty(item.title))
                    continue;
                if (Integer.valueOf(hour).equals(Integer.valueOf(item.title)))
                    return i;
            }
        }
        return 0;
    }

    private int findMinuteIndex() {
        if ( minuteItems != null ) {
            for (int i = 0; i < minuteItems.size(); i++) {
                BTWheelView.WheelItem item = minuteItems.get(i);
                if (item == null || TextUtils.isEmpty(item.title))
                    continue;
                if (Integer.valueOf(minute).equals(Integer.valueOf(item.title)))
                    return i;
            }
        }
        return 0;
    }

    /**
     * Invoked by the base dialog's cancel listener when the dialog is cancelled by back or an
     * outside touch.
     */
    @Override
    protected void resetWheel() {
        if (hourWheel != null)
            hourWheel.resetWheel();
        if (minuteWheel != null)
            minuteWheel.resetWheel();
    }

    /**
     * Taps are ignored while either wheel is still moving, so the reported time is from settled
     * wheels. Both buttons dismiss, but only confirm notifies the listener, after the dismiss.
     */
    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        if (isWheelsScrolling())
            return;

        if ( mDialog != null )
            mDialog.dismiss();

        if (mConfirmTv.equals(v)) {
            if (listener != null)
                listener.onTimeSeted(hour, minute);
        }
    }

    /**
     * True only when both wheels exist and at least one of them has not finished its scroll.
     */
    private boolean isWheelsScrolling() {
        return hourWheel != null && minuteWheel != null
                && (!hourWheel.isFinished() || !minuteWheel.isFinished());
    }

    /**
     * Orders other than FIRST and SECOND change nothing, but the title is still rewritten.
     */
    @Override
    public void onSelected(int position, int order) {
        if ( order == BTWheelView.WHEELORDER.FIRST ) {
            onHourSelected(position);
        } else if ( order == BTWheelView.WHEELORDER.SECOND ) {
            onMinuteSelected(position);
        }
        updateTitle();
    }

    /**
     * Out-of-range positions or blank items leave hour and hourText at their previous values.
     */
    private void onHourSelected(int position) {
        if ( hourItems != null && position >= 0 && position < hourItems.size() ) {
            BTWheelView.WheelItem item = hourItems.get(position);
            if ( item != null && !TextUtils.isEmpty(item.title) ) {
                hour = Integer.valueOf(item.title);
                hourText = item.title;
            }
        }
    }

    private void onMinuteSelected(int position) {
        if ( minuteItems != null && position >= 0 && position < minuteItems.size() ) {
            BTWheelView.WheelItem item = minuteItems.get(position);
            if ( item != null && !TextUtils.isEmpty(item.title) ) {
                minute = Integer.valueOf(item.title);
                minuteText = item.title;
            }
        }
    }

    private void updateTitle() {
        if ( mTitleTv != null ) {
            mTitleTv.setText(mContext.getString(R.string.str_bt_dialog_time_format, hourText, minuteText));
        }
    }

    /**
     * Releases both wheels and drops the item lists; nothing in this class refills them
     * afterwards.
     */
    public void destory() {
        if (hourWheel != null)
            hourWheel.destory();
        if (minuteWheel != null)
            minuteWheel.destory();

        if (hourItems != null) {
            hourItems.clear();
            hourItems = null;
        }
        if (minuteItems != null) {
            minuteItems.clear();
            minuteItems = null;
        }
    }

}
