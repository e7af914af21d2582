/*
 * Shows the phone numbers of one call task as a paged list and offers export, delete and rebuild
 * actions for that task. The task arrives as a JSON string in the fragment arguments and is parsed
 * in initView; initData's first refresh and every later request read its tid, so initView has to
 * run first. refreshData and loadMore post the same query to "/api/get_task_phone", 10 rows per
 * page: refresh resets page_number to 1 and replaces dataScource, while load-more appends the next
 * page. Tapping either header toggles sort_by and restarts from page 1. dataScource is the
 * adapter's own list, so each change is followed by notifyDataSetChanged.
 */
package com.torsator.crm.call.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.call.activity.AddIntentionActivity;
import com.torsator.crm.call.adapter.CallTaskHasdoAdapter;
import com.torsator.crm.call.view.RebuildPopView;
import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.SoftKeyUtils;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlreadyDoTaskFragment extends BaseFragment {
    /**
     * Header view whose selected state sets sort_by to 2 or 1; tapping it deselects tonghuaTime,
     * so at most one header is selected.
     */
    @BindView(R.id.lianxi_time)
    TextView lianxiTime;
    /**
     * Header view whose selected state sets sort_by to 3 or 4; tapping it deselects lianxiTime.
     */
    @BindView(R.id.tonghua_time)
    TextView tonghuaTime;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    //当前请求的页码
    private int page_number = 1;
    /**
     * Passed by reference to the adapter in initData, so it must be changed in place
     * (clear/addAll) and never reassigned, or the list would stop updating.
     */
    private List<PhoneNumberBean> dataScource = new ArrayList<>();//号码集合数据源
    private CallTaskHasdoAdapter myAdapter;


    //上一层级传递过来的任务模型
    private CallTaskBean taskBean;
    //1、2:按联系时间排序  3、4:按通话时长排序
    private int sort_by = 1;


    @Override
    protected void initView() {
        // If the arguments or the "taskBean" string are missing, taskBean stays null even though
        // every request below reads taskBean.getTid().
        Bundle bundle = getArguments();
        if (bundle != null) {
            String taskString = bundle.getString("taskBean");
            if (!StringTool.isEmpty(taskString)) {
                taskBean = JSON.parseObject(taskString, CallTaskBean.class);
            }
        }


        //固定高度，优化性能
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pull-down always restarts from page 1 and replaces the rows.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // Load-more asks for the page held in page_number, which each successful request advances.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        myAdapter = new CallTaskHasdoAdapter(R.layout.item_phone_todo, dataScource);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Copies the row's show_phone_number to the clipboard. Returning true consumes the long
        // press, so the item click does not also fire.
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtils.showShort("号码已复制");
                PhoneNumberBean numberBean = (PhoneNumberBean) adapter.getItem(position);
                StringTool.putTextIntoClip(getContext(), numberBean.show_phone_number);
                return true;
            }
        });
        recyclerView.setAdapter(myAdapter);

        // First load; it runs after the adapter is attached, so the notifyDataSetChanged in the
        // callback reaches the new adapter.
        refreshData();
    }

    /**
     * Only refreshData calls this, so the empty page can appear only after a refresh and never
     * after a load-more.
     */
    private void updateUIStatus() {
        if (dataScource.size() == 0) {
            loadService.showCallback(EmptyCallback.class);
        } else {
            loadService.showCallback(SuccessCallback.class);
        }
    }

    /**
     * 顶部刷新任务
     */
    private void refreshData() {
        // Clears any earlier "no more data" state so load-more works again after a new sort or
        // pull-down.
        refreshLayout.resetNoMoreData();
        // After a successful refresh page_number becomes 2, so the first load-more requests page
        // 2.
        page_number = 1;
        Map<String, Object> params = new HashMap<>();
        params.put("page_number", page_number);
        params.put("page_size", 10);
        params.put("tid", taskBean.getTid());
        // loadMore sends the same tid, op_status, page_size and sort_by filter, so later pages
        // continue the same ordered result.
        params.put("op_status", 3);
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("sort_by", sort_by);
        params.put("filter", filterMap);

        HttpTask.startPostRequest(getActivity(), "/api/get_task_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // A null context means the fragment has been detached while the request was
                // running, so no view is touched.
                if (getContext() == null) {
                    return;
                }
                page_number++;
                // The old rows are cleared only on success, so they stay visible while the request
                // runs and after a failure.
                dataScource.clear();
                Map pageData = result.data;
                // The rows sit under key "p" as generic maps; writing them back to JSON and
                // parsing that text turns them into PhoneNumberBean objects.
                List numberList = (List) pageData.get("p");
                List<PhoneNumberBean> datas = JSON.parseArray(JSON.toJSONString(numberList),
                        PhoneNumberBean.class);
                dataScource.addAll(datas);
                updateUIStatus();
                refreshLayout.finishRefresh();
                myAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(Request.Result result) {
                if (getContext() == null) {
                    return;
                }
                //显示错误页
                loadService.showCallback(ErrorCallback.class);
                // Stops the pull-down spinner. page_number and the old rows are left as they were.
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Unlike refreshData, this keeps page_number and neither resets the no-more-data flag nor
     * updates the empty/success page.
     */
    private void loadMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_number", page_number);
        params.put("page_size", 10);
        params.put("tid", taskBean.getTid());
        params.put("op_status", 3);

        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("sort_by", sort_by);
        params.put("filter", filterMap);

        HttpTask.startPostRequest(getActivity(), "/api/get_task_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                if (getContext() == null) {
                    return;
                }
                // The page counter advances before the rows are parsed, so a page that comes back
                // empty still moves it forward.
                page_number++;
                Map pageData = result.data;
                List numberList = (List) pageData.get("p");
                List<PhoneNumberBean> datas = JSON.parseArray(JSON.toJSONString(numberList),
                        PhoneNumberBean.class);
                if (datas != null) {
                    dataScource.addAll(datas);
                }

                // A full page means more rows may follow. For example, 10 rows keep load-more
                // enabled, while 7 rows (or none) turn it off. If the last page has exactly 10
                // rows, one more request is needed, which then returns 0 rows.
                if (numberList != null && numberList.size() == 10) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                if (getContext() == null) {
                    return;
                }
                // page_number is unchanged on failure, so the next load-more asks for the same
                // page again.
                refreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * Shows an up arrow when the view is selected and a down arrow otherwise. setCompoundDrawables
     * uses the drawable's own bounds, so setBounds must run first or the icon has no size.
     */
    private void updateTextView(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
        if (textView.isSelected()) {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * One handler serves all five views and picks the action from the view id.
     */
    @OnClick({R.id.export_btn, R.id.remove_all, R.id.rebuild,
            R.id.tonghua_time, R.id.lianxi_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.export_btn://导出
                // Write-storage permission is requested first, with an interceptor that shows the
                // reason. Only when it is granted is the export requested for this tid with
                // export_type 0.
                XXPermissions.with(getActivity())
                        .permission(FileUtils.getWriteStoragePermissionStr())
                        .interceptor(new PermissionInterceptor("提示", "导出报表数据到手机需要获取'手机外部存储写入'权限"))
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("tid", taskBean.getTid());
                                params.put("export_type", 0);
                                HttpTask.startPostRequest(getActivity(), "/api/export_call_result", params, Map.class,
                                        new Request.CallBack<Map>() {
                                            @Override
                                            public void success(Request.Result<Map> result) {

                                                // The server's "url" is downloaded under the task
                                                // name as the file name.
                                                String url = (String) result.data.get("url");
                                                if (!url.startsWith("http")) {
                                                    url = "http://" + url;
                                                }
                                                HttpTask.download(getActivity(), url, taskBean.getName(), new Request.OnDownloadListener() {
                                                    @Override
                                                    public void onDownloadSuccess(String desFilePath) {
                                                        // The confirm dialog has only a confirm label, so
                                                        // the user just acknowledges the message.
                                                        new XPopup.Builder(getContext())
                                                                .asConfirm("数据导出成功", "请前往手机存储--Download文件夹查看导出文件",
                                                                        null, "知道了",
                                                                        null, null, true, R.layout.my_dialog)
                                                                .show();
                                                    }

                                                    @Override
                                                    public void onDownloading(int progress) {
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
                        });


                break;
            case R.id.remove_all://删除任务
                // Nothing is sent until the user confirms. Confirming posts status 0 for this
                // task's tid.
                new XPopup.Builder(getContext()).asConfirm(null,
                        "确定删除任务吗？", null, null,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Map<String, Object> params = new HashMap<>();
                                params.put("status", 0);
                                params.put("tid", taskBean.getTid());
                                HttpTask.startPostRequest(getActivity(), "/api/set_task_status", params, Map.class, new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result<Map> result) {
                                        // On success, an event tagged "CallFragment" with code 111
                                        // is posted before the current activity is finished
                                        // through PageManager.
                                        EventBusUtils.post(new EventBusUtils.EventMessage("CallFragment", 111));
                                        PageManager.getInstance().finishActivity();
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                    }
                                });
                            }
                        }, null, false, R.layout.my_dialog).show();
                break;

            case R.id.rebuild://重拨号码
                // The popup is prefilled with the task name. Its confirm listener validates the
                // input before anything is sent.
                RebuildPopView rebuildPopView = new RebuildPopView(getActivity(), taskBean.getName());
                rebuildPopView.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String taskTitle = rebuildPopView.getTaskTitle();
                        // An empty title or an empty selection only shows a toast; the popup stays
                        // open so the user can correct it.
                        if (StringTool.isEmpty(taskTitle)) {
                            ToastUtils.showShort("请输入任务名称");
                            return;
                        }
                        List callStatus = rebuildPopView.getSelectIds();
                        if (callStatus.size() == 0) {
                            ToastUtils.showShort("请选择需要重拨的号码");
                            return;
                        }
                        List<String> fastNotes = rebuildPopView.getSelectNoteItems();
                        Map<String, Object> params = new HashMap<>();
                        params.put("task_name", taskTitle);
                        params.put("tid", taskBean.getTid());
                        // The selected ids and notes are sent as JSON-encoded strings. fast_note
                        // is left out when no note is selected.
                        params.put("call_status", JSON.toJSONString(callStatus));
                        if (fastNotes != null && fastNotes.size() > 0) {
                            params.put("fast_note", JSON.toJSONString(fastNotes));
                        }

                        HttpTask.startPostRequest(getActivity(), "/api/rebuild_task", params, Map.class,
                                new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result result) {
                                        // Success and failure both close the popup and hide the
                                        // keyboard; on failure the server's message is also shown.
                                        rebuildPopView.dismiss();
                                        ToastUtils.showShort("创建成功");
                                        SoftKeyUtils.hideSystemSoftKeyboard(getActivity());
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                        rebuildPopView.dismiss();
                                        SoftKeyUtils.hideSystemSoftKeyboard(getActivity());
                                    }
                                });
                    }
                });
                // The popup is shown only after its listener is set, so confirm is handled from
                // the first tap.
                new XPopup.Builder(getContext()).asCustom(rebuildPopView).show();
                break;
            case R.id.tonghua_time://通话时长

                // Toggle example: first tap selects it, giving sort_by 3 and an up arrow; a second
                // tap deselects it, giving 4 and a down arrow. Both arrows are redrawn because the
                // other header may have just been deselected.
                tonghuaTime.setSelected(!tonghuaTime.isSelected());
                lianxiTime.setSelected(false);
                sort_by = tonghuaTime.isSelected() ? 3 : 4;
                updateTextView(lianxiTime);
                updateTextView(tonghuaTime);
                refreshData();
                break;
            case R.id.lianxi_time://联系时间
                // sort_by is 2 when this header is selected and 1 otherwise. The initial value 1
                // matches the state where both headers are unselected.
                lianxiTime.setSelected(!lianxiTime.isSelected());
                tonghuaTime.setSelected(false);
                sort_by = lianxiTime.isSelected() ? 2 : 1;
                updateTextView(lianxiTime);
                updateTextView(tonghuaTime);
                refreshData();
                break;
        }
    }


    //添加意向客户
    public void addIntentPeople() {
        // Blocks opening the next screen while the loaded list is empty. Otherwise the task tid is
        // passed on in a Bundle.
        if (dataScource.size() == 0) {
            ToastUtils.showShort("请先拨打任务");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("tid", taskBean.getTid());
        PageManager.getInstance().startActivity(AddIntentionActivity.class, false, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hasdo_task;
    }


    @Override
    protected boolean usingEmptyView() {
        return true;
    }

}
