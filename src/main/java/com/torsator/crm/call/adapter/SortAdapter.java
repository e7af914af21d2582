/*
 * Binds a list of contacts to list-view rows, showing each name, a check mark for selected
 * contacts and a letter header above the first contact of each first-letter group. Rows reuse
 * their inflated views through a holder kept in the view's tag. The header decision asks
 * getPositionForSection for the first index with the same letter.
 */
package com.torsator.crm.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.call.model.ContactsBean;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactsBean> list;

    public SortAdapter(Context mContext, List<ContactsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final ContactsBean mContent = list.get(position);
        // A null view means no recycled row is available, so the layout is inflated and its
        // children are looked up once; later binds read them back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.contacts_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            viewHolder.checkView = (ImageView) view.findViewById(R.id.check_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //获取与当前项首字母相同的第一项的位置
        int section = getPositionForSection(list.get(position).getFirstLetter());

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == section) {
            // The header shows only when this row is the earliest with its letter, so equal
            // letters must sit next to each other; for letters a, A, b, rows 0 and 2 show "A" and
            // "B" and row 1 hides its header.
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(mContent.getFirstLetter().toUpperCase());
        } else {
            // GONE rather than INVISIBLE removes the header space from a recycled row that showed
            // one before.
            viewHolder.catalog.setVisibility(View.GONE);
        }

        viewHolder.name.setText(this.list.get(position).getName());
        viewHolder.checkView.setVisibility(mContent.isSelect?View.VISIBLE:View.INVISIBLE);

        return view;

    }


    /**
     * 返回首字母与给定字母相同（忽略大小写）的第一项的位置，没有则返回 -1
     */
    public int getPositionForSection(String sectionIndex) {
        // Scans from the start on every call and compares without regard to case, so each row bind
        // costs time linear in the list size.
        for (int i = 0; i < getCount(); i++) {

            if (sectionIndex.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    final static class ViewHolder {
        TextView catalog;
        TextView name;
        ImageView checkView;
    }
}
