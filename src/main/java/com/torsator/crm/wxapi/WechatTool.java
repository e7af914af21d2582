/*
 * Wraps one IWXAPI in a singleton built from the application context, and turns the app's share
 * and login actions into requests sent through it. Both share paths build a web-page message, with
 * a thumbnail scaled to 150 pixels when one is available, and hand it to sendWebPage. The only
 * failure seen here is sendReq returning false, which fail reports on the main thread. Only
 * onError is called from this class; WeChat's answers arrive through the app's wxapi entry
 * activity. registWx should run before the first request.
 */
package com.torsator.crm.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.util.Map;

/**
 * The app's use of the WeChat SDK: registering the app, sharing a web page, asking for login
 * authorisation, and opening the WeChat app. Every request goes to the WeChat app; when it is not
 * there the SDK refuses the request and the caller is told so.
 */
public class WechatTool {

    // The product's WeChat app id is not part of this source tree.
    private static final String APP_ID = "";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String FAIL_MSG = "无法打开微信，请确认已安装微信";
    /**
     * Side length in pixels of the thumbnail, used both when Glide loads it and when it is scaled
     * before sending.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Replaced on each init call, and created by shareInstance on first use.
     */
    private static WechatTool instance;

    private final Context context;
    private final IWXAPI api;
    /**
     * Used by fail so that callbacks run on the main thread, even when the request was sent from
     * the thumbnail thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnWechatCallBack {
        void onSuccess(Map<String, String> result);

        void onCancel();

        void onError(int code, String msg);
    }

    private WechatTool(Context context) {
        this.context = context;
        // The true flag asks the SDK to check the WeChat app's signature.
        this.api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public static synchronized WechatTool init(Context context) {
        // Keeps only the application context, so the singleton does not hold on to a page.
        instance = new WechatTool(context.getApplicationContext());
        return instance;
    }

    public static synchronized WechatTool shareInstance() {
        if (instance == null) {
            // Fallback for callers that never called init.
            init(MyApplication.getContext());
        }
        return instance;
    }

    /**
     * Registers the app with WeChat, which it must be before any request.
     */
    public void registWx() {
        // A false result is only logged. Later requests still go out and may be refused.
        if (!api.registerApp(APP_ID)) {
            LogUtil.w("WechatTool", "微信注册失败");
        }
    }

    /**
     * Opens the WeChat app, or says that it is not installed.
     */
    public static void launchWechatApp(Context context) {
        // Returns null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        // Needed because context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks WeChat for login authorisation (scope snsapi_userinfo). WeChat sends its answer to the
     * app's wxapi.WXEntryActivity; a refused request is reported to callBack.onError at once.
     */
    public void wechatAuthInfo(OnWechatCallBack callBack) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends state back unchanged in its answer, so the receiver can tell one request's
        // answer from another.
        req.state = String.valueOf(System.currentTimeMillis());
        if (!api.sendReq(req)) {
            fail(callBack);
        }
    }

    /**
     * Shares a web page with the image at imageUrl as thumbnail; scene is
     * SendMessageToWX.Req.WXSceneSession (0), WXSceneTimeline (1) or another WeChat scene.
     */
    public void shareWebToWx(final String title, final String description, final String webUrl,
                             final String imageUrl, final int scene, final OnWechatCallBack callBack) {
        // The thumbnail is fetched off the main thread; without it the page is shared bare.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    // get() blocks this worker thread until Glide finishes. Any failure, an
                    // interrupted wait included, leaves thumb null.
                    thumb = Glide.with(context).asBitmap().load(imageUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
                } catch (Exception e) {
                    LogUtil.e("分享缩略图加载失败", e);
                }
                // Sent from the worker thread in either case; only fail switches back to the main
                // thread.
                sendWebPage(title, description, webUrl, thumb, scene, callBack);
            }
        }).start();
    }

    /**
     * Shares a web page with a drawable of the app as thumbnail.
     */
    public void shareWebToWx(String title, String description, String webUrl, int imageRes, int scene,
                             OnWechatCallBack callBack) {
        // Decoded on the caller's thread. A resource that cannot be decoded yields null, and the
        // page is shared without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), imageRes);
        sendWebPage(title, description, webUrl, thumb, scene, callBack);
    }

    private void sendWebPage(String title, String description, String webUrl, Bitmap thumb, int scene,
                             OnWechatCallBack callBack) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // Resized to exactly 150×150, which stretches images that are not square.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets its own transaction, "webpage" plus the current milliseconds, so the
        // answer can be matched to this share.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // A false result means the SDK refused the request, and the caller is told at once instead
        // of waiting for an answer.
        if (!api.sendReq(req)) {
            fail(callBack);
        }
    }

    // Told on the main thread; with no callback the user is told by a toast.
    private void fail(final OnWechatCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    // -1 marks a request that never reached WeChat.
                    callBack.onError(-1, FAIL_MSG);
                } else {
                    ToastUtils.showShort(FAIL_MSG);
                }
            }
        });
    }
}
