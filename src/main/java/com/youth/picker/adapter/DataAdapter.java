/*
 * Feeds a string array to a list view, one row per element, each row a text view inflated from the
 * data_textview layout; setList swaps the array and tells the view to redraw.
 */
package com.youth.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youth.picker.R;

public class DataAdapter extends BaseAdapter {
    private String[] mDatas;
    private Context context;

    public DataAdapter(Context context, String[] datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.length;
    }
    @Override
    public Object getItem(int position) {
        return mDatas[position];
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; the recycled convertView is not reused.
        View view = View.inflate(context, R.layout.data_textview, null);
        TextView text = (TextView) view.findViewById(R.id.data_text);
        text.setText(mDatas[position]);
        return text;
    }
    public void setList(String[] datas) {
        // The array is replaced only when the new one is non-null and has elements; a null or
        // empty array keeps the old rows, yet observers are still notified.
        if(datas != null && datas.length > 0) {
            this.mDatas = datas;
        }
        notifyDataSetChanged();
    }
}
