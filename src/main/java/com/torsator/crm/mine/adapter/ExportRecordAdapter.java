/*
 * Binds each export record to a list row. The file name and export time fill the title and time
 * views. The download view's label follows the record's state, and clicks on it go to the
 * adapter's child-click listener.
 */
package com.torsator.crm.mine.adapter;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.DataExportRecordBean;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExportRecordAdapter extends BaseQuickAdapter<DataExportRecordBean, BaseViewHolder> {
    public ExportRecordAdapter(int layoutResId,@Nullable List<DataExportRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataExportRecordBean item) {
        helper.setText(R.id.title, item.file_name)
                .setText(R.id.time,item.export_time)
                .addOnClickListener(R.id.down_load);
        // A non-empty local path means the file is already on the device, so the button offers
        // sharing. Otherwise send_status 0 shows processing and any other value shows download.
        if (StringTool.isEmpty(item.loca_file_path)) {
            //生成中
            if(item.send_status == 0){
                helper.setText(R.id.down_load,"处理中");

            }else {
                //1 生成完成，下载
                helper.setText(R.id.down_load,"下载");

            }
        }else{

            //已下载 分享
            helper.setText(R.id.down_load,"分享");

        }

    }
}
