/*
 * A dial pad screen. Digit views anywhere in the layout write into the address field, and paste
 * fills it from the clipboard after stripping special characters. Dialling first posts the number
 * to the server, stores the returned PhoneNumberBean in the local database, then hands it to
 * TelCallUtils. A phone book pick comes back as an EventBus message that either dials a single
 * number at once or asks which of several to dial. On the call-back route, an extra button places
 * a system call to the call-back number.
 */
package com.torsator.crm.call.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.model.ContactsBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.linphone.view.AddressText;
import com.torsator.crm.linphone.view.Digit;
import com.torsator.crm.linphone.view.EraseButton;
import com.torsator.crm.mine.activity.CallSetingActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Manual dialling with the phone's own line: the number typed on the pad (or pasted, or picked
 * from the phone book) is registered as a hand-dialled number and called through TelCallUtils.
 */
public class HanldCallActivity extends BaseActivity {

    /**
     * These views are not assigned in this file, yet initView and onResume use them, so they must
     * be bound before initView runs.
     */
    AddressText address;
    ImageView add_call;
    CheckBox autoClean;
    ImageView parse;
    TextView active_call_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hanld_call;
    }

    @Override
    protected boolean isEventBus() {
        // Registers this screen with EventBus so onEvent receives the phone book's answer.
        return true;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("手动拨号");
        // Digits come from the pad only.
        address.setShowSoftInputOnFocus(false);
        // Walks the whole content view, so digits nested at any depth get wired to the address
        // field.
        setUpNumpad((ViewGroup) contentView);
        ((EraseButton) findViewById(R.id.erase)).setAddressWidget(address);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Call-back activation only concerns the call-back route (call type 3).
        active_call_back.setVisibility(CacheUtils.getCallType(this) == 3 ? View.VISIBLE : View.GONE);
    }

    private void setUpNumpad(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Digit) {
                // The pad writes into the field only; no DTMF outside a SIP call.
                ((Digit) child).forHanldCall = true;
                ((Digit) child).setAddressWidget(address);
            } else if (child instanceof ViewGroup) {
                setUpNumpad((ViewGroup) child);
            }
        }
    }

    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_call:
                dial();
                break;
            case R.id.parse:
                String clip = StringTool.getTextFromClip(this);
                String number = StringTool.deleteSpecialChar(clip);
                if (StringTool.isEmpty(number)) {
                    ToastUtils.showShort("剪贴板没有号码");
                } else {
                    address.setText(number);
                    // Puts the cursor at the end so further pad digits append to the pasted
                    // number.
                    address.setSelection(number.length());
                }
                break;
            case R.id.active_call_back:
                activeCallBack();
                break;
            case R.id.setting:
                PageManager.getInstance().startActivity(CallSetingActivity.class);
                break;
            case R.id.contacts:
                Bundle bundle = new Bundle();
                // The phone book answers with the chosen contact as event 117.
                bundle.putBoolean("forSip", true);
                PageManager.getInstance().startActivity(ContactsActivity.class, false, bundle);
                break;
        }
    }

    /**
     * Registers the number with the server as a hand-dialled number, stores the returned row
     * locally and calls it.
     */
    private void dial() {
        // Cleaned the same way as a paste, so typed and pasted numbers reach the server in one
        // form.
        final String number = StringTool.deleteSpecialChar(address.getText().toString());
        if (StringTool.isEmpty(number)) {
            ToastUtils.showShort("请输入电话号码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone_number", number);
        HttpTask.startPostRequest(this, "/api/set_hand_dial_phone", params, PhoneNumberBean.class, new Request.CallBack<PhoneNumberBean>() {
            @Override
            public void success(Request.Result<PhoneNumberBean> result) {
                PhoneNumberBean bean = result.data;
                try {
                    // The row is stored before the call so that the call's later updates can find
                    // it locally.
                    DbManager.getDaoSession().getPhoneNumberBeanDao().insertOrReplace(bean);
                    // The stored row's id lets later updates of the call hit that row.
                    PhoneNumberBean stored = DbManager.qurePhoneWithPhoneId(bean.getPhone_id(), bean.getTid());
                    if (stored != null) {
                        bean.setId(stored.getId());
                    }
                } catch (Exception e) {
                    LogUtil.e("手拨号码插入失败:" + e.getLocalizedMessage(), e);
                }
                // The call goes ahead even if the database step failed; the bean then carries no
                // local id.
                TelCallUtils.getInstense().callPhone(HanldCallActivity.this, bean, false);
                // The field is cleared only after a successful registration; on failure the number
                // stays for a retry.
                if (autoClean.isChecked()) {
                    address.getEditableText().clear();
                }
            }

            @Override
            public void failure(Request.Result<PhoneNumberBean> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Daily activation of the call-back route: a call to one of the recovery numbers.
     */
    private void activeCallBack() {
        new XPopup.Builder(this).asConfirm("回拨激活", "听到正常铃音，嘟嘟嘟忙音，正在通话中即可，不用重复拨打，3-5分钟后平台自动复机。该操作需要每天执行一次。", "取消", "拨打", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The permission is asked only after the user confirms the dialog, and only the
                // granted path is handled here.
                XXPermissions.with(HanldCallActivity.this).permission(Manifest.permission.CALL_PHONE)
                        .interceptor(new PermissionInterceptor("提示", "APP需要获取'系统拨号'权限,用于外呼拨打功能"))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // The dialled number is whatever CacheUtils holds as the call-back
                                // number.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CacheUtils.getCallBackNumber(HanldCallActivity.this)));
                                startActivity(intent);
                            }
                        });
            }
        }, null, false, R.layout.my_dialog).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> message) {
        // 117: the contact picked in the phone book, as JSON.
        if (message.getCode() != 117 || StringTool.isEmpty(message.getEvent())) {
            return;
        }
        ContactsBean bean = JSON.parseObject(message.getEvent(), ContactsBean.class);
        final List<String> numbers = bean.getNumbers();
        // A contact with no numbers is ignored, and the field is left unchanged.
        if (numbers == null || numbers.size() == 0) {
            return;
        }
        // A single number is dialled at once, with no choice shown.
        if (numbers.size() == 1) {
            address.setText(numbers.get(0));
            dial();
            return;
        }
        // Shown once the phone book screen has closed, so the list attaches to this screen.
        address.postDelayed(new Runnable() {
            @Override
            public void run() {
                new XPopup.Builder(HanldCallActivity.this).asCenterList("请选择拨打号码", numbers.toArray(new String[0]), new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // The chosen number fills the field and goes through the same dial() path
                        // as the call button.
                        address.setText(text);
                        dial();
                    }
                }).show();
            }
        }, 500);
    }
}
