/*
 * Shows a paged list of data-export records from "/api/export_sheet_list" and lets the user
 * download or share each record's file. initData loads page 1 and replaces the list, and loadMore
 * appends later pages; both share page_number and dataScource. Both also pass each page through
 * checkLocalPath, which marks records whose file already sits in the local "1qkb" folder. Tapping
 * a row's download button checks send_status and asks for storage permission. It then either
 * shares the local copy at once, or confirms, downloads, saves the returned path on the record and
 * offers to share it.
 */
package com.torsator.crm.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.mine.adapter.ExportRecordAdapter;
import com.torsator.crm.mine.model.DataExportRecordBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.ShareFilesTool;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataExportFileFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Built on dataScource in initView; the loaders mutate that same list and then call
     * notifyDataSetChanged, so the list object should stay the one handed to the adapter.
     */
    ExportRecordAdapter myAdapter;
    /**
     * Next page to request: initData resets it to 1 and every successful response adds one, so
     * after the first load it is 2 and the first loadMore asks for page 2.
     */
    private int page_number = 1;
    private List<DataExportRecordBean> dataScource = new ArrayList<>();

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new ExportRecordAdapter(R.layout.item_export_data_record, dataScource);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Record behind the tapped row, used for the status check and the local-path check
                // below.
                DataExportRecordBean recordBean = (DataExportRecordBean) adapter.getItem(position);
                if (view.getId() == R.id.down_load) {
                    // A send_status of 0 stops here with a "still processing, try later" toast;
                    // any other value goes on to the permission request.
                    if (recordBean.send_status == 0)
                        ToastUtils.showShort("数据处理中，请稍后再试");
                    else {
                        // Only the granted path is handled here; the interceptor shows the dialog
                        // explaining that downloading needs external storage access.
                        XXPermissions.with(getContext()).permission(FileUtils.getWriteStoragePermissionStr()).
                                interceptor(new PermissionInterceptor("提示", "下载文件功能需要获取'手机外部存储'权限")).
                                request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // An empty loca_file_path means neither checkLocalPath nor
                                        // an earlier download in this list found a local copy, so
                                        // the user is asked to download. Otherwise the existing
                                        // file is shared directly.
                                        if (StringTool.isEmpty(recordBean.loca_file_path)) {
                                            new XPopup.Builder(getActivity()).
                                                    asConfirm("下载文件", "是否下载表格文件", "取消", "下载", new OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // The record is looked up again by position at the
                                                            // moment the confirm button is pressed.
                                                            DataExportRecordBean item = (DataExportRecordBean) adapter.getItem(position);
                                                            ToastUtils.showLoading(getActivity(), "文件下载中，请稍后");
                                                            // Downloads from the record's remote file_path,
                                                            // passing file_name without its extension; the
                                                            // listener receives the local path of the saved
                                                            // file.
                                                            HttpTask.download(getActivity(), item.file_path, FileUtils.getInstance().getFileNameWithoutExtension(item.file_name), new Request.OnDownloadListener() {
                                                                @Override
                                                                public void onDownloadSuccess(String loca_file_path) {
                                                                    ToastUtils.dismissLoading();
                                                                    // Storing the path on the record makes the next tap
                                                                    // on this row skip the download and share straight
                                                                    // away.
                                                                    item.loca_file_path = loca_file_path;
                                                                    adapter.notifyDataSetChanged();
                                                                    new XPopup.Builder(getActivity())
                                                                            .asConfirm("数据导出成功", "文件已下载至手机存储>Download文件夹>1qkb文件夹\n\n马上分享至微信？", "取消", "去分享", new OnConfirmListener() {
                                                                                @Override
                                                                                public void onConfirm() {
                                                                                    ShareFilesTool.shareFileToWeChat(getActivity(), item.loca_file_path);
                                                                                }
                                                                            }, null, false, R.layout.my_dialog)
                                                                            .show();
                                                                }

                                                                @Override
                                                                public void onDownloadFailed() {
                                                                    ToastUtils.dismissLoading();
                                                                    // On failure the loading toast is closed and the
                                                                    // user may copy the remote file_path to the
                                                                    // clipboard instead.
                                                                    new XPopup.Builder(getActivity()).
                                                                            asConfirm("数据导失败", "导出数据失败，可复制下载链接，去浏览器下载", "取消", "复制下载链接", new OnConfirmListener() {
                                                                                @Override
                                                                                public void onConfirm() {
                                                                                    ToastUtils.showShort("已复制下载链接");
                                                                                    StringTool.putTextIntoClip(getActivity(), item.file_path);
                                                                                }
                                                                            }, null, false, R.layout.my_dialog).
                                                                            show();
                                                                }

                                                                // Progress is ignored; the loading toast stays until
                                                                // success or failure closes it.
                                                                @Override
                                                                public void onDownloading(int progress) {

                                                                }
                                                            });
                                                        }
                                                    }, null, false, R.layout.my_dialog)
                                                    .show();
                                        } else {
                                            //直接分享
                                            ShareFilesTool.shareFileToWeChat(getActivity(), recordBean.loca_file_path);
                                        }
                                    }
                                });

                    }

                }
            }
        });
        // Returning false leaves long presses unconsumed.
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });

        // Pull-to-refresh is off, so page 1 only comes from initData and the layout only pages
        // forward through loadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    protected void initData() {
        // Restarting at page 1 and clearing the no-more-data state lets load-more work again after
        // an earlier load hit the end.
        page_number = 1;
        refreshLayout.resetNoMoreData();
        Map map = new HashMap<>();
        map.put("page_number", page_number);
        HttpTask.startPostRequest(getActivity(), "/api/export_sheet_list", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Incremented only on success, so a failed request leaves page_number on the same
                // page for the next try.
                page_number++;
                // The old rows are cleared only after a successful response, so a failed reload
                // keeps what was already shown.
                dataScource.clear();
                // The "export_list" value is written back to JSON and parsed into beans, because
                // the response was read as a plain Map.
                List<DataExportRecordBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("export_list")), DataExportRecordBean.class);
                checkLocalPath(list);
                dataScource.addAll(list);
                // An empty first page switches to the empty view; otherwise the list view is
                // shown.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
                loadService.showCallback(ErrorCallback.class);
            }
        });
    }

    private void loadMore() {
        Map map = new HashMap<>();
        map.put("page_number", page_number);
        HttpTask.startPostRequest(getActivity(), "/api/export_sheet_list", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Same paging rule as initData: the page counter moves on only after a successful
                // response.
                page_number++;
                List<DataExportRecordBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("export_list")), DataExportRecordBean.class);
                checkLocalPath(list);
                dataScource.addAll(list);
                // Only an empty page ends paging, so the end is detected one request late. For
                // example, with two full pages, the third request returns nothing and then turns
                // on no-more-data.
                if (list.size() > 0) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // Stops the loading footer as failed; page_number is unchanged, so the next
                // load-more retries the same page.
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * For each plain file in the "1qkb" folder under the Download directory, the first record in
     * the list whose file_name equals the file name gets that file's absolute path. Because of the
     * break, a later record with the same name stays without a path. Records are only ever given a
     * path, never cleared.
     */
    private void checkLocalPath(List<DataExportRecordBean> list) {
        try {
            File file = FileUtils.getInstance().createExternalPrivateDir("Download");
            // If the folder is missing, listFiles returns null and the loop throws; the catch
            // below then leaves every record unmarked.
            for (File f : new File(file, "1qkb").listFiles()) {
                if (f.isFile()) {
                    for (DataExportRecordBean b : list) {
                        if (b.file_name.equals(f.getName())) {
                            b.loca_file_path = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so loading goes on; records matched before
            // the failure keep their paths.
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_export;
    }

    @Override
    protected boolean usingEmptyView() {
        // Returns true; the loaders switch between empty, error and success views through
        // loadService, which this class inherits.
        return true;
    }
}
