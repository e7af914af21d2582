/*
 * Binds each email export record to a row showing its keywords, creation time and a sent or
 * processing label.
 */
package com.torsator.crm.mine.adapter;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.DataExportRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExportRecordEmailAdapter extends BaseQuickAdapter<DataExportRecordBean, BaseViewHolder> {
    public ExportRecordEmailAdapter(int layoutResId,@Nullable List<DataExportRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataExportRecordBean item) {
        helper.setText(R.id.title, item.keywords)
                .setText(R.id.time,item.export_ctime)
                .setText(R.id.down_load,item.send_status == 1?"已发送":"处理中");
        // Only send_status 1 counts as sent. Any other value marks the view selected, so
        // state-based styling can set pending rows apart.
        helper.getView(R.id.down_load).setSelected(item.send_status != 1);
    }

}
