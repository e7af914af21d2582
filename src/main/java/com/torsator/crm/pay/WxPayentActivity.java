/*
 * Receives the WeChat SDK callback: onCreate and onNewIntent pass the launching intent to
 * PayTool.handleIntent, which calls onResp here. For pay responses, onResp turns the code into a
 * message, broadcasts both inside this app under PayTool.KEY_WXPAY to PayTool's receiver, and then
 * finishes.
 */
package com.torsator.crm.pay;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsator.crm.untils.logUtils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页面
 */
public class WxPayentActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayTool.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the fresh callback is handled
        // instead of the one that started the activity.
        setIntent(intent);
        PayTool.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d("onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are forwarded and close the activity; other response types leave it
        // open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = baseResp.errCode;
            String errStr = "";
            // The text only reaches the listener through onError, because PayTool handles 0 and -2
            // without it; for example, code -3 arrives as onError(-3) with the send-failure text.
            switch (errCode) {
                case 0: //支付成功
                    errStr += "用户支付已成功";
                    break;
                case -1: //错误
                    errStr += "一般错误";
                    break;
                case -2: //用户取消
                    errStr += "用户取消";
                    break;
                case -3: //发送失败
                    errStr += "发送失败";
                    break;
                case -4: //用户拒绝
                    errStr += "发送被拒绝";
                    break;
                case -5: //不支持
                    errStr += "不支持错误";
                    break;
                default: //未知
                    errStr += "支付失败";
                    break;
            }

            Intent intent = new Intent(PayTool.KEY_WXPAY);
            // Limiting the broadcast to this package matches PayTool's non-exported receiver.
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", baseResp.errCode);
            intent.putExtra("errStr", errStr);
            sendBroadcast(intent);
            finish();
        }
    }
}
