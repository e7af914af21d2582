/*
 * Lets the user browse a storage directory and pick the folder that holds call recordings.
 * initData reads the folder from the "record_path" extra and asks for read-storage permission. It
 * then lists the folder's non-hidden entries on a worker thread and passes them to the list on the
 * UI thread. Tapping a folder opens another instance of this screen for that folder, so browsing
 * deeper stacks screens. Confirming a tapped file posts the current folder path as an event and
 * opens RecordSettingActivity.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.model.FileInfoBean;
import com.torsator.crm.mine.adapter.RecordFileSelAdapter;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; entries are appended to it only on the UI thread.
     */
    private List<FileInfoBean> dataSource = new ArrayList<>();
    private RecordFileSelAdapter adapater;
    /**
     * Folder being shown; set from the intent in initData and posted as the chosen path by
     * onRightClick.
     */
    private String parentPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_file_select;
    }

    @Override
    protected void initView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares dataSource by reference, so the scan results are added to that list
        // on the UI thread and only a notify is needed afterwards.
        adapater = new RecordFileSelAdapter(R.layout.item_file_list, dataSource);
        // Folders drill down and files ask for confirmation; neither branch changes this screen's
        // own list.
        adapater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileInfoBean bean = (FileInfoBean) adapter.getItem(position);
                if (bean.isDirectory) {
                    Bundle bundle = new Bundle();
                    // The child screen reads this same key in its initData, so it lists the tapped
                    // folder.
                    bundle.putString("record_path", bean.file.getAbsolutePath());
                    PageManager.getInstance().startActivity(FileSelectActivity.class, false, bundle);
                } else {
                    new XPopup.Builder(FileSelectActivity.this)
                            .asConfirm("这是您最近的通话录音文件吗？", bean.fileName, "取消", "确定",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming posts parentPath, the folder being
                                            // browsed, not the tapped file's own path; the file
                                            // name appears only in the dialog text.
                                            onRightClick(null);
                                        }
                                    }, new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }, false, R.layout.my_dialog)
                            .show();
                }
            }
        });
        recyclerView.setAdapter(adapater);
    }

    @Override
    protected void initData() {
        // The screen must be started with a Bundle carrying "record_path"; the title bar shows the
        // full path.
        parentPath = getIntent().getExtras().getString("record_path");
        mTitleBar.setTitle(parentPath);
        // Listing starts only from onGranted, so if permission is refused the list stays empty.
        XXPermissions.with(this)
                .permission(FileUtils.getReadStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示", "选择系统文件路径需要获取'外部存储权限读取'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Listing runs off the main thread into a local list, which is added to
                        // dataSource on the UI thread right before the notify, so the adapter sees
                        // the list only once filled.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<FileInfoBean> found = new ArrayList<>();
                                File file = new File(parentPath);
                                // A missing path leaves the result empty here; the UI step below
                                // checks existence again to offer the fallback dialog.
                                if (file.exists()) {
                                    File[] files = file.listFiles();
                                    // listFiles returns null when the path is not a listable
                                    // directory, such as a plain file, so that case also gives an
                                    // empty list.
                                    if (files != null) {
                                        for (int i = 0; i < files.length; i++) {
                                            File fileTmp = files[i];
                                            // Hidden entries, whose names start with a dot on
                                            // Android, are left out of the list.
                                            if (fileTmp.isHidden()) {
                                                continue;
                                            }
                                            FileInfoBean bean = new FileInfoBean();
                                            String fileName = FileUtils.getInstance().getFileName(fileTmp.getAbsolutePath());
                                            bean.fileName = fileName;
                                            bean.file = fileTmp;
                                            // isDirectory later decides whether a tap drills down
                                            // or asks for confirmation.
                                            bean.isDirectory = fileTmp.isDirectory();
                                            found.add(bean);
                                        }
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataSource.addAll(found);
                                        adapater.notifyDataSetChanged();
                                        // An empty folder, or one that could not be listed, gets a
                                        // confirm label on the title bar's right view.
                                        if (dataSource.size() ==0){
                                            mTitleBar.getRightView().setText("确定");
                                        }
                                        // For a missing directory the user can close or keep the
                                        // path anyway: "仍然设置" calls onRightClick with the
                                        // non-existent path, while closing finishes this screen.
                                        if (!file.exists()) {
                                            new XPopup.Builder(FileSelectActivity.this)
                                                    .asConfirm("提示", "文件目录不存在!!!", "关闭", "仍然设置",
                                                            new OnConfirmListener() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    onRightClick(null);
                                                                }
                                                            }, new OnCancelListener() {
                                                        @Override
                                                        public void onCancel() {
                                                            finish();
                                                        }
                                                    }, false, R.layout.my_dialog)
                                                    .show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                });
    }

    @Override
    public void onRightClick(View v) {
        // Sends parentPath with message code 123, so a subscriber handling code 123 receives the
        // folder path; the record settings screen is opened next.
        EventBusUtils.post(new EventBusUtils.EventMessage<>(parentPath,123));
        PageManager.getInstance().startActivity(RecordSettingActivity.class);
    }
}
