/*
 * Loads tag groups from the server, shows one TagView per group, and on confirm either returns the
 * groups to the previous screen or saves the selected tag codes. initView reads cid and isFilter
 * from the intent extras and creates the loading dialog, and onResume uses all three. onResume
 * picks the endpoint from isFilter and reloads on every resume, so coming back from the custom-tag
 * screen refreshes the groups. The list field is filled by the fetch callback, drawn by
 * configView, and read again by onViewClicked, which checks the select flag of each item in the
 * same GlobalLabelBean objects.
 */
package com.torsator.crm.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.client.view.TagView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 选择标签页面
 */
public class TagActivity extends BaseActivity {

    @BindView(R.id.content_view)
    LinearLayout contentView;

    /**
     * Null until the first successful response, and replaced by each later successful load;
     * onViewClicked returns early while it is null.
     */
    private List<GlobalLabelBean> list;
    /**
     * Chooses both the fetch endpoint in onResume and what the confirm button does in
     * onViewClicked.
     */
    private boolean isFilter;
    private int cid;

    private LoadingDialog loadingView;


    @Override
    protected void onResume() {
        super.onResume();
        String url;
        if(isFilter){
            url="/api/get_customize_label_list";
        }else {
            // The right title action only gets its text in non-filter mode; tapping it opens
            // CustomTagActivity through onRightClick.
            mTitleBar.getRightView().setText("自定义标签");
            url="/api/get_new_label";
        }
        loadingView.show();
        // The same body, holding only cid, is sent to both endpoints.
        Map bodyMap=new HashMap();
        bodyMap.put("cid",cid);
        HttpTask.startPostRequest(this, url, bodyMap, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                loadingView.close();
                // Serialising label_list back to a JSON string and parsing it again turns the
                // untyped map value into typed GlobalLabelBean objects.
                list= JSON.parseArray(JSON.toJSONString(result.data.get("label_list")),GlobalLabelBean.class);
                configView();
            }

            @Override
            public void failure(Request.Result result) {
                loadingView.close();
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }



    @Override
    protected void initView() {
        mTitleBar.setTitle("选择标签");
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 and getBoolean gives false when the key is absent.
        cid=bundle.getInt("cid");
        isFilter=bundle.getBoolean("isFilter");
        loadingView= new LoadingDialog(this);
    }


    private void configView(){
        // Clears the old rows first, because onResume reloads on every resume and would otherwise
        // stack duplicate groups.
        contentView.removeAllViews();
        for (GlobalLabelBean globalLabelBean: list) {
            TagView tagView=new TagView(this);
            tagView.setTitle(globalLabelBean.title);
            tagView.setList(globalLabelBean.items);
            LinearLayout.LayoutParams layoutParams=
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 13dp gap between groups is converted to pixels for this screen's density.
            layoutParams.topMargin= DisplayUtils.dp2px(this,13);
            tagView.setLayoutParams(layoutParams);
            contentView.addView(tagView);
        }

    }

    @Override
    public void onRightClick(View v) {
        PageManager.getInstance().startActivity(CustomTagActivity.class);
    }

    /**
     * Needs list to be loaded. Tapping before the first response arrives does nothing.
     */
    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {
        if(list==null)
            return;
        if(isFilter){
            // Copies the groups into an ArrayList and posts it with event code 114, which
            // receivers use to recognise this message.
            ArrayList<GlobalLabelBean> globalLabelBeans =new ArrayList<>();
            globalLabelBeans.addAll(list);
            EventBusUtils.post(new EventBusUtils.EventMessage<>(globalLabelBeans,114));
            PageManager.getInstance().finishActivity();
        }else {
            Map bodyMae=new HashMap();
            bodyMae.put("cid",cid);
            ArrayList labelCodeList=new ArrayList();
            for (GlobalLabelBean globalLabelBean:list){
                for (GlobalLabelBean.GlobalLabelItem globalLabelItem:globalLabelBean.items){
                    if(globalLabelItem.select)
                        labelCodeList.add(globalLabelItem.code);
                }
            }
            // If nothing is selected, label_code is left out and only cid is sent; with codes "a"
            // and "b" selected it is sent as the JSON string ["a","b"].
            if(labelCodeList.size()>0)
                bodyMae.put("label_code",JSON.toJSONString(labelCodeList));
            HttpTask.startPostRequest(this, "/api/set_new_label", bodyMae, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result result) {
                    ToastUtils.showShort("设置成功");
                    PageManager.getInstance().finishActivity();
                }

                @Override
                public void failure(Request.Result result) {
                    ToastUtils.showShort(result.msg);
                }
            });
        }
    }


    /**
     * Closes the dialog before the activity goes away so it is not left open after a request
     * finishes.
     */
    @Override
    protected void onDestroy() {
        if(loadingView!=null)
            loadingView.close();
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

}
