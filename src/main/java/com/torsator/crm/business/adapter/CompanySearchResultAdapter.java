package com.torsator.crm.business.adapter;

import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.business.model.CompanyListBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Lists company search hits. A company with no phone number is shown without a number.
 */
public class CompanySearchResultAdapter extends BaseQuickAdapter<CompanyListBean, BaseViewHolder> {
    public CompanySearchResultAdapter(int layoutResId, @Nullable List<CompanyListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CompanyListBean item) {
        // Land lines in phone_list take priority, and the first hand_phone is used only when
        // phone_list is empty. Both lists must be non-null.
        CompanyListBean.PhoneDetailBean phone = null;
        if (item.phone_list.size()>0){
            phone = item.phone_list.get(0);
        }else {
            if (item.hand_phone.size()>0){
                phone = item.hand_phone.get(0);
            }
        }
        // With no number at all the row is still filled, with an empty number and unknown contact.
        // The index is 1-based, so adapter position 0 is shown as "1".
        helper.setText(R.id.index, String.format("%d", helper.getAdapterPosition() + 1))
                .setText(R.id.company_name, Html.fromHtml(item.company_name))
                .setText(R.id.phone_number, phone == null ? "" : phone.tel)
                .setText(R.id.province, item.city);
        if (StringTool.isEmpty(item.note)) {
            helper.getView(R.id.remark).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.remark, Html.fromHtml("经营范围："+item.note));
        }

        helper.setVisible(R.id.yixiang, item.willing == 1);
        if (phone == null || StringTool.isEmpty(phone.name)) {
            helper.setText(R.id.people_name, "联系人:未知");
        } else {
            helper.setText(R.id.people_name, phone.name);
        }
        // This overwrites the plain number set above. Users with vip_type 0 see it masked by
        // hidePhoneNumber.
        if (phone != null && UserBean.getInstance().user_info.vip_type==0){//普通用户显示隐藏处理后的号码
            helper.setText(R.id.phone_number, StringTool.hidePhoneNumber(phone.tel));
        }

    }

}
