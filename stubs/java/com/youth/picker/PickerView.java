// Stand-in for PickerView (com.youth.picker:pickerview), which no registry serves here: a bottom popup that picks a first-level item, then one of its second-level items.
package com.youth.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.youth.picker.adapter.DataAdapter;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

public class PickerView extends PopupWindow {

    private static final String NOT_PICKED = "请选择";

    private final Activity mActivity;
    private final PickerData mData;
    private final RadioButton mTextFirst;
    private final RadioButton mTextSecond;
    private final ListView mList;
    private OnPickerClickListener mListener;
    private boolean mShowingSecond;

    public PickerView(Activity activity, PickerData data) {
        super(activity);
        mActivity = activity;
        mData = data;

        View content = LayoutInflater.from(activity).inflate(R.layout.picker_view, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.AnimBottom);

        mTextFirst = (RadioButton) content.findViewById(R.id.mTextFirst);
        mTextSecond = (RadioButton) content.findViewById(R.id.mTextSecond);
        mList = (ListView) content.findViewById(R.id.pickerList);
        mList.setEmptyView(content.findViewById(R.id.picker_list_empty_data));

        mTextFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstList();
            }
        });
        mTextSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData.getFirstText() != null) {
                    showSecondList();
                } else {
                    showFirstList();
                }
            }
        });
        content.findViewById(R.id.pickerConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked((String) parent.getAdapter().getItem(position));
            }
        });
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        mListener = listener;
    }

    public void show() {
        show(mActivity.getWindow().getDecorView());
    }

    public void show(View parent) {
        String first = mData.getFirstText();
        if (first == null) {
            mTextFirst.setText(NOT_PICKED);
            mTextSecond.setVisibility(View.GONE);
            showFirstList();
        } else {
            mTextFirst.setText(first);
            String second = mData.getSecondText();
            mTextSecond.setText(second == null ? NOT_PICKED : second);
            mTextSecond.setVisibility(View.VISIBLE);
            if (hasSecondList(first)) {
                showSecondList();
            } else {
                showFirstList();
            }
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void onItemPicked(String text) {
        if (!mShowingSecond) {
            mData.setFirstText(text);
            mData.setSecondText(null);
            mTextFirst.setText(text);
            if (mListener != null) {
                mListener.OnPickerClick(mData);
            }
            if (hasSecondList(text)) {
                mTextSecond.setText(NOT_PICKED);
                mTextSecond.setVisibility(View.VISIBLE);
                showSecondList();
            } else {
                mTextSecond.setVisibility(View.GONE);
                confirm();
            }
        } else {
            mData.setSecondText(text);
            mTextSecond.setText(text);
            if (mListener != null) {
                mListener.OnPickerClick(mData);
            }
            confirm();
        }
    }

    private boolean hasSecondList(String firstText) {
        String[] seconds = mData.getSecondDatas(firstText);
        return seconds != null && seconds.length > 0;
    }

    private void showFirstList() {
        mShowingSecond = false;
        mTextFirst.setChecked(true);
        mTextSecond.setChecked(false);
        // A new adapter each time: DataAdapter.setList keeps the old rows for an empty list.
        mList.setAdapter(new DataAdapter(mActivity, mData.getFirstDatas()));
    }

    private void showSecondList() {
        mShowingSecond = true;
        mTextFirst.setChecked(false);
        mTextSecond.setChecked(true);
        mList.setAdapter(new DataAdapter(mActivity, mData.getSecondDatas(mData.getFirstText())));
    }

    private void confirm() {
        if (mListener != null) {
            mListener.OnPickerConfirmClick(mData);
        }
        dismiss();
    }
}
