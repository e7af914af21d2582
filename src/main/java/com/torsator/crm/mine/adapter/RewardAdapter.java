/*
 * Binds each reward record to a row with account, time, spend, commission and the
 * commission-to-spend ratio as a percentage.
 */
package com.torsator.crm.mine.adapter;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.RewardBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<RewardBean, BaseViewHolder> {
    public RewardAdapter(int layoutResId, @Nullable List<RewardBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardBean item) {
        helper.setText(R.id.account,"账号："+item.reward_phone)
                .setText(R.id.time,item.ctime)
                .setText(R.id.consume,"消费金额："+item.payment_amount)
                .setText(R.id.commission,"返现佣金："+item.reward_amount);
        // Only a positive spend is divided, which avoids division by zero. For example, reward 5
        // on payment 200 gives 5 / 200 * 100, shown as 2.50%. Zero or negative spend shows 0.00%.
        if(item.payment_amount > 0) {
            helper.setText(R.id.ratio, "返现比例：" + String.format("%.2f", item.reward_amount / item.payment_amount * 100)+"%");

        }else{
            helper.setText(R.id.ratio, "返现比例：0.00%");
        }
    }
}
