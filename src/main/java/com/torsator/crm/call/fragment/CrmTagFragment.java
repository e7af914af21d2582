/*
 * Shows the server's customizable label groups as TagViews and reports which labels the user has
 * selected. initView reads the optional CRM and phone JSON arguments and hides the confirm button.
 * initData posts a request for the label list, and configView rebuilds contentView from it,
 * preselecting items whose name appears in the CRM's label_list. getTags then collects the codes
 * of the selected items across all groups.
 */
package com.torsator.crm.call.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.client.view.TagView;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrmTagFragment extends BaseFragment{
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.confirm_btn)
    BLTextView confirmBtn;


    /**
     * Stays null until the first successful response, in which case getTags returns an empty list.
     */
    private List<GlobalLabelBean> list;
    private CrmBean crmBean;
    private PhoneNumberBean phoneNumberBean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        Bundle args=getArguments();
        if(args!=null){
           String crm= args.getString("crm");
           if(crm!=null){
               crmBean=JSON.parseObject(crm,CrmBean.class);

           }
            String phone= args.getString("phone");
            if(phone!=null){
                phoneNumberBean=JSON.parseObject(phone,PhoneNumberBean.class);
            }
        }
        // The layout's confirm button is hidden in this fragment.
        confirmBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The post request is sent with no body parameters.
        HttpTask.startPostRequest(getActivity(), "/api/get_customize_label_list", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> response) {
                // If label_list is absent, parsing yields null, so an empty list is used instead.
                list= JSON.parseArray(JSON.toJSONString(response.data.get("label_list")), GlobalLabelBean.class);
                if(list==null){
                    list=new ArrayList<>();
                }
                configView();
            }

            @Override
            public void failure(Request.Result response) {
                ToastUtils.showShort(response.msg);
            }
        });
    }

    private void configView() {
        // The view is cleared first so that a repeated load replaces the groups instead of
        // duplicating them.
        contentView.removeAllViews();
        for(GlobalLabelBean labelBean:list){
            if(crmBean!=null&&crmBean.label_list!=null){
                for(GlobalLabelBean.GlobalLabelItem item:labelBean.items){
                    // Preselection matches on item name while getTags returns item code. A
                    // label_list holding "VIP" selects the item named "VIP", and getTags then
                    // yields that item's code. This code only ever sets select to true.
                    if(crmBean.label_list.contains(item.name)){
                        item.select=true;
                    }
                }
            }
            TagView tagView=new TagView(getActivity());
            tagView.setTitle(labelBean.title);
            tagView.setList(labelBean.items);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // 13 is given in dp and converted to pixels for the device's screen density.
            params.topMargin= DisplayUtils.dp2px(getActivity(),13);
            tagView.setLayoutParams(params);
            contentView.addView(tagView);
        }
    }





    /**
     * Codes come out in group order and then item order; each group's items list must be non-null.
     */
    public List<String> getTags() {
        List<String> tags=new ArrayList<>();
        if(list==null){
            return tags;
        }
        for(GlobalLabelBean label:list){
            for(GlobalLabelBean.GlobalLabelItem item:label.items){
                if(item.select){
                    tags.add(item.code);
                }
            }
        }
        return tags;
    }
}
