/*
 * Shows the about screen: a row for the installed version, a row for the latest version, and links
 * to the user agreement, the privacy policy and the update notes. initView fills in placeholder
 * labels; initData then shows the real installed version and asks the server for the latest one.
 * When the server version is ahead, the latest-version row becomes a button that opens an update
 * dialog. Confirming requests storage write permission and, once it is granted, installApp
 * downloads the package from the path the server supplied. The link rows open BaseWebviewActivity
 * with the page address in the URLKEY extra.
 */
package com.torsator.crm.mine.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.File;
import java.util.List;

public class AboutActivity extends BaseActivity {
    /**
     * These views are filled in by AboutActivity_ViewBinding and are non-null only between binding
     * and unbind.
     */
    @BindView(R.id.old_version)
    UserInfoItem oldVersion;
    @BindView(R.id.new_version)
    UserInfoItem newVersion;
    @BindView(R.id.privacy_protocol)
    UserInfoItem privacyProtocol;
    @BindView(R.id.user_protocol)
    UserInfoItem userProtocol;
    @BindView(R.id.update_explain)
    UserInfoItem updateExplain;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        // Both version rows start as display-only, with no icon and no arrow. Their subtitles are
        // placeholders: the installed one is overwritten in initData, and the latest one stays as
        // it is if the version check fails.
        oldVersion.leftIcon.setVisibility(View.GONE);
        oldVersion.title.setText("当前软件版本");
        oldVersion.subTitle.setText("V1.0.0");
        oldVersion.arrow.setVisibility(View.GONE);

        newVersion.leftIcon.setVisibility(View.GONE);
        newVersion.title.setText("最新版本");
        newVersion.subTitle.setText("V1.1.0");
        newVersion.arrow.setVisibility(View.GONE);

        userProtocol.leftIcon.setVisibility(View.GONE);
        userProtocol.title.setText("用户服务协议");
        userProtocol.subTitle.setText("");

        privacyProtocol.leftIcon.setVisibility(View.GONE);
        privacyProtocol.title.setText("用户隐私协议");
        privacyProtocol.subTitle.setText("");

        updateExplain.leftIcon.setVisibility(View.GONE);
        updateExplain.title.setText("更新说明");
        updateExplain.subTitle.setText("");

    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("关于");
        // The real installed version name is set before the request, so it shows even when the
        // check fails.
        oldVersion.subTitle.setText(DeviceUtils.getVerName(this));
        // Sends no parameters and parses the response into MainActivity.VersionBean. The failure
        // callback is empty, so on failure the latest-version row keeps its placeholders.
        HttpTask.startPostRequest(
                this,
                "/api/check_app_version",
                null,
                MainActivity.VersionBean.class,
                new Request.CallBack<MainActivity.VersionBean>() {
                    @Override
                    public void success(Request.Result<MainActivity.VersionBean> result) {
                        // A positive result from compareVersion(server, installed) offers the
                        // update. Zero or negative marks the app as current and shows the server's
                        // version string.
                        if (DeviceUtils.compareVersion(result.data.version,
                                DeviceUtils.getVerName(AboutActivity.this)) > 0) {
                            newVersion.title.setText("发现最新版本");
                            newVersion.arrow.setVisibility(View.VISIBLE);
                            newVersion.subTitle.setText("立即更新");
                            // The click listener is attached only in this branch, so when the app
                            // is up to date, tapping the row does nothing.
                            newVersion.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // needUpdate marks a forced update. The dialog then does not
                                    // close by itself after a button press or on an outside touch,
                                    // and the back key is consumed.
                                    new XPopup.Builder(AboutActivity.this)
                                            .autoDismiss(!result.data.needUpdate)
                                            .dismissOnTouchOutside(!result.data.needUpdate)
                                            .setPopupCallback(
                                                    new SimpleCallback() {
                                                        @Override
                                                        public void onDismiss(BasePopupView popupView) {
                                                        }

                                                        @Override
                                                        public boolean onBackPressed(
                                                                BasePopupView popupView) {
                                                            // Returning true swallows the back key while the
                                                            // update is forced; returning false lets back close
                                                            // the dialog.
                                                            return result.data.needUpdate;
                                                        }
                                                    })
                                            .asConfirm(
                                                    "更新提示",
                                                    result.data.note,
                                                    "取消",
                                                    "立即更新",
                                                    new OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // The requested permission string comes from
                                                            // FileUtils, and the interceptor carries the
                                                            // explanation title and text. Only onGranted is
                                                            // overridden, so a denial starts no download.
                                                            XXPermissions.with(AboutActivity.this)
                                                                    .permission(FileUtils.getWriteStoragePermissionStr())
                                                                    .interceptor(
                                                                            new PermissionInterceptor(
                                                                                    "提示",
                                                                                    "在线更新应用程序需要获取手机'外部存储读写权限'"))
                                                                    .request(
                                                                            new OnPermissionCallback() {
                                                                                @Override
                                                                                public void onGranted(
                                                                                        List<String> permissions, boolean allFlag) {
                                                                                    // The server-supplied path is used directly as the
                                                                                    // download URL.
                                                                                    installApp(
                                                                                            result.data.path);
                                                                                }
                                                                            });
                                                        }
                                                    },
                                                    new OnCancelListener() {
                                                        // Cancel only closes the dialog. needUpdate is also
                                                        // passed as XPopup's hide-cancel flag, so a forced
                                                        // update shows no cancel button.
                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    },
                                                    result.data.needUpdate,
                                                    R.layout.my_dialog)
                                            .show();
                                }
                            });
                        } else {
                            newVersion.title.setText("已是最新版本");
                            newVersion.arrow.setVisibility(View.GONE);
                            newVersion.subTitle.setText(result.data.version);
                        }
                    }

                    @Override
                    public void failure(Request.Result result) {

                    }
                });
    }

    @OnClick({R.id.user_protocol, R.id.privacy_protocol, R.id.update_explain})
    public void onViewClicked(View view) {
        // Each row sends its page address in URLKEY. The first two are server-relative paths and
        // the third is a full address; how relative paths are resolved is up to
        // BaseWebviewActivity.
        switch (view.getId()) {
            case R.id.user_protocol:
                // Declared in the first case and reused by the others, because all cases of a
                // switch share one scope.
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY", "/website/user_service_agreement");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                break;
            case R.id.privacy_protocol:
                bundle = new Bundle();
                bundle.putString("URLKEY", "/website/user_privacy");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                break;
            case R.id.update_explain:
                bundle = new Bundle();
                bundle.putString("URLKEY", "http://www.appvendor.example/h-nd-127.html");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                break;
        }
    }

    /**
     * Starts the download through DownloadImpl with the application context rather than the
     * activity. It turns on the library's progress indicator and asks it to open the finished file
     * without an MD5 check.
     */
    private void installApp(String url) {
        DownloadImpl.getInstance()
                .with(getApplicationContext())
                .url(url)
                .setEnableIndicator(true)
                .autoOpenIgnoreMD5()
                .enqueue(
                        new DownloadListenerAdapter() {
                            @DownloadingListener.MainThread
                            @Override
                            public void onStart(
                                    String url,
                                    String userAgent,
                                    String fileName,
                                    String mimeType,
                                    long contentLength,
                                    Extra extra) {
                                // Calls super first so the library's default start handling still
                                // runs before the toast.
                                super.onStart(url, userAgent, fileName, mimeType, contentLength, extra);
                                ToastUtils.showShort("开始下载更新包...");
                            }

                            @Override
                            public void onProgress(
                                    String url, long loaded, long length, long usedTime) {
                                super.onProgress(url, loaded, length, usedTime);
                                // Example: 512 of 2048 bytes gives 0.25 × 100 = 25. A length of 0
                                // makes the float division NaN (cast to 0) or Infinity (cast to
                                // Integer.MAX_VALUE); the value is only logged.
                                int mProgress = (int) ((loaded / (float) length) * 100);
                                LogUtil.d("progress:" + mProgress + " url:" + url);
                            }

                            @DownloadingListener.MainThread
                            @Override
                            public boolean onResult(
                                    Throwable throwable, Uri path, String url, Extra extra) {
                                // Logs the saved file's size, or 0 when no path came back.
                                LogUtil.d(
                                        " path:"
                                                + path
                                                + " url:"
                                                + url
                                                + " length:"
                                                + (path == null ? 0 : new File(path.getPath()).length()));

                                // Returns the library's default result, so its own completion
                                // handling still decides what happens next.
                                return super.onResult(throwable, path, url, extra);
                            }
                        }
                );

    }
}
