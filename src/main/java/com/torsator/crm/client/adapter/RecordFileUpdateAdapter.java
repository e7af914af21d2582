/*
 * Binds a FileInfoBean to a row in a file list. It shows the file name and time, a directory or
 * file icon based on isDirectory, and a selection mark from isSel, and registers play_recode for
 * child-click callbacks.
 */
package com.torsator.crm.client.adapter;

import com.torsator.crm.R;
import com.torsator.crm.call.model.FileInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordFileUpdateAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {

    public RecordFileUpdateAdapter (int layoutResId, List<FileInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileInfoBean item) {

        holder.setText(R.id.title,item.fileName).setText(R.id.time,item.time);
        // Both branches set the icon, so a recycled row never keeps the previous item's icon.
        if (item.isDirectory){
            holder.setImageResource(R.id.icon,R.drawable.icon_record_path_directory);

        }else {
            holder.setImageResource(R.id.icon,R.drawable.icon_record_path_file);
        }
        // The selection mark follows item.isSel on every bind, so changing that flag and rebinding
        // updates it.
        holder.setVisible(R.id.selectIcon,item.isSel);
        holder.addOnClickListener(R.id.play_recode);
    }

}
