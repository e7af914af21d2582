/*
 * Shows the app's permission status in two lists that are rebuilt on every onResume, so a change
 * made in system settings shows up when the user returns. initView reads the optional
 * hiddenBasicSetting extra. updateUI then either fills basic_setting with seven permission rows or
 * hides it, and on API 23 and above fills the runtime list with overlay and battery-optimisation
 * rows. Each row shows a usage description and a granted or not-granted label, with not-granted in
 * red. Tapping a basic row opens the app's system details page, while a runtime row opens the
 * matching settings screen. The explain button opens a help page in BaseWebviewActivity.
 */
package com.torsator.crm.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;

import java.lang.reflect.Method;

public class PermissionAccivity extends BaseActivity {
    /**
     * The labels double as keys. Each row's text is compared against these constants to choose its
     * description, status check and click action, so no two may share a text.
     */
    private final static String s1 = "通讯录读取权限";
    private final static String s2 = "拨打电话权限";
    private final static String s3 = "通话记录读取权限";
    private static final String s4 = "录制音频权限";
    private static final String s5 = "设备信息权限";
    private static final String s6 = "文件存储权限";
    private static final String s7 = "相机使用权限";
    private static final String s8 = "通讯录写入权限";

    private static final String s9 = "通话悬浮窗";
    private static final String s10 = "电池优化白名单";

    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.content_view1)
    LinearLayout contentView1;
    @BindView(R.id.basic_setting)
    LinearLayout basic_setting;
    @BindView(R.id.runtime_setting)
    LinearLayout runtime_setting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    /**
     * Set once from the launch extras in initView. When true, the basic section is hidden and
     * setBasePerssion is skipped on every resume.
     */
    private boolean hiddenBasicSetting = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in initData makes the lists reflect permissions granted or
        // revoked in the settings screens this activity opens.
        updateUI();
    }

    private void updateUI() {
        if (!hiddenBasicSetting) {
            basic_setting.setVisibility(View.VISIBLE);
            setBasePerssion();
        } else {
            basic_setting.setVisibility(View.GONE);
        }
        setRunPerssion();
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hiddenBasicSetting = bundle.getBoolean("hiddenBasicSetting");
        }
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("权限管理");
    }

    private void setBasePerssion() {
        // Returns without building rows when the layout field is not bound.
        if (contentView == null) {
            return;
        }
        // Needed because this runs on every resume; without it each return from settings would
        // append a second copy of the rows.
        contentView.removeAllViews();
        int phoneStatePerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Storage is checked through FileUtils and yields a boolean, while the other checks return
        // PackageManager grant codes.
        boolean stoagePerssion = FileUtils.hasManageStoragePermission(this, FileUtils.getWriteStoragePermissionStr());
        int callPerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int readContactsPerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int readCallLogPerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        int cameraPerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeContactsPerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);

        // This array sets the display order, which differs from the constants' numbering.
        String[] sArray = new String[]{s1, s8, s3, s2, s5, s6, s7};
        for (int i = 0; i < sArray.length; i++) {
            String itemStr = sArray[i];
            UserInfoItem item = new UserInfoItem(this);
            item.leftIcon.setVisibility(View.GONE);
            item.desc.setVisibility(View.VISIBLE);
            item.title.setText(itemStr);
            // Cleared first so a row only shows a status once one of the branches below sets it.
            item.subTitle.setText("");
            item.setTag(itemStr);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (itemStr.equals(s1)) {
                item.desc.setText("用于导入联系人到任务");
                if (readContactsPerssion == PackageManager.PERMISSION_GRANTED) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    // Only the not-granted case changes the colour; granted rows keep the layout's
                    // default text colour.
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            } else if (itemStr.equals(s2)) {
                item.desc.setText("用于外呼拨打电话");
                if (callPerssion == PackageManager.PERMISSION_GRANTED) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            } else if (itemStr.equals(s3)) {
                item.desc.setText("用于外呼结束后获取通话时长");
                if (readCallLogPerssion == PackageManager.PERMISSION_GRANTED) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            } else if (itemStr.equals(s5)) {
                item.desc.setText("用于任务外呼功能");
                if (phoneStatePerssion == PackageManager.PERMISSION_GRANTED) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            } else if (itemStr.equals(s6)) {
                item.desc.setText("用于导入手机文件到任务");
                if (stoagePerssion) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            } else if (itemStr.equals(s7)) {
                item.desc.setText("用于拍照导入到任务");
                if (cameraPerssion == PackageManager.PERMISSION_GRANTED) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            } else if (itemStr.equals(s8)) {
                item.desc.setText("用于存储CRM客户到通讯录");
                if (writeContactsPerssion == PackageManager.PERMISSION_GRANTED) {
                    item.subTitle.setText("已获取");
                } else {
                    item.subTitle.setText("未获取");
                    item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                }
            }
            item.setLayoutParams(params);
            contentView.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All basic rows open the same app details screen whatever permission they
                    // show; the user grants it there.
                    Uri uri = Uri.parse("package:" + getApplicationInfo().packageName);
                    Intent t_intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(t_intent);
                }
            });
        }

    }

    private void setRunPerssion() {
        if (contentView1 == null) {
            return;
        }
        contentView1.removeAllViews();
        // Both runtime settings exist only from API 23, so on older systems this list stays empty.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] sArray = new String[]{s9, s10};
            for (int i = 0; i < sArray.length; i++) {
                // Final so the click listener can capture it and tell which of the two rows was
                // tapped.
                final String t = sArray[i];
                UserInfoItem item = new UserInfoItem(this);
                item.desc.setVisibility(View.VISIBLE);
                item.leftIcon.setVisibility(View.GONE);
                item.title.setText(t);
                item.subTitle.setText("");
                item.setTag(t);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (t.equals(s9)) {
                    item.desc.setText("建议开启可避免在通话时被系统误杀");
                    // The label reflects the state at build time and is refreshed on the next
                    // resume.
                    if (checkFloatPermission(this)) {
                        item.subTitle.setText("已获取");
                    } else {
                        item.subTitle.setText("未获取");
                        item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                    }
                } else if (t.equals(s10)) {
                    item.desc.setText("建议开启可避免在通话时被系统误杀");
                    if (isIgnoringBatteryOptimizations(this)) {
                        item.subTitle.setText("已获取");
                    } else {
                        item.subTitle.setText("未获取");
                        item.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
                    }
                }
                item.setLayoutParams(params);
                contentView1.addView(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (t.equals(s10)) {
                            requestIgnoreBatteryOptimizations();
                        } else if (t.equals(s9)) {
                            requestSettingCanDrawOverlays();
                        }
                    }
                });
            }
        }
    }

    /**
     * 判断当前app是否在省电策略忽略的白名单中
     */
    private boolean isIgnoringBatteryOptimizations(Activity activity) {
        // Only reached from setRunPerssion's API 23 branch, where
        // PowerManager.isIgnoringBatteryOptimizations exists.
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    /**
     * 请求忽略电池优化
     */
    public void requestIgnoreBatteryOptimizations() {
        // Any failure to start the system request screen is caught and printed, so the tap then
        // does nothing visible.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断是否申请过AlertWindow权限
     */
    private boolean checkFloatPermission(Context context) {
        // Defaults to false, so below API 23 or when the reflective call fails the overlay row
        // reads as not granted.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                // Looks up Settings.canDrawOverlays(Context) by reflection and invokes it with a
                // null receiver because it is static.
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 申请AlertWindow权限
     */
    private void requestSettingCanDrawOverlays() {
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 26 the intent carries no package URI and opens the general overlay list. On API
        // 23 to 25 the package URI opens this app's own entry. In both cases the new state is
        // picked up by onResume's rebuild when the user comes back.
        if (sdkInt >= Build.VERSION_CODES.O) { //8.0以上
            Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(localIntent,1101);
        } else if (sdkInt >= Build.VERSION_CODES.M) { //6.0-8.0
            Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(localIntent, 1101);
        }
    }

    @OnClick(R.id.explain)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("shareType", 2);
        bundle.putString("URLKEY", "http://www.help-site.example/h-nd-266.html");
        // Opens the help page through PageManager, passing the page address under URLKEY together
        // with shareType in the bundle.
        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
    }
}
