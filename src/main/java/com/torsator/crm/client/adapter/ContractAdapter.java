/*
 * Binds a ContractBean to a contract row. Each field gets a label prefix and is added as-is with
 * no empty checks, and the detail button is registered for child-click callbacks.
 */
package com.torsator.crm.client.adapter;

import com.torsator.crm.R;
import com.torsator.crm.client.model.ContractBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContractAdapter extends BaseQuickAdapter<ContractBean, BaseViewHolder> {

    public ContractAdapter(int layoutResId, List<ContractBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractBean item) {
        // The amount is added after the ¥ sign with no number formatting.
        helper.setText(R.id.company_name, item.company)
                .setText(R.id.money, "¥" + item.amount)
                .setText(R.id.number, "编号：" + item.number)
                .setText(R.id.contacts, "联系人：" + item.name)
                .setText(R.id.phone_number, "电话：" + item.phone_number)
                .setText(R.id.remark, "跟进记录：" + item.follow_note)
                .setText(R.id.time, "签订时间：" + item.ctime).addOnClickListener(R.id.detail);
    }
}
