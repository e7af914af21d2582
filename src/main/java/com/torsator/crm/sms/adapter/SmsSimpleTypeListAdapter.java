/*
 * Shows SmsModelListBean templates by their content alone, hiding the name and status views in the
 * row layout. Copy and send are exposed as child clicks for the host to handle.
 */
package com.torsator.crm.sms.adapter;

import com.torsator.crm.R;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SmsSimpleTypeListAdapter extends BaseQuickAdapter<SmsModelListBean, BaseViewHolder> {

    /**
     * Set by the host before rows are bound; when true, option_list is made invisible on every
     * row.
     */
    public boolean hiddenOption = false ;

    public SmsSimpleTypeListAdapter(int layoutResId, List<SmsModelListBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsModelListBean item) {
        helper.setText(R.id.msg, item.content)
        .setVisible(R.id.t_name, false)
                .setVisible(R.id.t_status, false);
        helper.setVisible(R.id.option_list, !hiddenOption);
        helper.addOnClickListener(R.id.copy)
                .addOnClickListener(R.id.send);

    }
}
