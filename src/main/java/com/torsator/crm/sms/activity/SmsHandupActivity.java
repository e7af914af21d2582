/*
 * Edits the hang-up SMS settings held in a SmsHandupBean loaded from CacheUtils when the view is
 * built. Each user action (a switch tap, a mode picked from a popup list, or a template delivered
 * by an event with code 129) changes the bean, writes it back to the cache and calls changeModel,
 * which redraws every view from the bean. Leaving is guarded: if the feature is on in
 * fixed-template mode with no template, the user must keep editing or turn the feature off.
 */
package com.torsator.crm.sms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.sms.model.SmsHandupBean;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmsHandupActivity extends BaseActivity {
    @BindView(R.id.hand_call)
    Switch handCall;
    @BindView(R.id.model_type)
    UserInfoItem modelType;
    @BindView(R.id.model_type_desc)
    TextView model_type_desc;
    @BindView(R.id.model_choose)
    UserInfoItem modelChoose;
    @BindView(R.id.model_desc)
    TextView modelDesc;
    @BindView(R.id.recode_container)
    LinearLayout recodeContainer;
    @BindView(R.id.option_container)
    LinearLayout option_container;
    /**
     * Source of truth for this screen; changeModel writes views from it, and no view state is read
     * back into it.
     */
    private SmsHandupBean handupBean;

    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("挂机短信设置");
        // Must be loaded before changeModel below, which dereferences it.
        handupBean = CacheUtils.getSmsHandupConfig(this);
        modelType.leftIcon.setVisibility(View.GONE);
        modelType.title.setText("模板模式");
        modelChoose.leftIcon.setVisibility(View.GONE);
        modelChoose.title.setText("已选模板");
        changeModel();
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The guard applies only in modeltype 0 (fixed template), where a template must already be
        // chosen.
        if (handupBean.handup && handupBean.modeltype == 0 && handupBean.modelBean == null) {
            new XPopup.Builder(this).asConfirm("提示", "当前设置未选择短信模板，请选择短信模板或者关闭挂机短信功能？"
                    , "关闭挂机短信", "继续设置", new OnConfirmListener() {
                        // Confirming only closes the dialog, so the user stays here to choose a
                        // template.
                        @Override
                        public void onConfirm() {

                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Turning the feature off removes the need for a template; it is saved
                            // before finishing so the change persists.
                            handupBean.handup = false;
                            CacheUtils.saveSmsHandupConfig(SmsHandupActivity.this, handupBean);
                            finish();
                        }
                    }, false, R.layout.alert_call_remind).show();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_handup;
    }

    @Override
    protected void initData() {

    }

    private void changeModel() {
        handCall.setChecked(handupBean.handup);
        // INVISIBLE hides the options while keeping their space.
        option_container.setVisibility(handupBean.handup ? View.VISIBLE : View.INVISIBLE);
        // Any modeltype other than 0 is shown as per-send selection.
        modelType.subTitle.setText(handupBean.modeltype == 0 ? "固定模板" : "每次选择模板");
        if (handupBean.modelBean == null) {
            modelChoose.subTitle.setText("");
            modelDesc.setText("");
        } else {
            modelChoose.subTitle.setText(handupBean.modelBean.model_name);
            // The preview is the signature followed directly by the content, with no separator.
            modelDesc.setText(handupBean.modelBean.signature + handupBean.modelBean.content);
        }
        if (handupBean.modeltype == 0) {
            model_type_desc.setText("手动发送时，无需选择模板，固定发送已选模板。点击即发送");
            recodeContainer.setVisibility(View.VISIBLE);
        } else {
            model_type_desc.setText("手动发送时，每次需重新选择模板");
            // GONE collapses this container in per-send mode, unlike the INVISIBLE option
            // container above.
            recodeContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> event) {
        // Only events with code 129 carry a template, sent as a JSON string parsed into
        // SmsModelListBean; this is the only place in this class where modelBean is set.
        if (event.getCode() == 129) {
            SmsModelListBean model = JSON.parseObject(event.getEvent(), SmsModelListBean.class);
            handupBean.modelBean = model;
            changeModel();
            CacheUtils.saveSmsHandupConfig(SmsHandupActivity.this, handupBean);
        }
    }

    @OnClick({R.id.hand_call, R.id.model_type, R.id.model_choose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.model_choose:
                Bundle extra = new Bundle();
                extra.putBoolean("select", true);
                // Opens SmsTemplateManage with the boolean extra select set to true.
                PageManager.getInstance().startActivity(SmsTemplateManage.class, false, extra);
                break;
            case R.id.model_type:
                new XPopup.Builder(this).asCenterList(null
                        , new String[]{"固定模板", "每次选择模板"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The list position becomes the mode: index 0 is fixed template,
                                // index 1 is per-send selection.
                                handupBean.modeltype = position;
                                CacheUtils.saveSmsHandupConfig(SmsHandupActivity.this, handupBean);
                                changeModel();
                            }
                        }).show();
                break;
            case R.id.hand_call:
                // Flips the bean's flag instead of reading the Switch; changeModel then sets the
                // Switch from the bean so both agree.
                handupBean.handup = !handupBean.handup;
                CacheUtils.saveSmsHandupConfig(SmsHandupActivity.this, handupBean);
                changeModel();
                break;
        }
    }
}
