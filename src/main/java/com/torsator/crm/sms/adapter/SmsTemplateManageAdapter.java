/*
 * Renders each SMS template row with its name, signature-prefixed content and reject reason, plus
 * a rounded status badge whose text and color depend on audit_status. The option_list appears only
 * when audit_status is 2, unless the host sets hiddenOption, which hides it on every row. Copy and
 * send are registered as child clicks so the host's child-click listener handles them.
 */
package com.torsator.crm.sms.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.untils.DisplayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class SmsTemplateManageAdapter extends BaseQuickAdapter<SmsModelListBean, BaseViewHolder> {

    public boolean hiddenOption = false ;

    public SmsTemplateManageAdapter(int layoutResId, List<SmsModelListBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SmsModelListBean item) {
        helper.setText(R.id.t_name, item.model_name)
                .setText(R.id.msg, item.signature+ item.content)
                .setText(R.id.reason, item.reject_reason);
        // setVisible makes option_list invisible rather than gone, so a row keeps its height in
        // either branch.
        if (hiddenOption){
            helper.setVisible(R.id.option_list, !hiddenOption);
        } else {
            helper.setVisible(R.id.option_list, item.audit_status == 2);
        }

        // The reason view is gone when audit_status is 0 and shown for every other value.
        helper.setGone(R.id.reason, item.audit_status == 0);

        String status ;
        String statusColor ;
        if (item.audit_status == 0){
            status = "审核失败";
            statusColor ="#FF4C4C";
        } else if (item.audit_status == 1){
            status = "审核中";
            statusColor ="#0876F4";
        } else {
            status = "审核完成";
            statusColor ="#FC8B4D";
        }

        TextView view = helper.getView(R.id.t_status);
        view.setText(status);
        // A new drawable with a 10 dp corner radius is built on every bind, so a recycled row's
        // badge color follows the item it currently shows.
        view.setBackground(new DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(), 10.0F))
                .setSolidColor(Color.parseColor(statusColor))
                .build());

        helper.addOnClickListener(R.id.copy)
                .addOnClickListener(R.id.send);

    }
}
