/*
 * Lets the user pick one recording file from the directory saved in CacheUtils and upload it for
 * the record given by the "follow_id" extra. Every onResume either sends the user to
 * RecordSettingActivity when no directory is saved, or asks for storage read permission and
 * reloads the list. The list is read on a background thread and swapped into the adapter's list on
 * the UI thread. Tapping a row selects only that row, and the play button opens the shared player
 * in a popup. The title bar's right button starts the upload of the selected file and closes the
 * screen at once, without waiting for the result.
 */
package com.torsator.crm.client.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.call.model.FileInfoBean;
import com.torsator.crm.client.adapter.RecordFileUpdateAdapter;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.mine.activity.RecordSettingActivity;
import com.torsator.crm.netWork.HttpConfig;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.audioPlayerView.AudioPlayerView;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordUpdateActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built in initView over dataSource. Row taps and play-button taps are wired here rather than
     * in the adapter.
     */
    private RecordFileUpdateAdapter adapater;

    /**
     * The adapter receives this list by reference, so it is only ever changed in place (isSel
     * flags, clear, addAll) and then followed by a notify call. Assigning a new list to this field
     * would leave the adapter drawing the old one.
     */
    private List<FileInfoBean> dataSource = new ArrayList<>();

    /**
     * Read once in initView and sent unchanged as the follow_id upload parameter.
     */
    private String followId;
    /**
     * A single view created in initView and reused by every playback popup. palyRecord only
     * changes its audio path.
     */
    private AudioPlayerView   player;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_update;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every popup shares this one player, so a single call covers whichever recording is
        // loaded when the screen leaves the foreground.
        if(player!=null){
            player.setStatus(1);
        }
    }

    @Override
    protected  void initView() {
        // Assumes the starting intent carries extras. followId may still be null if the key is
        // absent.
        Bundle bundle = getIntent().getExtras();
        followId = bundle.getString("follow_id");
        player = new AudioPlayerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Bound to dataSource itself, which starts empty until onResume fills it.
        adapater = new RecordFileUpdateAdapter(R.layout.item_record_update, dataSource);
        //Item点击事件
        adapater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is matched by reference, so exactly one item ends up with isSel true. A
                // full notifyDataSetChanged is needed because the previously selected row must be
                // redrawn as well.
                FileInfoBean item =(FileInfoBean) adapter.getItem(position);
                for(FileInfoBean ele : dataSource){
                    ele.isSel = ele==item? true:false;
                }
                adapter.notifyDataSetChanged();
            }
        });
        //子Item点击事件
        adapater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the play button is handled. Other child views registered by the adapter
                // fall through with no effect.
                if (view.getId() == R.id.play_recode) {
                    FileInfoBean item =(FileInfoBean) adapter.getItem(position);
                    palyRecord(item.file.getAbsolutePath());
                }
            }
        });
        recyclerView.setAdapter(adapater);
    }


    @Override
    protected void initData() {
        // The right-hand text set here is the button that onRightClick handles.
        mTitleBar.setTitle("选择录音文件");
        mTitleBar.getRightView().setText("确定");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so coming back from RecordSettingActivity
        // re-checks the path and loads the files without restarting the screen.
        String filePath = CacheUtils.getRecodePath(MyApplication.getContext());
        if(StringTool.isEmpty(filePath)){
            // The cancel callback is null, so cancelling only closes the dialog. The method
            // returns before the permission request, so the list keeps whatever it held before.
            new XPopup.Builder(this).asConfirm("提示", "请先配置录音文件存储路径",
                    "取消", "去配置", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            PageManager.getInstance().startActivity(RecordSettingActivity.class);
                        }
                    }, null, false, R.layout.my_dialog).show();
            return;
        }
        // Only the granted case is handled. If permission is denied, the list is left as it was.
        XXPermissions.with(this).permission(FileUtils.getReadStoragePermissionStr()).interceptor(new PermissionInterceptor("提示", "选择系统文件路径需要获取'外部存储权限读取'权限")).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
            // Listing and stat calls run off the main thread; results are collected in a local list
            // and copied into dataSource on the UI thread just before the notify below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the directory is missing, empty or unreadable, this list stays empty and
                    // the UI step still clears dataSource, so stale rows disappear.
                    List<FileInfoBean> found = new ArrayList<>();
                    File f = new File(filePath);
                    // listFiles returns null when the path is not a readable directory, hence the
                    // null check.
                    if(f.exists()){
                        File[] list = f.listFiles();
                        if(list!=null && list.length>0) {
                            // Arrays.asList is a fixed-size view over the array. Sorting it in
                            // place is allowed, and no elements are added or removed.
                            List<File> result = Arrays.asList(list);
                            // newest first
                            Collections.sort(result, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    // Worked example: with o1 at 1000 ms and o2 at 2000 ms this
                                    // returns 1, so o2 (the later file) sorts first. Equal times
                                    // keep their relative order because Collections.sort is
                                    // stable.
                                    if (o1.lastModified() < o2.lastModified()) {
                                        return 1;
                                    } else if (o1.lastModified() == o2.lastModified()) {
                                        return 0;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                            for (int i = 0; i < result.size(); i++) {
                                File tmp = result.get(i);
                                // Subdirectories and hidden files are skipped, and the scan is not
                                // recursive.
                                if (!tmp.isHidden() && tmp.isFile()) {
                                    FileInfoBean info = new FileInfoBean();
                                    info.fileName = tmp.getName();
                                    info.file = tmp;
                                    // DateFormat.format accepts the long millisecond value through
                                    // its Number overload. The result has minute precision and
                                    // uses the device's default time zone.
                                    info.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tmp.lastModified());
                                    found.add(info);
                                }
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and filling on the UI thread keeps the adapter from seeing
                            // the list change in the middle of a layout pass.
                            dataSource.clear();
                            dataSource.addAll(found);
                            adapater.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
            }
        });
    }



     protected void palyRecord(String filePath){
         // The same player instance is reloaded each time, so only one recording is loaded at a
         // time.
         player.setAudio_path(filePath);
         new XPopup.Builder(this)
                 .autoDismiss(false)
                 .dismissOnTouchOutside(false)
                 .setPopupCallback(new SimpleCallback(){
                     @Override
                     public boolean onBackPressed(BasePopupView popupView) {
                         // Returning true consumes the back press, and together with the flags
                         // above it keeps the popup open. Closing it is left to the player view
                         // itself.
                         return true;
                     }
                     @Override
                     public void onDismiss(BasePopupView popupView) {
                     }
                 })
                 .asCustom(player).show();
     }

    @Override
    public void onRightClick(View v) {
        // The first flagged item wins. The click handler keeps at most one flag set.
        FileInfoBean selItem = null;
        for(FileInfoBean f: dataSource){
            if(f.isSel){
                selItem = f;
                break;
            }
        }
        if(selItem==null){
            ToastUtils.showShort("请选择录音文件");
        }else{
            Map<String,Object> params = new HashMap<>();
            // The same file is sent twice: once as the File body under "audio" and once as its
            // absolute path under "record_path".
            params.put("audio", selItem.file);
            params.put("follow_id",followId);
            params.put("record_path",selItem.file.getAbsolutePath());
            ToastUtils.showShort("上传录音中，请稍后刷新列表");
            // finish() follows immediately, so the request is handed the MainActivity instance
            // from PageManager rather than this activity. Its result therefore arrives after this
            // screen has closed.
            HttpTask.upload(PageManager.getInstance().getByActivity(MainActivity.class),4,
                    HttpConfig.getInstance().getBaseRequestURL() + "/api/upload_audio" , params, Map.class,
                    new Request.CallBack<Map>(){
                        @Override
                        public void success(Request.Result result) {
                            LogUtil.d("上传录音成功");
                            // Any listener for this event learns of the finished upload through
                            // the event bus. A failure is only logged, so the user sees nothing
                            // either way.
                            EventBusUtils.post(new EventBusUtils.EventMessage<>("record_upload_finish",126));
                        }
                        @Override
                        public void failure(Request.Result result) {
                            LogUtil.e(String.format("上传录音失败：msg: %s ",result.msg),null);
                        }
                    });
            // This runs right after the request is queued, before success or failure is known.
            finish();
        }
    }

}
