/*
 * Connects this app to the WeChat payment SDK. reqWxPay builds a PayReq from a parsed WxPayBean
 * and sends it. WxPayentActivity passes the SDK callback intent to handleIntent and broadcasts the
 * result code back to the receiver registered here, which calls the listener saved by the latest
 * reqWxPay. All state lives in one instance created by init, so init must run before handleIntent
 * or reqWxPay. isAliPaySupport separately checks whether any activity can open an alipays URI.
 */
package com.torsator.crm.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付Utils
 */
public class PayTool {
    public static final String KEY_WXPAY = "WXPAY";

    /**
     * Listener of the most recent reqWxPay call; each new request replaces it, so only the latest
     * caller hears the result.
     */
    private OnPayListener wxPayListener;
    private Context context;
    /**
     * Created lazily by the first reqWxPay with that bean's appid and reused afterwards; until
     * then handleIntent ignores every intent.
     */
    private IWXAPI wxAPI = null;
    private static PayTool instance;

    private PayTool(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(KEY_WXPAY);
        // The receiver is not exported, so only broadcasts sent from inside this app reach it,
        // such as the one WxPayentActivity sends with its own package.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case KEY_WXPAY:
                        if (wxPayListener == null) {
                            return;
                        }
                        // A missing errCode extra defaults to -2 and is reported as a cancel; 0 is
                        // success, and any other code goes to onError together with the errStr
                        // text.
                        int errCode = intent.getIntExtra("errCode", -2);
                        String errStr = intent.getStringExtra("errStr");
                        if (errCode == 0) {
                            wxPayListener.onSuccess();
                        } else if (errCode == -2) {
                            wxPayListener.onCancel();
                        } else {
                            wxPayListener.onError(errCode, errStr);
                        }
                        break;
                }
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void init(Context context) {
        // Each call builds a new instance with its own receiver and with no API object or listener
        // yet.
        instance = new PayTool(context);
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (instance.wxAPI == null) {
            return;
        }
        instance.wxAPI.handleIntent(intent, eventHandler);
    }

    /**
     * 调用微信支付
     *
     * @param wxPayBean // 微信统一下单后获取到的数据
     */
    public static void reqWxPay(WxPayBean wxPayBean, OnPayListener onPayListener) {
        if (instance.wxAPI == null) {
            instance.wxAPI = WXAPIFactory.createWXAPI(instance.context, wxPayBean.appid, false);
            instance.wxAPI.registerApp(wxPayBean.appid);
        }
        instance.wxPayListener = onPayListener;

        PayReq payReq = new PayReq();
        payReq.appId = wxPayBean.appid; //AppId
        payReq.partnerId = wxPayBean.partnerid;//商户号
        payReq.prepayId = wxPayBean.prepay_id;//预支付交易会话ID
        payReq.packageValue = wxPayBean.packageValue;//扩展字段
        payReq.nonceStr = wxPayBean.nonce_str;//随机字符串
        payReq.timeStamp = wxPayBean.timestamp;//时间戳
        payReq.sign = wxPayBean.sign;//签名

        // When sendReq returns false, error -1 is reported at once. A true result only means the
        // request was handed over; the outcome arrives later through the broadcast.
        if (!instance.wxAPI.sendReq(payReq)) {// 即时调用也不一定能瞬间返回，还有可能是微信没装、当前微信版本不支持支付等情况
            onPayListener.onError(-1, "微信未安装，请安装微信！");
        }
    }


    /**
     * 支付宝支付是否支持
     */
    public static boolean isAliPaySupport(Activity activity) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Returns true when some installed activity resolves the view intent for this URI.
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        return componentName != null;
    }


    public interface OnPayListener {
        public void onSuccess();

        public void onCancel();

        public void onError(int errorCode, String errorMsg);
    }
}
