/*
 * Lets the user configure call-recording storage: a size or age limit held in a cached
 * RecordSettingBean, a cloud-storage switch synced with the server, and an auto-record switch with
 * the folder where recordings are found. The folder is picked by hand in FileSelectActivity or
 * found automatically. For automatic search, a background thread walks external storage and
 * collects folders whose newest audio file looks like a call recording, and the user confirms the
 * candidates one at a time. A chosen folder, from that dialog or from an EventBus message, is
 * uploaded and cached only after the server accepts it. updateUi then redraws the switch and path
 * from the cache.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.model.RecordSettingBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordSettingActivity extends BaseActivity {

    @BindView(R.id.record_help)
    UserInfoItem recordHelp;
    @BindView(R.id.record_time)
    UserInfoItem recordTime;
    @BindView(R.id.record_size)
    UserInfoItem recordSize;

    @BindView(R.id.recode_container)
    LinearLayout recodeContainer;

    @BindView(R.id.phone_recode)
    Switch phoneRecodeSwitch;

    @BindView(R.id.recode_file)
    UserInfoItem recodeFile;



    @BindView(R.id.cloud_switch)
    Switch cloudSwitch;

    @BindView(R.id.cloud_save)
    LinearLayout cloudSave;

    /**
     * Cached limit settings. type 0 means a size limit in totlaSize, 1 means an age limit in day,
     * and 2 means no limit. Only one limit is active at a time, so setting one shows the other as
     * unlimited.
     */
    private RecordSettingBean recordSettingBean;


    /**
     * Extensions that mark a file as a recording. getTargetFile lower-cases a file's extension
     * before testing it against this list, so "WAV" matches "wav".
     */
    private List<String> extension = Arrays.asList("amr", "wav", "awb", "m4a", "mp3", "mp4");
    /**
     * Folder names given as plain relative names. The two-argument getTargetFile resolves entries
     * of this form against a parent directory with new File(dir, name).
     */
    private List<String> path1 = Arrays.asList("Sounds", "MIUI", "PhoneRecord", "Music", "Recorder", "Record"
            , "neoRecorder", "Recording", "通话录音", "CallRecorder", "CallRecord");

    private List<String> path2 = Arrays.asList("CallRecord", "sound_recorder", "Recordings", "call", "Call", "CallRecorder");

    private List<String> path3 = Arrays.asList("call_rec", "Call Recordings");



    /**
     * Fills the limit rows from the cached bean by its type; a type outside 0 to 2 leaves both
     * rows unchanged. The auto-record switch and path row are filled only once the storage
     * permission is granted, because updateUi runs from the grant callback.
     */
    @Override
    protected void initView() {

        mTitleBar.setTitle("录音设置");
        recordSettingBean = CacheUtils.getRecordSetting(this);
        if (recordSettingBean.type == 0) {
            recordSize.subTitle.setText(reviseFileSize(recordSettingBean.totlaSize));
            recordTime.subTitle.setText("无限制");
        } else if (recordSettingBean.type == 1) {
            recordSize.subTitle.setText("无限制");
            recordTime.subTitle.setText(recordSettingBean.day + "天");
        }else if (recordSettingBean.type == 2) {
            recordSize.subTitle.setText("无限制");
            recordTime.subTitle.setText("无限制");
        }

        cloudSwitch.setChecked(UserBean.getInstance().user_info.record_status);

        XXPermissions.with(this).permission(FileUtils.getReadStoragePermissionStr()).interceptor(new PermissionInterceptor("提示", "设置录音路径缓存需要获取'写入手机外部存储'权限")).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                updateUi();

            }

        });


    }


    /**
     * Only adds the help icon to the title bar; tapping it reaches onRightClick.
     */
    @Override
    protected void initData() {

        mTitleBar.setRightIcon(getResources().getDrawable(R.drawable.icon_help_wen));
    }

    /**
     * Opens the recording help page in the in-app web view, passing shareType 2 in the bundle.
     */
    @Override
    public void onRightClick(View v) {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("shareType", 2);
        bundle1.putString("URLKEY", "http://www.help-center.example/h-nd-81.html");
        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle1);
    }


    /**
     * By the time this runs, a Switch has already toggled itself, so isChecked() gives the new
     * state the user asked for.
     */
    @OnClick({R.id.record_help, R.id.record_time, R.id.record_size, R.id.phone_recode, R.id.recode_file, R.id.cloud_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cloud_switch:
                // A free account (vip_type 0) turning cloud storage on is sent back to off and
                // offered a purchase dialog. Turning it off, or any change by a member, goes to
                // the server.
                if (UserBean.getInstance().user_info.vip_type == 0&&cloudSwitch.isChecked()) {
                    cloudSwitch.setChecked(false);
                    new XPopup.Builder(this)
                            .asConfirm("提示", "云录音存储功能仅限会员使用，购买会员享受更多服务!", "取消",
                                    "购买会员", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    PageManager.getInstance().startActivity(BuyActivity.class);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            }, false, R.layout.my_dialog)
                            .show();
                }else {
                    setCloudSwitchStatus(cloudSwitch.isChecked());
                }
                break;
            case R.id.phone_recode:
                // The auto-record flag is saved only after permission is granted. If the user
                // switches it on, the folder prompt opens at once so a path can be set.
                XXPermissions.with(this).permission(FileUtils.getReadStoragePermissionStr()).interceptor(new PermissionInterceptor("提示", "记录自动录音功能状态与存储录音通话录音，需要获取'写入手机外部存储'权限")).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        CacheUtils.setAutoRecord(RecordSettingActivity.this, phoneRecodeSwitch.isChecked());
                        if (phoneRecodeSwitch.isChecked()) {
                            findRecordPath();
                            recodeContainer.setVisibility(View.VISIBLE);
                        } else {
                            recodeContainer.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial undoes the toggle the tap already made, so the switch matches
                        // the stored state again.
                        phoneRecodeSwitch.setChecked(!phoneRecodeSwitch.isChecked());
                    }
                });
                break;
            case R.id.recode_file:

                findRecordPath();
                break;
            case R.id.record_help:
                BaseWebviewActivity.startWebviewWthUrl("http://www.help-center.example/h-nd-81.html", null, false, 2);
                break;
            // Entries 0 to 4 set a size limit and entry 5 removes all limits. Example: picking
            // "2GB" strips "GB" and stores 2 * 1024 = 2048 in totlaSize with type 0.
            // reviseFileSize later shows this as "2GB".
            case R.id.record_size:

                BottomImportView bottomImportView = new BottomImportView(this);
                String[] array = {"1GB", "2GB", "3GB", "4GB", "5GB","无限制"};
                bottomImportView.setDataList(Arrays.asList(array));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String mdele, int positon) {
                        String item = array[positon];
                        recordSize.subTitle.setText(item);
                        recordTime.subTitle.setText("无限制");
                        if (positon == 5) {
                            recordSettingBean.type = 2;
                        }else {
                            recordSettingBean.type = 0;
                            // parseInt works only because every entry except the last, which is
                            // handled above, is a whole number followed by "GB".
                            int number = Integer.parseInt(item.replace("GB", ""));
                            recordSettingBean.totlaSize = number * 1024;
                        }
                        CacheUtils.saveRecordSetting(RecordSettingActivity.this, recordSettingBean);
                    }
                });
                new XPopup.Builder(this)
                        .asCustom(bottomImportView).show();

                break;
            // Works like the size menu, but entry 4 is the unlimited choice. Example: "90天" stores
            // day = 90 with type 1.
            case R.id.record_time:
                BottomImportView bottomImportView1 = new BottomImportView(this);
                String[] array1 = {"30天", "60天", "90天", "120天", "无限制"};
                bottomImportView1.setDataList(Arrays.asList(array1));
                bottomImportView1.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String mdele, int positon) {
                        String item = array1[positon];
                        recordTime.subTitle.setText(item);
                        recordSize.subTitle.setText("无限制");
                        if (positon == 4) {
                            recordSettingBean.type = 2;
                        }else {
                            recordSettingBean.type = 1;
                            int number = Integer.parseInt(item.replace("天", ""));
                            recordSettingBean.day = number;
                        }

                        CacheUtils.saveRecordSetting(RecordSettingActivity.this, recordSettingBean);
                    }
                });
                new XPopup.Builder(this)
                        .asCustom(bottomImportView1).show();
                break;
        }
    }

    /**
     * Disables the switch while the request is in flight so the user can't send overlapping
     * updates. The local user record changes, and is archived, only when the server reports
     * success. Both callbacks enable the switch again.
     */
    private void setCloudSwitchStatus(boolean status) {
        cloudSwitch.setEnabled(false);
        Map map = new HashMap();
        // The server takes the status as 1 or 0 rather than a boolean.
        map.put("record_status", status ? 1 : 0);
        HttpTask.startPostRequest(this, "/api/set_user_info", map, Map.class, new Request.CallBack() {
            @Override
            public void success(Request.Result result) {
                UserBean.getInstance().user_info.record_status = status;
                UserBean.getInstance().archive();
                cloudSwitch.setEnabled(true);
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
                cloudSwitch.setEnabled(true);
            }
        });
    }

    /**
     * Treats fileSize as megabytes and switches to gigabytes at 1024. Example: 3072 becomes 3072 /
     * 1024 = 3.0, which the default DecimalFormat prints as "3", giving "3GB". Values under 1024,
     * such as 500, stay as "500MB".
     */
    private String reviseFileSize(long fileSize) {
        float num = fileSize;
        String unit = "MB";
        if (num >= 1024) {
            num = num / 1024;
            unit = "GB";
        }
        DecimalFormat df2 = new DecimalFormat();
        df2.setGroupingSize(3);
        return df2.format(num) + unit;
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    /**
     * Runs on the main thread. A message with code 123 carries a folder path as its payload, which
     * is saved once storage permission is granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage messageEvent) {
        if (messageEvent.getCode() == 123) {
            XXPermissions.with(this).permission(FileUtils.getReadStoragePermissionStr()).interceptor(new PermissionInterceptor("提示", "设置录音路径缓存需要获取'写入手机外部存储'权限")).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    saveRecordPath((String) messageEvent.getEvent());
                }

            });

        }
    }

    /**
     * Sends the device model with the path so the server stores it per phone model. The local
     * cache changes, TelCallUtils' checkRcord flag is cleared and the screen refreshed only after
     * success. On failure the old cached path stays and only the server message is shown.
     */
    private void saveRecordPath(String path) {
        Map map = new HashMap();
        map.put("phone_model", DeviceUtils.getSystemModel());
        map.put("record_path", path);
        HttpTask.startPostRequest(this, "/api/upload_record_path", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                CacheUtils.setRecodePath(RecordSettingActivity.this, path);
                TelCallUtils.getInstense().checkRcord = false;
                updateUi();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void updateUi() {
        boolean status = CacheUtils.isAutoRecord(this);
        String path = CacheUtils.getRecodePath(this);
        boolean checked = CacheUtils.getRecordPathRight(this, path);
        phoneRecodeSwitch.setChecked(status);
        if (status) {
            recodeContainer.setVisibility(View.VISIBLE);
        } else {
            recodeContainer.setVisibility(View.GONE);
        }

        if (path != null) {
            recodeFile.subTitle.setText(path);
            if (checked) {
                recodeFile.subTitle.setTextColor(getResources().getColor(R.color.colorPressed));
            } else {
                recodeFile.subTitle.setTextColor(getResources().getColor(R.color.color_FF4C4C));
            }
        } else {
            recodeFile.subTitle.setText("未设置");
            recodeFile.subTitle.setTextColor(getResources().getColor(R.color.color_333333));
        }

    }

    /**
     * The dialog's cancel button, labelled for automatic setup, starts the automatic scan. The
     * confirm button, labelled for manual setup, opens FileSelectActivity at the external storage
     * root.
     */
    private void findRecordPath() {

        new XPopup.Builder(this)
                .asConfirm("查找录音目录", null, "自动设置",
                        "手动设置", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Bundle bundle = new Bundle();
                                bundle.putString("record_path", FileUtils.getInstance().getExternalStoragePublicDirectory().getAbsolutePath());
                                PageManager.getInstance().startActivity(FileSelectActivity.class, false, bundle);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                autoFindRecordPath();

                            }
                        }, false, R.layout.my_dialog)
                .show();

    }

    /**
     * Resets targets and shows a loading indicator. A valid cached folder is seeded first, so its
     * newest recording is the first candidate offered. The tree scan then runs off the UI thread
     * and appends to targets. Loading is dismissed and the result shown on the UI thread, only
     * after the whole scan has finished.
     */
    private void autoFindRecordPath() {
        targets.clear();
        File rootFile = FileUtils.getInstance().getExternalStoragePublicDirectory();
        ToastUtils.showLoading(this, null);
        String path = CacheUtils.getRecodePath(this);
        if (!StringTool.isEmpty(path) && CacheUtils.getRecordPathRight(this, path)) {
            path = CacheUtils.getRecodePath(this);
            // getTargetFile may return null for an empty folder, in which case nothing is
            // added to targets.
            File cachedTarget = getTargetFile(new File(path));
            if (cachedTarget != null) {
                targets.add(cachedTarget);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                scanFileTraver(rootFile);
                LogUtil.d("扫描时间为：" + (System.currentTimeMillis() - time) + "ms");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.dismissLoading();
                        if (targets.size() == 0) {
                            toastMsg();
                            return;
                        }
                        checkRecordPath(targets);
                    }
                });
            }
        }).start();

    }

    /**
     * Candidate recording files, shared by the scanning thread and the UI thread. The UI reads it
     * only after the scan thread has finished. Order matters, because checkRecordPath always
     * offers index 0 first.
     */
    private List<File> targets = new ArrayList<>();

    /**
     * Returns the most recently modified visible file in dir whose extension is listed in
     * extension, or null if dir is not a directory or holds no such file.
     */
    private File getTargetFile(File dir) {
        if (dir != null && dir.isDirectory()) {
            List<File> files = FileUtils.getInstance().listFiles(dir.getAbsolutePath(), false);
            if (files == null || files.size() <= 0) {
                return null;
            }
            // Sorts newest first: the file with the larger lastModified comes before the other.
            // Example: times 200, 500 and 300 are ordered as 500, 300, 200.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    }
                    if (o1.lastModified() == o2.lastModified()) {
                        return 0;
                    }
                    return -1;
                }
            });
            for (int i = 0; i < files.size(); i++) {
                File newFile = files.get(i);
                String fileExtension = FileUtils.getInstance().getFileExtension(newFile);
                if (!newFile.isHidden() && extension.contains(fileExtension.toLowerCase())) {
                    return newFile;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first walk that skips hidden folders and any folder named exactly "Android". For every
     * other folder it tests the newest recording and then recurses into the folder whether or not
     * it matched. The return value is always the shared targets list, so callers may ignore it.
     */
    private List<File> scanFileTraver(File dir) {
        File[] files = dir.listFiles();

        if (files == null) {
            return targets;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (file.isHidden()) {
                    continue;
                } else if (file.getName().equals("Android")) {
                    continue;
                }
                File targetFile = getTargetFile(file);
                if (targetFile != null) {
                    // contains uses File.equals, so a folder already seeded from the cache is not
                    // added twice.
                    if (!targets.contains(targetFile)) {
                        String targetFileName = targetFile.getName();
                        long lateModifile = targetFile.lastModified();
                        // a file changed within the last ten minutes counts as a candidate
                        boolean isInCurTime = DateTimeUtils.getTimeStamp() - lateModifile < 1000 * 60 * 10;
                        LogUtil.d("目标文件名称：" + targetFileName);
                        List<String> targetTelephones = new ArrayList<>();
                        List<String> telephones = StringTool.checkTelephone(targetFileName);
                        List<String> cellPhones = StringTool.checkCellphone(targetFileName);
                        targetTelephones.addAll(telephones);
                        targetTelephones.addAll(cellPhones);
                        // A file counts as a call recording when its name holds a telephone or
                        // mobile number, or when it was changed less than 600000 ms before now.
                        // Otherwise the folder is not offered.
                        if (targetTelephones.size() > 0 || isInCurTime) {
                            targets.add(targetFile);
                        }
                    }
                }
                scanFileTraver(file);
            }
        }
        return targets;
    }

    /**
     * Asks about one candidate at a time. "Yes" uploads the file's parent folder. "No" removes
     * that file from the list and asks again with the next one. Once the list is empty, the
     * not-found dialog appears instead.
     */
    private void checkRecordPath(List<File> targets) {
        if (targets == null || targets.size() == 0) {
            toastMsg();
            return;
        }
        File target = targets.get(0);
        new XPopup.Builder(this)
                .asConfirm("这是您最近的通话录音文件吗？", FileUtils.getInstance().getFileName(target.getAbsolutePath()), "不是", "是的",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                saveRecordPath(target.getParent());
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                targets.remove(target);
                                checkRecordPath(targets);
                            }
                        }, false, R.layout.my_dialog)
                .show();

    }

    /**
     * Collects the newest recording in dir itself and in each named subfolder that exists. Names
     * that do not resolve to a directory, or folders with no recording, add nothing. The result is
     * empty rather than null when dir is not a directory.
     */
    private List<File> getTargetFile(File dir, List<String> parrent) {
        List<File> files = new ArrayList<>();
        if (dir != null && dir.isDirectory()) {
            File targetFile = getTargetFile(dir);
            if (targetFile != null) {
                files.add(targetFile);
            }
            for (String parrentPath : parrent) {
                File file = new File(dir, parrentPath);
                if (file.isDirectory()) {
                    File newTargetFile = getTargetFile(file);
                    if (newTargetFile != null) {
                        files.add(newTargetFile);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Shown when the scan finds no candidate. Its confirm button opens the manual picker at the
     * same root as findRecordPath. Its cancel button only closes the dialog.
     */
    private void toastMsg() {
        new XPopup.Builder(this)
                .asConfirm("提示", "未检测到你最近的通话录音文件？可以选择以下处理方式：\n\n" +
                                "1、开启手机通话录音，然后拨通一个非通讯录内的电话后，再次尝试自动设置录音路径\n\n" +
                        "2、或使用手动设置通话录音路径", "取消",
                        "手动设置", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Bundle bundle = new Bundle();
                                bundle.putString("record_path", FileUtils.getInstance().getExternalStoragePublicDirectory().getAbsolutePath());
                                PageManager.getInstance().startActivity(FileSelectActivity.class, false, bundle);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false, R.layout.my_dialog)
                .show();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_setting;
    }

}
