/*
 * Binds each order to a row with its title, amount after a yuan sign, payment number and time. A
 * clickable status badge appears only for orders awaiting payment or cancelled.
 */
package com.torsator.crm.mine.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.OrderListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.view.BLTextView;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {
    public OrderListAdapter(int layoutResId,@Nullable List<OrderListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean item) {
        // The amount is appended unformatted after the ¥ sign, and the payment number after its
        // label.
        helper.setText(R.id.title,item.title)
                .setText(R.id.price,"¥"+item.actual_amount)
                .setText(R.id.order_number,"订单编号："+item.payment_uuid)
                .setText(R.id.time,item.older_time)
                .addOnClickListener(R.id.orderStatus);

        BLTextView orderStatus = helper.getView(R.id.orderStatus);
        // The badge is reset to hidden on every bind because views are recycled. pay_status 0 and
        // 3 show it again with their own label, while 1, 2 and any other value leave it hidden.
        orderStatus.setVisibility(View.GONE);
        //0待支付 3取消支付，其余状态不显示
        switch (item.pay_status){
            case 0:
                orderStatus.setText("待支付");
                orderStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                break;
            case 3:
                orderStatus.setVisibility(View.VISIBLE);
                orderStatus.setText("取消支付");
                break;
        }
    }
}
