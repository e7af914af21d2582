/*
 * Hosts one web page in a WebView. The static starters pack a URL, an optional parameter map as
 * JSON, a hide-title-bar flag and a share type into a Bundle, and initView reads them back,
 * configures the WebView and loads the page. Before loading, the logged-in user's uid and the
 * URL-encoded parameters are appended, and a relative URL gets the H5 base address in front. Links
 * with the js and aibest schemes act as app commands, and tel links are refused. The right title
 * button closes or shares the page, and both back paths walk the WebView history before finishing.
 */
package com.torsator.crm.base;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.model.JsInterface;
import com.torsator.crm.base.view.MyWebview;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.activity.InviteDetailActivity;
import com.torsator.crm.netWork.HttpConfig;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.wxapi.ShareBean;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseWebviewActivity extends BaseActivity {

    /**
     * Bundle keys written by startWebviewWthUrl and read in initView; PARAMSKEY holds the
     * parameter map serialized to a JSON string.
     */
    public static final String URLKEY = "URLKEY";
    public static final String PARAMSKEY = "PARAMSKEY";

    private String url;
    private boolean hideNav = false;
    /**
     * 0 shows no share button; 1 fetches share text from the server before sharing; 2 shares fixed
     * help-document text. Read only from the extras.
     */
    private int shareType = 0;
    /**
     * Read from the bigData extra; when true, onRightClick finishes the page instead of sharing,
     * and this check runs before any shareType check.
     */
    private boolean isbigdata = false;
    /**
     * When true, no uid query parameter is appended to the URL, even for a logged-in user.
     */
    private boolean removeUid = false;

    @BindView(R.id.webView)
    public MyWebview webView;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below N_MR1 the night-mode bits are cleared, so the activity always gets a non-night
        // uiMode there; on later versions the configuration passes through unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    public static void startWebviewWthUrl(String url) {
        // Convenience form: no extra parameters, title bar shown, no share button.
        startWebviewWthUrl(url, null, false, 0);
    }

    /**
     * Starts the activity through PageManager. The map travels as a JSON string so it fits in the
     * Bundle. bigData and removeUid are never set here, so these pages always get the uid appended
     * when user_info exists.
     */
    public static void startWebviewWthUrl(String url, Map paramas, boolean isHideNav, int shareType) {
        Bundle bundle = new Bundle();
        bundle.putString(URLKEY, url);
        bundle.putBoolean("hideNav", isHideNav);
        bundle.putInt("shareType", shareType);
        if (paramas != null) {
            bundle.putString(PARAMSKEY, JSON.toJSONString(paramas));
        }
        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // The extras are dereferenced without a null check, so the activity must be started with a
        // Bundle.
        Bundle bundle = getIntent().getExtras();
        hideNav = bundle.getBoolean("hideNav");
        if (hideNav) {
            mTitleBar.setVisibility(View.GONE);
        }
        removeUid = bundle.getBoolean("removeUid");
        shareType = bundle.getInt("shareType");
        // A non-zero shareType turns the right title view into a share button; the icon needs
        // explicit bounds because setCompoundDrawables draws nothing for a drawable without
        // bounds.
        if (shareType != 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_toshare);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
            mTitleBar.getRightView().setText("分享");
            mTitleBar.getRightView().setGravity(Gravity.CENTER_VERTICAL);
            mTitleBar.getRightView().setPadding(DisplayUtils.dp2px(this, 30), 0, DisplayUtils.dp2px(this, 10), 0);
        }
        // Runs after the share setup, so with both flags set the label text is replaced while the
        // share icon stays.
        isbigdata = bundle.getBoolean("bigData");
        if (isbigdata) {
            mTitleBar.getRightView().setText("关闭");
        }
        url = bundle.getString(URLKEY);
        JSONObject params = JSON.parseObject(bundle.getString(PARAMSKEY));
        // Without a URL the WebView is left unconfigured and nothing loads.
        if (url == null) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //设置WebView属性，能够执行Javascript脚本
        WebSettings settings = webView.getSettings();

        // Together with overview mode, lays the page out at its own viewport width and then scales
        // it to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);

        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setGeolocationDatabasePath(FileUtils.getInstance().createInternalFileDir("loaction").toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting only
            // exists from LOLLIPOP on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach JsInterface through the global name ajs.
        webView.addJavascriptInterface(new JsInterface(), "ajs");
        webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                LogUtil.d("shouldOverrideUrlLoading--->" + url.toString());
                if (url.getScheme().equals("js")) {
                    if (url.getAuthority().equals("export_person_report")) {
                        LogUtil.d("js调用了Android的方法");
                        int days = Integer.parseInt(url.getQueryParameter("days"));
                        int ordertype = Integer.parseInt(url.getQueryParameter("type"));
                        exportPersonReport(ordertype,days);
                    }else if (url.getAuthority().equals("pop")){
                        PageManager.getInstance().finishActivity();
                    }
                    return true;
                } else if (url.getScheme().equals("aibest")) {
                    if (url.getAuthority().equals("reward")) {
                        PageManager.getInstance().startActivity(InviteDetailActivity.class);
                    }else if (url.getAuthority().equals("invite")){
                        // The invite code is appended without encoding to the H5 registration
                        // link, which is shared to WeChat with the app logo.
                        String code = url.getQueryParameter("code");
                        WechatTool.shareInstance().shareWebToWx("我在使用电销帮APP打电话，邀请您下载", "一款自动拨号，客户管理，团队CRM管理，号码防封，黑名单过滤，短信群发，电销机器人，企业大数据系统！",
                                HttpConfig.getInstance().getBaseH5URL()+"/website/invitation_code_register?invitation_code="+code,
                                R.drawable.icon_logo,0,null);
                    }else if (url.getAuthority().equals("buyVip")) {
                        // Types 1, 2 and 3 open the personal, team and data purchase pages. A
                        // missing or unknown type does nothing but still consumes the link.
                        String type = url.getQueryParameter("type");
                        if (type==null)return true;
                        if (type.equals("1")) {
                            BuyActivity.startBuyActivity("personal");
                        } else if (type.equals("2")) {
                            BuyActivity.startBuyActivity("team");
                        } else if (type.equals("3")) {
                            BuyActivity.startBuyActivity("data");
                        }
                    }
                    return true;
                } else if (url.toString().startsWith("tel")){
                    ToastUtils.showShort("请批量导入到任务后再拨打");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, BaseWebviewActivity.this.url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("onPageStarted--->" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d("onPageFinished--->" + url);
                // A finished load switches the status overlay to success, which reveals the page.
                loadService.showCallback(SuccessCallback.class);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("onReceivedSslError--->" + url);
                loadService.showCallback(ErrorCallback.class);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress < 100) {
                    String progress = newProgress + "%";
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's document title replaces the title bar text whenever it arrives.
                if (title != null) {
                    mTitleBar.setTitle(title);
                }
            }

            // Asks the user in a confirm dialog on every request. The answer is passed back with
            // retain false, so it is not kept beyond the current page.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                //注意第一个参数需要传入origin,第二个参数由用户选择决定
                new XPopup.Builder(BaseWebviewActivity.this)
                        .asConfirm("位置权限", origin + " 请求获取您的位置信息", "取消", "确定", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                callback.invoke(origin, true, false);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                callback.invoke(origin, false, false);
                            }
                        }, false)
                        .show();
            }

        });
        // The uid is added before the params so the params always follow with &. Example:
        // /report?a=1 with uid 42 and params {b: x} becomes /report?a=1&uid=42&b=x.
        if (UserBean.getInstance().user_info != null && !removeUid) {
            if (url.contains("?")) {
                url += "&uid=" + UserBean.getInstance().user_info.uid;
            } else {
                url += "?uid=" + UserBean.getInstance().user_info.uid;
            }
        }
        if (params != null) {
            // An empty map still appends the separator, with nothing after it.
            url += (url.contains("?") ? "&" : "?") + buildMap(params);
        }
        // Both http and https URLs pass this test; any other string is treated as a path under the
        // H5 base URL.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(HttpConfig.getInstance().getBaseH5URL() + url);
        }
    }

    /**
     * Same rule as onBackPressed: step back through WebView history first, and finish only when
     * there is none.
     */
    @Override
    public void onLeftClick(View view) {

        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    /**
     * Joins key=value pairs with &. String values have every space removed and are then
     * URL-encoded as UTF-8. Keys and other values are concatenated as they are, so a null value
     * becomes the text null. Example: {name: "a b", n: 3} gives name=ab&n=3, in map iteration
     * order.
     */
    private String buildMap(Map<String, Object> params) {
        /**
         * 参数非空判断
         */
        StringBuffer sb = new StringBuffer();
        // An empty map returns an empty string, which also keeps deleteCharAt from getting index
        // -1 when there is no & to remove.
        if (params.size() > 0) {
            Iterator iterator = params.keySet().iterator();

            String value;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                sb.append(key + "=");
                Object snk = params.get(key);
                if (snk instanceof String) {
                    value = (String) snk;
                    try {
                        value = URLEncoder.encode(value.replaceAll(" ", ""), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    sb.append(value + "&");
                } else {
                    sb.append(snk + "&");
                }
            }
            // Removes the trailing separator left by the last pair.
            sb.deleteCharAt(sb.lastIndexOf("&"));
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy, and it is destroyed only when it
        // had a parent; the field is then cleared so the destroyed view is not reused.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View v) {
        // Type 1 posts to /api/weixin_share and shares with the returned title, description and
        // image. Type 2 uses fixed help text and the logo. Both share webView.getUrl(), the
        // current address, which can differ from the start URL after navigation and carries the
        // appended uid.
        if (isbigdata) {
            PageManager.getInstance().finishActivity();
        } else if (shareType == 1) {
            HttpTask.startPostRequest(BaseWebviewActivity.this, "/api/weixin_share", null, ShareBean.class, new Request.CallBack<ShareBean>() {
                @Override
                public void success(Request.Result<ShareBean> result) {
                    WechatTool.shareInstance().shareWebToWx(result.data.share_title, result.data.share_desc, webView.getUrl(), result.data.share_image,0,null);
                }

                @Override
                public void failure(Request.Result result) {
                    ToastUtils.showShort( result.msg);
                }
            });
        } else if (shareType == 2) {
            WechatTool.shareInstance().shareWebToWx(DeviceUtils.getApplicationName(this) + "帮助文档", "自动拨号，客户管理、号码清洗、线索宝、防封卡设置操作指南", webView.getUrl(), R.drawable.icon_logo,0,null);
        }
    }


    /**
     * Requests the export with sort_by fixed at 1, then downloads the file at the returned url.
     * Success shows a confirm dialog, a failed download shows a toast, and a failed request does
     * nothing.
     */
    private void exportPersonReport(int ordertype, int days) {
        Map map = new HashMap();
        map.put("days", days);
        map.put("type", ordertype);
        map.put("sort_by", 1);

        HttpTask.startGetRequest(this, "/api/export_person_report", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {

                String url = (String) result.data.get("url");
                if (!url.startsWith("http")){
                    url = "http://"+url;
                }
                HttpTask.download(BaseWebviewActivity.this, url, "个人报表",new Request.OnDownloadListener(){
                    @Override
                    public void onDownloading(int progress) {

                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        new XPopup.Builder(PageManager.getInstance().getByActivity(BaseWebviewActivity.class))
                                .asConfirm("数据导出成功", "请前往手机存储--Download文件夹查看导出文件",
                                        null, "知道了", null, null
                                        , true, R.layout.my_dialog)
                                .show();
                    }

                    @Override
                    public void onDownloadFailed() {
                        ToastUtils.showShort("数据导出失败!");
                    }
                });
            }

            @Override
            public void failure(Request.Result result) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else finish();
    }

}
