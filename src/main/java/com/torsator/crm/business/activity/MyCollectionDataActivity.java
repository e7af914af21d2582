/*
 * Shows the user's collected companies one page at a time from "/api/get_collection", filtered by
 * a phone type. It also lets the user export them to a spreadsheet, the contacts, email or a task.
 * initData starts a fresh load at page 1 and replaces the list, while loadMore appends the next
 * page using the shared page_number counter. loadGeneration lets loadMore throw away a page that
 * arrives after a newer fresh load has begun. The filter buttons change filterIndex and restart
 * the load. Exporting first checks the account's data package, then opens a parameter popup whose
 * callback posts the export and branches on the export type.
 */
package com.torsator.crm.business.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.business.adapter.CompanySearchResultAdapter;
import com.torsator.crm.business.model.CompanyListBean;
import com.torsator.crm.business.model.DataExportPackage;
import com.torsator.crm.business.view.DataExportParmasView;
import com.torsator.crm.business.view.DataExportView;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.activity.DataExportRecordActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.contacts.ContactUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionDataActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.data_count)
    TextView dataCount;
    @BindView(R.id.bottom_container)
    LinearLayout bottomContainer;
    @BindView(R.id.bottom_option_view)
    DataExportView bottomOptionView;
    @BindView(R.id.search_title)
    TextView searchTtle;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.mobile_phone)
    TextView mobilePhone;
    @BindView(R.id.all)
    TextView all;
    @BindView(R.id.refresh_container)
    FrameLayout refreshContainer;
    /**
     * Backing list shared with the adapter: initData clears and refills it and loadMore appends to
     * it, so each change is followed by notifyDataSetChanged.
     */
    private List<CompanyListBean> dataScource = new ArrayList<>();
    CompanySearchResultAdapter myAdapter;
    /**
     * Set from the "keywords" field of each successful fresh load and used in the title and in
     * default export file names; it stays null until the first initData succeeds.
     */
    String keywords;


    /**
     * Sent as phone_type on list and export requests; the phone, mobile_phone and all buttons set
     * 1, 2 and 3, and the start value 3 matches the all button.
     */
    int filterIndex = 3;
    /**
     * Next page to request: initData resets it to 1 and each accepted response adds one, so after
     * the first page arrives loadMore asks for page 2.
     */
    private int page_number = 1;
    /**
     * Bumped by every initData; loadMore captures it when it starts and ignores a response whose
     * captured value no longer matches, for example when the filter was switched while page 3 was
     * still loading.
     */
    private int loadGeneration = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection_data;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("我的采集");
        mTitleBar.getRightView().setText("导出记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new CompanySearchResultAdapter(R.layout.item_company_search_result, dataScource);
        recyclerView.setAdapter(myAdapter);
        // Opens the detail page with the bean at the tapped position.
        myAdapter.setOnItemClickListener((adapter, view, position) -> {
            CompanyDetailActivity.startCompanyDetailActivity(adapter.getItem(position));
        });

        // Pull-to-refresh is off, so only the load-more gesture pages the list; fresh loads come
        // from initData, run by the filter buttons.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMore();
        });

        // Maps the tapped button id to an export type; any other id leaves the type as none, and
        // the click is ignored.
        bottomOptionView.setClickListener(view -> {
            DataExportView.Exportype exportype = DataExportView.Exportype.none;
            switch (view.getId()) {
                case R.id.exl:
                    exportype = DataExportView.Exportype.exl;
                    break;
                case R.id.mobile:
                    exportype = DataExportView.Exportype.contacts;
                    break;
                case R.id.email:
                    exportype = DataExportView.Exportype.email;
                    break;
                case R.id.task:
                    exportype = DataExportView.Exportype.task;
                    break;
            }
            if (exportype == DataExportView.Exportype.none) {
                return;
            }
            //判断导出类型
            if (exportype == DataExportView.Exportype.contacts) {
                //判断是否有相关权限
                XXPermissions.with(this)
                        .permission("android.permission.WRITE_CONTACTS")
                        .interceptor(new PermissionInterceptor("提示", "导出数据到通讯录需要获取系统通讯录读写权限"))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                exportData(DataExportView.Exportype.contacts);
                            }

                        });
            } else {
                exportData(exportype);
            }

        });
    }

    @Override
    public void onRightClick(View v) {
        // The right title button opens the export record page.
        PageManager.getInstance().startActivity(DataExportRecordActivity.class);
    }

    @Override
    protected void initData() {
        // Resets paging, invalidates any load-more still in flight, shows the loading state and
        // re-enables load-more in case an earlier empty page had disabled it.
        page_number = 1;
        loadGeneration++;
        loadService.showCallback(LoadingCallback.class);
        refreshLayout.resetNoMoreData();

        Map<String, Object> params = new HashMap<>();
        params.put("phone_type", filterIndex);
        params.put("page_number", page_number);
        HttpTask.startPostRequest(this, "/api/get_collection", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Moves to page 2, so the first loadMore after a fresh load continues from there.
                page_number++;
                dataScource.clear();
                // The generic map value is serialised back to JSON text and parsed again to turn
                // it into CompanyListBean objects.
                List<CompanyListBean> tem = JSON.parseArray(JSON.toJSONString(result.data.get("company_list")), CompanyListBean.class);
                dataScource.addAll(tem);
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                myAdapter.notifyDataSetChanged();

                // keywords and total come from the same response; total is shown with a "+" suffix
                // in the count text.
                keywords = result.data.get("keywords").toString();
                searchTtle.setText("附近企业-" + keywords);
                dataCount.setText(String.format("共采集 %s+ 条结果", result.data.get("total").toString()));
                // Shows or hides the export bar and count now that the list is known.
                updataBottomData();

            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
                // A failure with code 295 shows the empty state instead of the error state; either
                // way the server message is shown as a toast.
                if (result.code == 295) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }

            }
        });
    }


    private void loadMore() {
        // Captures the generation at request time so a response to an older load can be
        // recognised.
        final int generation = loadGeneration;
        Map<String, Object> params = new HashMap<>();
        params.put("phone_type", filterIndex);
        params.put("page_number", page_number);
        HttpTask.startPostRequest(this, "/api/get_collection", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Stale response: the load-more animation is still finished, but the list and
                // page_number are left alone so the newer load's paging stays correct.
                if (generation != loadGeneration) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                page_number++;
                List<CompanyListBean> tem = JSON.parseArray(JSON.toJSONString(result.data.get("company_list")), CompanyListBean.class);
                dataScource.addAll(tem);
                // An empty page marks the list as having no more data, which blocks further
                // load-more until initData calls resetNoMoreData.
                if (tem.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                myAdapter.notifyDataSetChanged();
                updataBottomData();

            }

            @Override
            public void failure(Request.Result<Map> result) {
                //加载更多失败了
                refreshLayout.finishLoadMore(false);
                // page_number is not advanced on failure, so the next load-more retries the same
                // page.
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * The export bar and the result count are only visible while the list has at least one item;
     * both load paths call this after updating the list.
     */
    private void updataBottomData() {
        if (dataScource.size() > 0) {
            bottomContainer.setVisibility(View.VISIBLE);
            dataCount.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            dataCount.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the account's export package first; only when packageStatus is not 0 does it open
     * the parameter popup, otherwise it offers the buy page and stops.
     */
    final void exportData(DataExportView.Exportype exportype) {
        HttpTask.startGetRequest(this, "/api/xsb_docking_app", null, DataExportPackage.class, new Request.CallBack<DataExportPackage>() {
            @Override
            public void success(Request.Result<DataExportPackage> result) {
                if (result.data.packageStatus == 0) {
                    new XPopup.Builder(MyCollectionDataActivity.this).asConfirm(null, "当前账号可导出数据区间限制为0，请购买数据套餐后再试", "取消", "立即购买",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    BuyActivity.startBuyActivity("data");
                                }
                            }, null, false, R.layout.my_dialog).show();
                    return;
                }
                DataExportParmasView dataExportParmasView = new DataExportParmasView(MyCollectionDataActivity.this, exportype, false);
                // The callback's name value is sent at once as email, task_name and file_name, so
                // the same user-entered text serves whichever export type is chosen.
                dataExportParmasView.setViewOption((name, type, count) -> {
                    //导出数据
                    if (exportype == DataExportView.Exportype.email) {
                        // Stores the entered address for the email export only.
                        CacheUtils.saveExportEmail(MyCollectionDataActivity.this, name);
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone_type", filterIndex);
                    params.put("export_type", exportype.getCode());
                    params.put("email", name);
                    params.put("task_name", name);
                    params.put("file_name", name);
                    // This loading dialog must be dismissed on every path: exportContact handles
                    // contacts, the download listener handles spreadsheets, the else branch
                    // handles email and task, and failure dismisses it first.
                    ToastUtils.showLoading(MyCollectionDataActivity.this, "导出数据中,请稍后");
                    HttpTask.startPostRequest(MyCollectionDataActivity.this, "/api/export_nearby_company", params, Map.class, new Request.CallBack<Map>() {
                        @Override
                        public void success(Request.Result<Map> result) {
                            //导出成功之后抽离核心数据
                            if (exportype == DataExportView.Exportype.contacts) {
                                // The export response's company_list is turned into contact rows
                                // on the device.
                                exportContact(result, name);
                            } else if (exportype == DataExportView.Exportype.exl) {
                                // Download name is the entered name, and the URL comes from the
                                // export response's "url" field.
                                ToastUtils.updateLoadingText("文件下载中,请稍后");
                                String url = result.data.get("url").toString();
                                HttpTask.download(MyCollectionDataActivity.this, url, name, new Request.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String path) {
                                        ToastUtils.dismissLoading();
                                        // The result dialog is built on the
                                        // MyCollectionDataActivity instance registered in
                                        // PageManager instead of the captured outer instance.
                                        new XPopup.Builder(PageManager.getInstance().getByActivity(MyCollectionDataActivity.class)).asConfirm("数据导出成功",
                                                        "请前往文件管理器>手机存储>Download文件夹>1qkb文件夹,查看导出文件", null,
                                                        "知道了", null, null, true, R.layout.my_dialog)
                                                .show();
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        ToastUtils.dismissLoading();
                                        ToastUtils.showShort("文件下载失败!");
                                    }
                                });

                            } else {
                                ToastUtils.dismissLoading();
                                ToastUtils.showShort("操作成功");
                                // Only a task export offers a jump to the tasks; an email export
                                // just shows the success toast.
                                if (exportype == DataExportView.Exportype.task) {
                                    new XPopup.Builder(MyCollectionDataActivity.this).asConfirm("提示",
                                            "导到任务成功，是否前往任务？", "取消", "马上前往", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Does nothing if no MainActivity is registered;
                                                    // otherwise it selects tab 1, brings MainActivity
                                                    // forward and posts a "CallFragment" event carrying
                                                    // 111.
                                                    MainActivity mainActivity = (MainActivity) PageManager.getInstance().getByActivity(MainActivity.class);
                                                    if (mainActivity != null) {
                                                        mainActivity.getRootTabbar().setCurrentItem(1);
                                                        PageManager.getInstance().startActivity(MainActivity.class);
                                                        EventBusUtils.post(new EventBusUtils.EventMessage<>("CallFragment", 111));
                                                    }
                                                }
                                            }, null, false,
                                            R.layout.my_dialog).show();
                                }
                            }


                        }

                        @Override
                        public void failure(Request.Result<Map> result) {
                            ToastUtils.dismissLoading();
                            // Failure code 302 offers the buy page; any other code shows an
                            // information dialog; the message is also toasted in both cases.
                            if (result.code == 302) {
                                new XPopup.Builder(MyCollectionDataActivity.this).asConfirm(null, result.msg, "取消", "购买会员",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                BuyActivity.startBuyActivity("data");
                                            }
                                        }, null, false, R.layout.my_dialog).show();
                            } else {
                                new XPopup.Builder(MyCollectionDataActivity.this).asConfirm(null, result.msg, null, "知道了",
                                                null, null, true, R.layout.my_dialog)
                                        .show();
                            }
                            ToastUtils.showShort(result.msg);
                        }
                    });

                });

                // Contacts and email get no default name; other types get "qkb_" plus keywords
                // plus a ten-digit month, day, hour, minute and second stamp from MMddHHmmss.
                if (exportype == DataExportView.Exportype.contacts || exportype == DataExportView.Exportype.email) {
                } else {
                    String time = new SimpleDateFormat("MMddHHmmss").format(new Date());
                    dataExportParmasView.defaultName = "qkb_" + keywords + "_" + time;
                }
                // The popup is shown only after its option callback and default name are set, so
                // its confirm step sees both.
                new XPopup.Builder(MyCollectionDataActivity.this).asCustom(dataExportParmasView).show();
            }

            @Override
            public void failure(Request.Result<DataExportPackage> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Builds one row per company that has at least one phone number. The display name falls back
     * from legal_person to company name to the first phone, and the row is the prefixed name, the
     * first phone and then the company name if it is present. For example, saveName "A", an empty
     * legal_person, company "X Ltd" and phones ["123"] give ["A_X Ltd", "123", "X Ltd"].
     */
    final void exportContact(Request.Result<Map> result, String saveName) {
        List<List<String>> contacts = new ArrayList<>();
        List<CompanyListBean> tem = JSON.parseArray(JSON.toJSONString(result.data.get("company_list")), CompanyListBean.class);
        for (CompanyListBean bean : tem) {
            List<String> ccs = new ArrayList<>();
            // Companies without phone numbers are skipped, so the first phone used below always
            // exists.
            if (bean.phone_number.size() == 0) {
                continue;
            }
            String name = bean.legal_person;
            if (StringTool.isEmpty(name)) {
                name = bean.getCompany_name();
            }
            if (StringTool.isEmpty(name)) {
                name = bean.phone_number.get(0);
            }
            ccs.add(saveName + "_" + name);
            ccs.add(bean.phone_number.get(0));
            if (!StringTool.isEmpty(bean.getCompany_name())) {
                ccs.add(bean.getCompany_name());
            }
            contacts.add(ccs);
        }
        if (contacts.size() > 0) {
            ToastUtils.updateLoadingText("导入通讯录中，请不要离开");
            ContactUtils.addContactsSafely(this, contacts, new ContactUtils.CallBack() {
                @Override
                public void getReuslt(Map<String, List<String>> tem) {
                    // Dismissal is posted to the main handler so the dialog is closed on the UI
                    // thread whatever thread delivers the result.
                    HttpTask.getMainHandler().post(() -> ToastUtils.dismissLoading());

                }
            });
        } else {
            // Nothing to import, so the loading dialog opened in exportData is closed here.
            ToastUtils.dismissLoading();
        }


    }

    /**
     * Highlights the chosen filter in color_333333 and greys the other two in color_999999, then
     * reloads from page 1 with the new phone_type.
     */
    @OnClick({R.id.phone, R.id.mobile_phone, R.id.all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone:
                filterIndex = 1;
                phone.setTextColor(getResources().getColor(R.color.color_333333));
                all.setTextColor(getResources().getColor(R.color.color_999999));
                mobilePhone.setTextColor(getResources().getColor(R.color.color_999999));
                initData();
                break;
            case R.id.mobile_phone:
                filterIndex = 2;
                mobilePhone.setTextColor(getResources().getColor(R.color.color_333333));
                all.setTextColor(getResources().getColor(R.color.color_999999));
                phone.setTextColor(getResources().getColor(R.color.color_999999));
                initData();
                break;
            case R.id.all:
                filterIndex = 3;
                all.setTextColor(getResources().getColor(R.color.color_333333));
                mobilePhone.setTextColor(getResources().getColor(R.color.color_999999));
                phone.setTextColor(getResources().getColor(R.color.color_999999));
                initData();
                break;
        }
    }
}
