/*
 * Lets the user pick a contact file or a photo from one of several sources and turns it into a
 * call task on the server. A bottom menu on the import button sends each choice to a system file
 * picker, FileListActivity, a help web page, the photo picker or another import screen. Picked
 * files come back through onActivityResult. Photos come back through the photoPath and selectPhoto
 * fields, which onResume reads. Each picked file or photo reaches uploadPath, which checks the
 * extension and shows a naming dialog; creatTask then uploads the file with its name, source code
 * and filter flag to /api/create_task_file.
 */
package com.torsator.crm.call.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileChooseUtil;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.PhotoSelectUtil;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kevin.photo_browse.ImageBrowseIntent;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileImportActivity extends BaseActivity {


    /**
     * Bound by FileImportActivity_ViewBinding. initView restyles it, and onViewClicked reacts to
     * its taps; its handler also delays the menu actions.
     */
    @BindView(R.id.import_btn)
    Button importBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_import;
    }

    @Override
    protected void initView() {
        // Created here, before any upload can start, because creatTask shows it and both upload
        // callbacks and onDestroy close it.
        loadingView = new LoadingDialog(this);
        // Replaces the button background with a rounded shape: the pressed colour as fill, the
        // disabled colour as a 10-unit stroke and a corner radius of 60.
        ShapeCreator.create()
            .setCornerRadius(60)
            .setSolidColor(getResources().getColor(R.color.colorPressed))
            .setStrokeColor(getResources().getColor(R.color.colorDisable))
            .setStrokeWidth(10)
            .into(importBtn);
    }

    @Override
    protected void initData() {

        mTitleBar.setTitle("文件导入");
        Drawable drawable= getResources().getDrawable(R.drawable.icon_help_wen);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set by hand
        // here; without them the help icon on the right of the title bar would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.getRightView().setCompoundDrawables(null,null, drawable,null);

    }

    private LoadingDialog loadingView;

    /**
     * Compressed path of the last photo taken or picked. The selectImage callbacks write it and
     * onResume passes it to uploadPath.
     */
    private String photoPath;

    /**
     * Set to true by a photo picker callback once photoPath holds a result. onResume clears it
     * after the upload starts, so the same photo is not sent again on a later resume.
     */
    private boolean selectPhoto;

    @Override
    protected void onResume() {
        super.onResume();
        // Photo uploads wait until this activity is back in front after the picker closes. "3"
        // marks the task source as a photo, which overrides the extension-based phone_from in
        // creatTask. The flag is reset only when a path exists.
        if(selectPhoto)
        {
            if (photoPath != null)
            {
                uploadPath(photoPath,"3");
                selectPhoto=false;
            }
        }
    }

    @Override
    public void onRightClick(View v) {
        // Handles taps on the help icon that initData placed on the title bar's right view; it
        // opens a help page in BaseWebviewActivity.
        Bundle args = new Bundle();
        args.putInt("shareType", 2);
        args.putString("URLKEY", "http://www.crm-help.example/h-nd-82.html");
        PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, args);
    }

    private void showHelperDoc(){
        // Confirming opens a help page in BaseWebviewActivity. The cancel listener is null, so
        // cancelling only closes the dialog.
        new XPopup.Builder(this)
                .asConfirm(null, "导入文件失败，查看帮助文档?",
                        "取消", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Bundle args = new Bundle();
                                args.putInt("shareType", 2);
                                args.putString("URLKEY", "http://m.crm-help.example/h-nd-53.html");
                                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, args);
                            }
                        }, null, false, R.layout.my_dialog)
                .show();
    }

    @OnClick({R.id.import_btn, R.id.examples})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.import_btn) {
            BottomImportView inputDialog = new BottomImportView(this);
            // Labels and icons are paired by position for the first six entries; the last label is
            // the cancel entry. The branches below compare against these exact strings, spaces
            // included, so " QQ 导入" must keep its spaces on both sides.
            List<String> menuNames = Arrays.asList("微信导入", " QQ 导入","拍照导入","复制号码导入","手机系统导入","电脑导入","取消");
            inputDialog.setDataList(menuNames,new int[]{R.drawable.icon_file_wechat,R.drawable.icon_file_qq,R.drawable.icon_import_camera,R.drawable.icon_phone_import,R.drawable.icon_file_sys,R.drawable.icon_computer});
            inputDialog.setClickOption(new BottomImportView.ClickOption() {
                @Override
                public void onClick(String txt, int idx) {

                    // Each chosen action is posted to the button's handler and runs 200 ms after
                    // the menu callback, not inside it.
                    importBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (txt.equals("通讯录导入")){
                                PageManager.getInstance().startActivity(ContactsActivity.class);
                            }
                            else if (txt.equals("手机系统导入")){
                                // Storage permission is requested first, and the picker opens only
                                // once it is granted. The chosen document comes back to
                                // onActivityResult with request code 8.
                                requestPermission(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                                        // EXTRA_MIME_TYPES narrows the picker to the two Excel
                                        // types, xlsx and plain text. The instance constants are
                                        // set at construction, so they are ready before any click.
                                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{XLS,XLS1, XLSX, TXT});
                                        intent.setType("*/*.xls;*/*.txt");
                                        startActivityForResult(intent, 8);
                                    }
                                });

                            }
                            else if (txt.equals(" QQ 导入")){
                                // FileListActivity scans this folder relative to the external
                                // public directory and returns the chosen path with result code
                                // 34.
                                requestPermission(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle args = new Bundle();
                                        ArrayList<String> paths = new ArrayList<>();
                                        paths.add("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
                                        args.putStringArrayList("paths",paths);
                                        args.putString("title","从 QQ 导入");
                                        PageManager.getInstance().startActivityForResult(FileListActivity.class, args);
                                    }
                                });
                            }
                            else if (txt.equals("微信导入")){
                                // All three candidate folders are scanned and merged into one
                                // list, since the downloads can sit in any of them.
                                requestPermission(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle args = new Bundle();
                                        ArrayList<String> paths = new ArrayList<>();
                                        paths.add("tencent/MicroMsg/Download");
                                        paths.add("Android/data/com.tencent.mm/MicroMsg/Download");
                                        paths.add("Download/WeiXin");
                                        args.putStringArrayList("paths",paths);
                                        args.putString("title","从 微信 导入");
                                        PageManager.getInstance().startActivityForResult(FileListActivity.class, args);
                                    }
                                });
                            }
                            else if (txt.equals("电脑导入")){
                                // Computer import only opens a help page; no file is chosen here.
                                Bundle args = new Bundle();
                                args.putInt("shareType", 2);
                                args.putString("URLKEY", "http://m.crm-help.example/h-nd-48.html");
                                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, args);
                            }
                            else if (txt.equals("拍照导入")){
                                selectImage();
                            }
                            else if (txt.equals("复制号码导入")){
                                PageManager.getInstance().startActivity(PhoneNumberImportActivity.class);
                            }
                        }
                    },200);


                }
            });
            new XPopup.Builder(this).asCustom(inputDialog).show();
        }else if (view.getId() == R.id.examples){
            ImageBrowseIntent.showResIdImageBrowse(this,R.drawable.icon_import_exp);
        }
    }

    private final String XLS = "application/vnd.ms-excel";
    private final String XLS1 = "application/x-excel";
    private final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private final String TXT = "text/plain";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 is acted on only with RESULT_OK. Result code 34 from FileListActivity is
        // handled whatever the request code, and the path is read from the filePath extra.
        if (resultCode == RESULT_OK){
            if (requestCode == 8){
                Uri fileUri = data.getData();
                // Turns the content URI into a file path. If that yields null, uploadPath shows
                // the read-failure toast.
                String path=FileChooseUtil.getChooseFileResultPath(fileUri,FileImportActivity.this);
                uploadPath(path);
            }
        }else if (resultCode == 34){
            // 34：FileListActivity 选中文件后返回
            String sdPath = data.getStringExtra("filePath");
            uploadPath(sdPath);
        }
    }

    /**
     * Passes no source, so creatTask derives phone_from from the file extension.
     */
    private void uploadPath(String path)
    {
        uploadPath( path,null);
    }

    /**
     * Rejects a null path or an unsupported extension with a toast. Otherwise it opens the task
     * dialog, whose callback checks membership before calling creatTask.
     */
    private void uploadPath(String path,String from)
    {
        if (path == null)
        {
            ToastUtils.showShort("读取文件失败！！！");
            return;
        }
        // Lowercased first, so "DATA.XLSX" matches ".xlsx".
        if(!checkFileType(path.toLowerCase()))
        {
            ToastUtils.showShort("暂不支持文件类型");
            return;
        }
        // The file name without its extension is the default task name. A photo import replaces it
        // just below with "照_" plus a timestamp.
        String name= FileUtils.getInstance().getFileNameWithoutExtension(path);

        AddTaskView createDialog = new AddTaskView(this,null,null, null,true);
        if (!StringTool.isEmpty(name)) {
            createDialog.name = name;
        }
        if ("3".equals(from))
        {
            createDialog.name = "照_" + DateTimeUtils.getTimeStamp();
        }
        String chooseFilePath = path;
        createDialog.setOption(new AddTaskView.ClickOption() {
            @Override
            public void click(String input, Integer availableFilter) {

                // A non-member (vip_type 0) who asked for number filtering (availableFilter 1)
                // gets a choice. "购买会员" opens BuyActivity and creates no task. "继续创建任务" creates
                // the task with filtering forced to 0. The return stops the normal creation call.
                if (UserBean.getInstance().user_info.vip_type == 0 && availableFilter ==1)
                {
                    new XPopup.Builder(FileImportActivity.this)
                            .asConfirm("提示", "号码清洗功能仅限会员使用，您可以选择取消号码清洗，继续创建任务将忽略清洗或者购买会员享受更多服务!", "继续创建任务",
                                    "购买会员",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            PageManager.getInstance().startActivity(BuyActivity.class);
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            creatTask(chooseFilePath,input,from,0);
                                        }
                                    }, false, R.layout.my_dialog)
                            .show();
                    return;
                }
                creatTask(chooseFilePath,input,from,availableFilter);

            }
        });
        new XPopup.Builder(this).asCustom(createDialog).show();

    }

    /**
     * Refuses an empty task name. It builds the multipart parameters and uploads them while the
     * loading dialog shows. On success it posts event 111 to "CallFragment", returns to
     * MainActivity and asks the user to pull to refresh; on failure it shows the server message.
     */
    private void creatTask(String path,String input,String from,Integer availableFilter)
    {
        if (StringTool.isEmpty(input)) {
            ToastUtils.showShort("请输入任务名称");
            return;
        }
        File file = new File(path);
        String ft=FileUtils.getInstance().getFileExtension(file);
        // An extension starting with "xls" gives "2", anything else "1". For example, "list.xlsx"
        // gives "2" and "list.txt" gives "1"; a non-null source such as "3" then overrides it.
        String phoneFrom = ft.startsWith("xls")?"2":"1";
        if(from != null)
        {
            phoneFrom =from;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("file",file);
        params.put("name", input);
        params.put("phone_from", phoneFrom);
        params.put("available_filter",availableFilter);
        loadingView.show();
        HttpTask.upload(this, "/api/create_task_file", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                loadingView.close();
                EventBusUtils.post(new EventBusUtils.EventMessage<String>("CallFragment",111));
                PageManager.getInstance().startActivity(MainActivity.class);
                ToastUtils.showShort("请下拉刷新任务列表");
            }

            @Override
            public void failure(Request.Result<Map> result) {
                loadingView.close();
                ToastUtils.showShort(result.msg);

            }
        });
    }
    /**
     * Matched with endsWith against the lowercased path. The image entries let photo imports
     * through; FileListActivity's own list has only the document types.
     */
    private final String[] fileSuffix = {".xlsx",".xls",".csv",".txt",".jpg","png","jpeg"};
    /**
     * Returns true at the first suffix that matches. For example, "/x/a.csv" matches ".csv", while
     * "/x/a.pdf" falls through to false.
     */
    private boolean checkFileType(String type)
    {
        for (int i = 0; i < fileSuffix.length; i++)
        {
            if (type.endsWith(fileSuffix[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 takes a photo, index 1 picks from the album and index 2, the cancel entry, does
     * nothing. The callbacks only record the result; the upload happens in onResume.
     */
    private void selectImage()
    {
        BottomImportView inputDialog = new BottomImportView(this);
        List<String> menuNames = Arrays.asList("拍照","手机相册","取消");
        inputDialog.setDataList(menuNames);
        inputDialog.setClickOption(new BottomImportView.ClickOption() {
            @Override
            public void onClick(String txt, int idx) {
                if (idx == 0)
                {
                    PhotoSelectUtil.tackPhoto(FileImportActivity.this, true, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Only the first result is used. An empty result leaves photoPath and
                            // selectPhoto unchanged.
                            if(result.size()>0){
                                LocalMedia media = result.get(0);
                                photoPath =media.getCompressPath();
                                selectPhoto=true;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                else if (idx== 1)
                {
                    PhotoSelectUtil.selectPhotoWithAlbum(FileImportActivity.this, true, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            if(result.size()>0){
                                LocalMedia media = result.get(0);
                                photoPath =media.getCompressPath();
                                selectPhoto=true;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
        new XPopup.Builder(this).asCustom(inputDialog).show();


    }

    /**
     * Runs the given action with a null view once read-storage permission is granted. The
     * interceptor shows an explanatory prompt. No denial handler is set, so a refusal leaves the
     * action unrun.
     */
    private void requestPermission(View.OnClickListener onClickListener){

        XXPermissions.with(this)
                .permission(FileUtils.getReadStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示","从手机文件导入到任务功能需要获取'手机外部存储'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (onClickListener != null)
                            onClickListener.onClick(null);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that may still be showing from an upload in progress before the activity
        // is destroyed.
        if(loadingView!=null){
            loadingView.close();
        }
        super.onDestroy();
    }


}
