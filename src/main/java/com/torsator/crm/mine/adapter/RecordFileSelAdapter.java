/*
 * Lists file-system entries for choosing a recording path, showing each entry's name with a
 * directory or file icon.
 */
package com.torsator.crm.mine.adapter;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.call.model.FileInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordFileSelAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {
    public RecordFileSelAdapter(int layoutResId, @Nullable List<FileInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoBean item) {
        helper.setText(R.id.title, item.fileName);
        // Both branches set the icon, so a recycled row never keeps the previous entry's image.
        if(item.isDirectory){
            helper.setImageResource(R.id.icon,R.drawable.icon_record_path_directory);
        }else{
            helper.setImageResource(R.id.icon,R.drawable.icon_record_path_file);
        }
    }
}
