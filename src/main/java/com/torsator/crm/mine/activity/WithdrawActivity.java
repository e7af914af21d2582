/*
 * A withdrawal form that checks, in order, that the amount, the Alipay name and the Alipay account
 * are non-empty, and reports the first one missing. It then posts them to /api/withdraw_award. On
 * success it sets RESULT_OK for the caller and closes through PageManager; on failure it shows the
 * server message and stays open.
 */
package com.torsator.crm.mine.activity;

import android.app.Activity;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.name_view)
    EditText nameView;
    @BindView(R.id.id_view)
    EditText idView;
    @BindView(R.id.money_view)
    EditText moneyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("提现");
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {
        if (StringTool.isEmpty(moneyView.getText().toString())) {
            ToastUtils.showShort("请输入提现金额");
            return;
        }
        if (StringTool.isEmpty(nameView.getText().toString())) {
            ToastUtils.showShort("请输入支付宝认证姓名");
            return;
        }
        if (StringTool.isEmpty(idView.getText().toString())) {
            ToastUtils.showShort("请输入支付宝账户");
            return;
        }
        // Values go as raw strings; the account field is sent under the key alipay_phone.
        Map params = new HashMap();
        params.put("alipay_name", nameView.getText().toString());
        params.put("alipay_phone", idView.getText().toString());
        params.put("balance", moneyView.getText().toString());
        HttpTask.startPostRequest(WithdrawActivity.this, "/api/withdraw_award", params, Map.class, new Request.CallBack() {
            @Override
            public void success(Request.Result result) {
                ToastUtils.showShort("提现成功,等待工作人员处理");
                // The result is set before finishing so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                PageManager.getInstance().finishActivity();
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
