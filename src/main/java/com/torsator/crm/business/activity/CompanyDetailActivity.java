/*
 * Shows one company's details. startCompanyDetailActivity puts the bean into the launch bundle as
 * JSON. initData parses it back, fills each labeled field or hides its view when the value is
 * empty, and adds one text row per contact, taking phone_list first and then hand_phone. Tapping
 * the call view lists the separate phone_number entries; once CALL_PHONE is granted, the app calls
 * the chosen number. initData needs the companyBean extra to be present.
 */
package com.torsator.crm.business.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.business.model.CompanyListBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseActivity {

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.reg_capital)
    TextView reg_capital;
    @BindView(R.id.reg_date)
    TextView reg_date;
    @BindView(R.id.legal_person)
    TextView legal_person;
    @BindView(R.id.business_state)
    TextView business_state;
    @BindView(R.id.company_type)
    TextView company_type;
    @BindView(R.id.address)
    TextView address;
    /**
     * Parsed in initData and read again by onViewClicked; null until initData runs.
     */
    private CompanyListBean listBean;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.phone_number_container)
    LinearLayout phoneNumberContainer;

    /**
     * The bean travels as a JSON string under the key companyBean, which initData reads back with
     * the same key.
     */
    public static void startCompanyDetailActivity(CompanyListBean listBean) {
        Bundle bundle = new Bundle();
        bundle.putString("companyBean", JSON.toJSONString(listBean));
        PageManager.getInstance().startActivity(CompanyDetailActivity.class, false, bundle);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("企业详情");
        // Lets the business-scope text scroll inside its view when it is longer than the view.
        remark.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        listBean = JSON.parseObject(getIntent().getExtras().getString("companyBean"), CompanyListBean.class);

        // company_name is parsed as HTML, so any markup in it is rendered rather than shown as
        // text.
        companyName.setText(Html.fromHtml(listBean.company_name));

        // Address is the only conditional field that stays visible when empty, showing a
        // placeholder; the fields below are hidden instead.
        if (StringTool.isEmpty(listBean.address)) {
            address.setText("经营地址：暂无");
        } else {
            address.setText("经营地址：" + listBean.address);
        }
        if (StringTool.isEmpty(listBean.reg_capital)) {
            reg_capital.setVisibility(View.GONE);
        } else {
            reg_capital.setText("注册资本：" + listBean.reg_capital);
        }
        if (StringTool.isEmpty(listBean.reg_date)) {
            reg_date.setVisibility(View.GONE);
        } else {
            reg_date.setText("成立日期：" + listBean.reg_date);
        }
        if (StringTool.isEmpty(listBean.legal_person)) {
            legal_person.setVisibility(View.GONE);
        } else {
            legal_person.setText("企业法人：" + listBean.legal_person);
        }
        if (StringTool.isEmpty(listBean.business_state)) {
            business_state.setVisibility(View.GONE);
        } else {
            business_state.setText("经营状态：" + listBean.business_state);
        }
        if (StringTool.isEmpty(listBean.company_type)) {
            company_type.setVisibility(View.GONE);
        } else {
            company_type.setText("公司类型：" + listBean.company_type);
        }
        if (StringTool.isEmpty(listBean.note)) {
            remark.setVisibility(View.GONE);
        } else {
            // The note is also rendered as HTML, after its label.
            remark.setText(Html.fromHtml("经营范围：" + listBean.note));
        }

        // Company landlines come first, then mobile numbers; a null list is skipped. For example,
        // two phone_list entries and one hand_phone entry give three rows in that order.
        List<CompanyListBean.PhoneDetailBean> showsList = new ArrayList<>();
        if (listBean.phone_list != null) {
            showsList.addAll(listBean.phone_list);
        }
        if (listBean.hand_phone != null) {
            showsList.addAll(listBean.hand_phone);
        }
        for (int i = 0; i < showsList.size(); i++) {
            CompanyListBean.PhoneDetailBean shows = showsList.get(i);
            String showText = "";
            if (!StringTool.isEmpty(shows.name)) {
                showText += "联系人：" + shows.name;
            } else {
                showText += "联系人：未知";
            }
            if(!StringTool.isEmpty(shows.title)){
                showText += "·" + shows.title;
            }
            // A vip_type of 0 passes the number through StringTool.hidePhoneNumber; any other
            // value shows it in full. For example, an empty name, the title Manager and a nonzero
            // vip_type give "联系人：未知·Manager·" followed by the full tel.
            if (UserBean.getInstance().user_info.vip_type == 0) {
                showText += "·" + StringTool.hidePhoneNumber(shows.tel);
            } else {
                showText += "·" + shows.tel;
            }
            TextView textView = new TextView(this);
            textView.setText(showText);
            textView.setTextColor(getResources().getColor(R.color.color_666666));
            textView.setTextSize(16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get an 8dp top gap, so the list starts flush with its
            // container.
            if (i != 0) {
                layoutParams.topMargin = DisplayUtils.dip2px(this, 8);
            }
            phoneNumberContainer.addView(textView, layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_detail;
    }

    @OnClick({R.id.call_view})
    public void onViewClicked() {
        // Dials from phone_number, separate from the contact lists above; a null or empty
        // phone_number does nothing.
        if (listBean == null || listBean.phone_number == null || listBean.phone_number.size() == 0) return;
        // The list is copied into an array because asCenterList takes a String[].
        String[] items = new String[listBean.phone_number.size()];
        for (int i = 0; i < listBean.phone_number.size(); i++) {
            items[i] = listBean.phone_number.get(i);
        }
        new XPopup.Builder(this)
                .asCenterList(null, items, (position, text) -> {
                    // Permission is requested on each selection. The call starts only in
                    // onGranted, and no denial handler is given here.
                    XXPermissions.with(this)
                            .permission(Manifest.permission.CALL_PHONE)
                            .interceptor(new PermissionInterceptor("提示", "外呼功能需要获取系统拨号权限"))
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which is why CALL_PHONE is requested first; the
                                    // selected list text becomes the tel: URI.
                                    Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
                                    startActivity(dialIntent);
                                }
                            });
                })
                .show();
    }
}
