// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no registry serves here: a dialog of number pickers for the shown date fields.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Unlike the library's TimePickerView, which is a picker view of scrolling wheels, this stub shows
 * a platform AlertDialog with one NumberPicker column for each field switched on in the type
 * array.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    // The picked value of each field; month is 0-based as in Calendar.
    private final int[] mValues = new int[FIELDS.length];
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate, Calendar endDate) {
        mContext = context;
        mListener = listener;
        mType = type;
        mStartDate = startDate;
        mEndDate = endDate;
        setDate(Calendar.getInstance());
    }

    /** The date the pickers open at; it is kept within the range. */
    public void setDate(Calendar date) {
        for (int i = 0; i < FIELDS.length; i++) {
            mValues[i] = date.get(FIELDS[i]);
        }
        updateBounds();
    }

    public void show() {
        LinearLayout columns = new LinearLayout(mContext);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            mPickers[i] = null;
            if (i >= mType.length || !mType[i]) {
                continue;
            }
            LinearLayout column = new LinearLayout(mContext);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView label = new TextView(mContext);
            label.setText(LABELS[i]);
            label.setGravity(Gravity.CENTER);
            column.addView(label);

            final int index = i;
            NumberPicker picker = new NumberPicker(mContext);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mValues[index] = FIELDS[index] == Calendar.MONTH ? newVal - 1 : newVal;
                    updateBounds();
                }
            });
            mPickers[i] = picker;
            column.addView(picker);
            columns.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        updateBounds();

        new AlertDialog.Builder(mContext)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onTimeSelect(toCalendar().getTime(), null);
                        }
                    }
                })
                .show();
    }

    /**
     * Narrows each field to what the range allows given the fields above it, clamps the values,
     * and shows the new bounds on the pickers.
     */
    private void updateBounds() {
        boolean atStart = mStartDate != null;
        boolean atEnd = mEndDate != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int min;
            int max;
            if (i == 0) {
                min = mStartDate != null ? mStartDate.get(Calendar.YEAR) : DEFAULT_START_YEAR;
                max = mEndDate != null ? mEndDate.get(Calendar.YEAR) : DEFAULT_END_YEAR;
            } else {
                Calendar prefix = toCalendar(i);
                min = prefix.getActualMinimum(FIELDS[i]);
                max = prefix.getActualMaximum(FIELDS[i]);
                if (atStart) {
                    min = Math.max(min, mStartDate.get(FIELDS[i]));
                }
                if (atEnd) {
                    max = Math.min(max, mEndDate.get(FIELDS[i]));
                }
            }
            mValues[i] = Math.max(min, Math.min(max, mValues[i]));
            // The next field is bounded by the range only while this one sits on the range's edge.
            atStart = atStart && mValues[i] == mStartDate.get(FIELDS[i]);
            atEnd = atEnd && mValues[i] == mEndDate.get(FIELDS[i]);

            NumberPicker picker = mPickers[i];
            if (picker != null) {
                int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
                // Lower the minimum first so the old maximum never falls below it.
                picker.setMinValue(Math.min(picker.getMinValue(), min + shift));
                picker.setMaxValue(max + shift);
                picker.setMinValue(min + shift);
                picker.setValue(mValues[i] + shift);
            }
        }
    }

    private Calendar toCalendar() {
        return toCalendar(FIELDS.length);
    }

    /** A calendar with the first count fields set from the picked values and the rest at their start. */
    private Calendar toCalendar(int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, mValues[0]);
        calendar.set(Calendar.MONTH, count > 1 ? mValues[1] : 0);
        calendar.set(Calendar.DAY_OF_MONTH, count > 2 ? mValues[2] : 1);
        calendar.set(Calendar.HOUR_OF_DAY, count > 3 ? mValues[3] : 0);
        calendar.set(Calendar.MINUTE, count > 4 ? mValues[4] : 0);
        calendar.set(Calendar.SECOND, count > 5 ? mValues[5] : 0);
        return calendar;
    }
}
