/*
 * Handles both adding and editing a reminder for a customer. JSON in the "crmPhone" extra puts the
 * screen in add mode, and a "remind" extra puts it in edit mode, where the title button deletes.
 * The user picks a time within the next three months, one of four action types, and an optional
 * note, which can be filled from quick tags. Saving and deleting both post to /api/set_remind,
 * broadcast the same event, and close the page on success.
 */
package com.torsator.crm.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.RemindBean;
import com.torsator.crm.client.view.TagView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindActivity extends BaseActivity {

    @BindView(R.id.choose_time)
    TextView chooseTime;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.contactName)
    TextView contactName;
    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.shixiang_target)
    TextView shixiangTarget;
    @BindView(R.id.edit_remark)
    EditText editRemark;
    @BindView(R.id.optionTags)
    LinearLayout optionTags;


    /**
     * Set only from the "crmPhone" extra. When present, it supplies the cid for a new reminder and
     * takes precedence in every later branch.
     */
    private CrmBean crmBean;
    /**
     * Set only from the "remind" extra. It supplies the id, cid and starting values for editing or
     * deleting.
     */
    private RemindBean remindBean;
    /**
     * Stays null until a time is picked or loaded from remindBean. Confirm refuses to send while
     * it is null.
     */
    private String remindTime;
    /**
     * A 1-based action code. The default 1 matches getOption's fallback label, so a new reminder
     * starts consistent with the label.
     */
    private int actionType   =1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind;
    }



    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        String crmPhone =  bundle.getString("crmPhone");
        if(!StringTool.isEmpty(crmPhone)){
           crmBean  = JSON.parseObject(crmPhone,CrmBean.class);
           mTitleBar.setTitle("新增提醒");
        }
        String remind =  bundle.getString("remind");
        if(!StringTool.isEmpty(remind)){
            remindBean  = JSON.parseObject(remind,RemindBean.class);
            mTitleBar.setTitle("编辑提醒");
            mTitleBar.getRightView().setText("删除");
            mTitleBar.getRightView().setTextColor(getResources().getColor(R.color.color_FF4C4C));
        }
        // When both extras are present, the crmBean values are shown and the remindBean fields are
        // ignored for these three labels.
        company.setText(crmBean!=null ? crmBean.company:remindBean.company_name);
        contactName.setText(crmBean!=null ? crmBean.name:remindBean.user_name);
        phoneNumber.setText(crmBean!=null ? crmBean.phone_number:remindBean.phone_number);
        if(remindBean!=null) {
            chooseTime.setText(remindBean.rtime);
            remindTime = remindBean.rtime;
            // The stored numeric type becomes its label, and actionType keeps the number so an
            // unchanged save sends it back as is.
            shixiangTarget.setText(getOption(remindBean.type));
            actionType = remindBean.type;
            editRemark.setText(remindBean.note);
        }
        // Tapping a tag replaces the whole remark with that text rather than appending to it.
        List<String> tips = Arrays.asList(new String[]{"在忙稍后联系","晚上打","下午打"});
        TagView w = new TagView(RemindActivity.this);
        w.setListener(new TagView.TagViewListener() {
            @Override
            public void onTagClick(int position, String content, int templateId) {
                editRemark.setText(content);
            }
        });
        // The tag view's own title is hidden because the quick notes need no heading.
        w.title_container.setVisibility(View.GONE);
        w.setListString(tips);
        w.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        optionTags.addView(w);
    }


    @Override
    public void onRightClick(View v) {
        Map<String, Object> params = new HashMap<>();
        // Deleting sends the existing id and cid with status 4. Success posts the same
        // RemindFragment event as saving, so the list refreshes in both cases.
        params.put("id", remindBean.id);
        params.put("cid", remindBean.cid);
        params.put("status", 4);
        HttpTask.startPostRequest(this,"/api/set_remind", params, Map.class,new Request.CallBack<Map>(){
            @Override
            public void success(Request.Result result) {
                EventBusUtils.post(new EventBusUtils.EventMessage("RemindFragment",112));
                PageManager.getInstance().finishActivity();
            }
            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @OnClick({R.id.choose_time, R.id.confirm, R.id.shixiang_target})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose_time:
                SoftKeyUtils.hideSystemSoftKeyboard(this);
                // The picker only allows times from now up to three months ahead. The boolean
                // array enables year through minute and leaves seconds off.
                Calendar now = Calendar.getInstance();
                Calendar threeMonthsLater = Calendar.getInstance();
                threeMonthsLater.add(Calendar.MONTH, 3);
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 在这里处理时间选择结果
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // The same minute-level format used for rtime elsewhere, for example
                        // "2024-05-01 14:30" for a pick at that minute.
                        remindTime = sdf.format(date);
                        chooseTime.setText(remindTime);

                    }
                })
                        .setRangDate(now, threeMonthsLater)
                        .setType(new boolean[]{true, true, true, true, true, false}) // 设置需要选择的时间单位
                        .build();
                // 设置初始日期
                Calendar initialDate = Calendar.getInstance();
                pvTime.setDate(initialDate);

                // 显示时间选择器
                pvTime.show();
                break;
            case R.id.confirm:
                // Only the time is required. An empty note is left out of the request instead of
                // being sent as an empty string.
                if(remindTime==null){
                    ToastUtils.showShort("请选择提醒时间");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("rtime",remindTime);
                params.put("type",actionType);
                if(!StringTool.isEmpty(editRemark.getText().toString())){
                    params.put("note",editRemark.getText().toString());
                }
                // The crmBean branch is checked first, so with both extras the request carries no
                // id and goes out as a new reminder. Both branches send status 0.
                if(crmBean!=null){
                    params.put("cid",crmBean.id);
                    params.put("status",0);
                }else if(remindBean!=null){
                    params.put("id",remindBean.id);
                    params.put("cid",remindBean.cid);
                    params.put("status",0);
                }
                HttpTask.startPostRequest(this,"/api/set_remind", params, Map.class,new Request.CallBack<Map>(){
                    @Override
                    public void success(Request.Result result) {
                        ToastUtils.showShort("添加提醒成功");
                        EventBusUtils.post(new EventBusUtils.EventMessage("RemindFragment",112));
                        PageManager.getInstance().finishActivity();
                    }
                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
            case R.id.shixiang_target:
                SoftKeyUtils.hideSystemSoftKeyboard(this);
                BottomImportView v = new BottomImportView(this);
                v.setDataList(Arrays.asList(new String[]{"打电话", "上门拜访", "发资料", "再约"}));
                v.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String text, int position) {
                        // Worked example: picking "上门拜访" at position 1 stores 2, and getOption(2)
                        // returns the same label, so the stored code and the text stay in step.
                        actionType = position + 1;
                        shixiangTarget.setText(text);
                    }
                });
                new XPopup.Builder(this)
                        .asCustom(v).show();
                break;
        }
    }

    /**
     * Maps 2, 3 and 4 to their labels. Every other value, including 1 and 0, yields the first
     * label.
     */
    private String getOption(int type){
        if(type==2){
            return "上门拜访";
        }else if(type==3){
            return "发资料";
        }else if (type==4){
            return "再约";
        }else {
            return "打电话";
        }
    }
}
