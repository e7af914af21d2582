/*
 * Searches companies by keyword within a chosen city and pages the results into a list. It can
 * also export a chosen row range of the current search as a spreadsheet, to the phone's contacts,
 * by email or into tasks. searchData and loadMore post the same body to the search endpoint and
 * share page_number, filterIndex, cityCode and the input text. Each successful response updates
 * totalData and the bottom export bar. Export runs in a fixed order: exportData reads the package
 * quota, a parameter dialog collects a range, checkDataLimit compares it with the remaining quota,
 * and exportDataFromto posts the export. Contact exports are split into batches of 100 that chain
 * back through exportContact.
 */
package com.torsator.crm.business.activity;

import android.Manifest;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.torsator.crm.call.model.AreaBean;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.activity.DataExportRecordActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.netWork.Request.Result;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.contacts.ContactUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are injected through the BindView fields. loadService and mTitleBar are not declared in
 * this class, so they are inherited from BaseActivity and must be ready before initView runs.
 */
public class CompanySearchListActivity extends BaseActivity {

    @BindView(R.id.input_view)
    EditText inputView;
    @BindView(R.id.city_sel)
    TextView city_sel;

    @BindView(R.id.tag_layout)
    TagLayout tagLayout;


    @BindView(R.id.refresh_container)
    FrameLayout refreshContainer;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.all)
    TextView all;
    @BindView(R.id.mobile_phone)
    TextView mobilePhone;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.data_package)
    TextView dataPackage;

    @BindView(R.id.bottom_view)
    LinearLayout bottomView;
    /**
     * Holds the export buttons. Its click listener maps each button id to an Exportype before
     * anything is sent.
     */
    @BindView(R.id.bottom_option_view)
    DataExportView bottomOptionView;
    /**
     * Shows the server's total hit count. It stays hidden while the list is empty.
     */
    @BindView(R.id.data_count)
    TextView dataCount;

    private PickerView pickerView;
    /**
     * This area code is sent as city_code when searching and as cityCode when exporting. While it
     * is empty, search, load-more and export confirmation all stop with a toast.
     */
    protected String cityCode;
    /**
     * Stays an empty array until setCity first builds it from the cached area data, so its length
     * doubles as the "not built yet" flag.
     */
    private String[] mProvinceDatas = {};
    /**
     * Maps a province name to the names of its cities, in the order the cached area list gives
     * them, for the second picker column.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * The parsed area list. The picker confirm handler looks up the chosen names in it to recover
     * the city code.
     */
    List<AreaBean> areaList;

    /**
     * The list the adapter draws from. searchData clears and refills it and loadMore appends to
     * it, and each is followed by notifyDataSetChanged.
     */
    private List<CompanyListBean> dataScource = new ArrayList<>();
    CompanySearchResultAdapter myAdapter;

    /**
     * Sent as phone_type on every search and export request, so the chosen filter also limits what
     * gets exported.
     */
    int filterIndex = 3;//筛选条件 1: 固话 2 手机 3：全部
    /**
     * The page number the next request will ask for. searchData resets it to 1 and every
     * successful response advances it by one, so after the first page it reads 2.
     */
    private int page_number = 1;
    /**
     * The total reported by the last successful search. It drives the count label and caps the
     * export range in exportData.
     */
    int totalData = 0;

    @Override
    protected void initView() {

        mTitleBar.setTitle("搜索企业");


        // The cached city is stored as "name-code", the format setCity saves. Part 0 is shown and
        // part 1 becomes cityCode.
        String cityinfo = CacheUtils.getSearchCity(this);
        if (!StringTool.isEmpty(cityinfo)) {
            String[] citys = cityinfo.split("-");
            city_sel.setText(citys[0]);
            cityCode = citys[1];
        } else {
            // Without a cached city, the user's own area is used, but only when both its code and
            // its city name are present. Otherwise cityCode stays null and searching is blocked
            // until a city is picked.
            if (!StringTool.isEmpty(UserBean.getInstance().user_info.area_code) && !StringTool.isEmpty(UserBean.getInstance().user_info.city)) {
                cityCode = UserBean.getInstance().user_info.area_code;
                city_sel.setText(UserBean.getInstance().user_info.city);
            }
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new CompanySearchResultAdapter(R.layout.item_company_search_result, dataScource);
        recyclerView.setAdapter(myAdapter);
        // Opens the detail page with the bean at the tapped position of the adapter's list.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                CompanyDetailActivity.startCompanyDetailActivity((CompanyListBean) adapter.getItem(position));
            }
        });

        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

            }
        });


        // Pull-to-refresh is off. A fresh first page only comes from searchData, and scrolling to
        // the end pages through loadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // LoadSir swaps loading, empty, error and success views over the list container. Tapping
        // the retry view reruns searchData from page 1.
        loadService = LoadSir.getDefault().register(refreshContainer, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                searchData();
            }
        });

        // The count label and export bar start hidden and are shown only by updataBottomData once
        // a search returns rows.
        dataCount.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);

        //输入框焦点变化
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogUtil.d("获取到焦点");
                } else {
                    LogUtil.d("失去焦点");
                }
            }
        });

        // Only the keyboard's search action starts a search. Returning false leaves the key event
        // to the default handling.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent keyEvent) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    searchData();
                }
                return false;
            }
        });


        // Clicks with an id outside the four export buttons keep Exportype.none and return without
        // doing anything.
        bottomOptionView.setClickListener(new DataExportView.ClickListener() {
            @Override
            public void onClick(View v) {
                DataExportView.Exportype exportype = DataExportView.Exportype.none;
                switch (v.getId()) {
                    case R.id.exl: {
                        exportype = DataExportView.Exportype.exl;
                        break;
                    }

                    case R.id.mobile: {
                        //通讯录
                        exportype = DataExportView.Exportype.contacts;
                        break;
                    }

                    case R.id.email: {
                        exportype = DataExportView.Exportype.email;
                        break;
                    }
                    case R.id.task: {
                        exportype = DataExportView.Exportype.task;
                        break;
                    }
                }

                if (exportype == DataExportView.Exportype.none) {
                    return;
                }

                // A contacts export starts only after WRITE_CONTACTS is granted. If it is denied,
                // no request is made.
                if (exportype == DataExportView.Exportype.contacts) {
                    XXPermissions.with(CompanySearchListActivity.this).permission(Manifest.permission.WRITE_CONTACTS).interceptor(new PermissionInterceptor("提示", "导出数据到通讯录需要获取系统通讯录读写权限")).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            exportData(DataExportView.Exportype.contacts);
                        }
                    });
                } else {
                    exportData(exportype);
                }


            }
        });
    }

    public static final int exportNumber = 150;

    @Override
    protected void initData() {

        // Tapping the title bar's right view goes to onRightClick, which opens the export record
        // list.
        mTitleBar.getRightView().setText("导出记录");

        // Shows the empty placeholder 100 ms after setup, so the list area starts in the empty
        // state before any search.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadService.showCallback(EmptyCallback.class);
            }
        }, 100);

        // Fills the history tags and fetches the package quota label. Both are independent of any
        // search.
        setHistoryWords();
        checkDataPackage();
    }

    @Override
    public void onRightClick(View v) {
        PageManager.getInstance().startActivity(DataExportRecordActivity.class);

    }

    /**
     * Rebuilds the history tag row from the cached keywords. searchData calls it after saving each
     * keyword, so a new keyword appears straight away.
     */
    private void setHistoryWords() {

        // Clearing first keeps tags from piling up over repeated calls. The listeners are set
        // again each time.
        tagLayout.removeAllViews();
        tagLayout.setTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text, int index) {
                // Putting the tag text in the input and then calling searchData also saves the
                // keyword again.
                inputView.setText(text);
                searchData();
            }
        });

        tagLayout.setTagLongClickListener(new TagView.OnTagLongClickListener() {
            @Override
            public void onTagLongClick(int position, String text, int index) {
                new XPopup.Builder(CompanySearchListActivity.this).asConfirm(null, "删除该条搜索记录？", "取消", "确定", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletes both the visible tag and the cached keyword, so it does not
                        // return on the next rebuild.
                        tagLayout.deleteTag(position);
                        CacheUtils.deleteSearchKeyWord(CompanySearchListActivity.this, text);
                    }
                }, null, false, R.layout.my_dialog).show();

            }
        });

        List<String> historyWords = CacheUtils.getSearchKeyWords(this);
        if (historyWords.size() > 0) {
            tagLayout.addTags(historyWords);
        }
    }


    /**
     * 首次搜索（增删改搜索条件也执行首次搜索）
     */
    private void searchData() {
        // The checks run in order: area first, then keyword. Either one being empty stops the
        // search before anything is cached or sent.
        if (StringTool.isEmpty(cityCode)) {
            ToastUtils.showShort("请选择搜索区域");
            return;
        }
        if (StringTool.isEmpty(inputView.getText().toString())) {
            ToastUtils.showShort("请输入搜索关键词");
            return;
        }

        // The keyword is cached and the tag row rebuilt before the request, so it is kept even if
        // the search fails.
        CacheUtils.saveSearchKeyWords(this, inputView.getText().toString());
        setHistoryWords();
        page_number = 1;

        loadService.showCallback(LoadingCallback.class);

        // Resetting the no-more-data state lets load-more work again for the new query.
        refreshLayout.resetNoMoreData();
        Map<String, Object> params = new HashMap<>();
        params.put("city_code", cityCode);
        params.put("keywords", inputView.getText().toString());
        // search_mode, province and the filterItem block are fixed values. Only city, keyword,
        // phone type and page change between calls.
        params.put("search_mode", 1);
        params.put("phone_type", filterIndex);
        params.put("page_number", page_number);
        params.put("province", 0);

        // The filter block is built the same way in loadMore and exportDataFromto, so export
        // selects from the same result set the list shows.
        Map<String, Object> filter = new HashMap<>();
        filter.put("campStatus", new ArrayList<>());
        filter.put("contract", new ArrayList<>());
        filter.put("established", new ArrayList<>());
        filter.put("registeredCapital", new ArrayList<>());
        filter.put("sort", 2);
        filter.put("searchType", Arrays.asList("精准搜索"));
        params.put("filterItem", filter);

        HttpTask.startPostRequest(this, "/api/basic_search", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Result<Map> result) {

                // After the first page succeeds, page_number becomes 2, and that is what the next
                // loadMore requests.
                page_number++;
                dataScource.clear();
                // send_company_list is re-serialized and parsed into beans. The old rows are
                // cleared only once a response has arrived, so a failure leaves the previous list
                // in place under the error view.
                List<CompanyListBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("send_company_list")), CompanyListBean.class);
                dataScource.addAll(list);
                // An empty first page shows the empty placeholder, and updataBottomData below
                // hides the export bar.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                refreshLayout.finishLoadMore(true);
                myAdapter.notifyDataSetChanged();

                // total is read through its string form, so both a JSON number 1200 and a string
                // "1200" parse to 1200.
                totalData = Integer.parseInt(result.data.get("total").toString());
                updataBottomData();
            }

            @Override
            public void failure(Result<Map> result) {
                ToastUtils.showShort(result.msg);
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
            }
        });
    }


    /**
     * Requests the page in page_number with the same parameters as searchData. It does not reset
     * state or cache the keyword. If the keyword was edited since the last search, the new text is
     * used for this page.
     */
    private void loadMore() {
        if (StringTool.isEmpty(cityCode)) {
            ToastUtils.showShort("请选择发布区域");
            return;
        }
        if (StringTool.isEmpty(inputView.getText().toString())) {
            ToastUtils.showShort("请输入搜索关键词");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("city_code", cityCode);
        params.put("keywords", inputView.getText().toString());
        params.put("search_mode", 1);
        params.put("phone_type", filterIndex);
        params.put("page_number", page_number);
        params.put("province", 0);

        Map<String, Object> filter = new HashMap<>();
        filter.put("campStatus", new ArrayList<>());
        filter.put("contract", new ArrayList<>());
        filter.put("established", new ArrayList<>());
        filter.put("registeredCapital", new ArrayList<>());
        filter.put("sort", 2);
        filter.put("searchType", Arrays.asList("精准搜索"));
        params.put("filterItem", filter);


        HttpTask.startPostRequest(this, "/api/basic_search", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Result<Map> result) {

                // page_number advances only on success, so a failed load-more repeats the same
                // page next time.
                page_number++;
                List<CompanyListBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("send_company_list")), CompanyListBean.class);
                // New rows are appended after the existing ones and the whole list is redrawn.
                dataScource.addAll(list);
                refreshLayout.finishLoadMore(true);
                myAdapter.notifyDataSetChanged();

                totalData = Integer.parseInt(result.data.get("total").toString());
                updataBottomData();
            }

            @Override
            public void failure(Result<Map> result) {
                // On failure the list keeps its rows and only the load-more footer is closed.
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }


    /**
     * Shows the export bar whenever the list has rows. For example, totalData 1200 gives the label
     * "共采集 1200+ 条结果".
     */
    private void updataBottomData() {
        if (dataScource.size() > 0) {
            dataCount.setText(String.format("共采集 %d+ 条结果", totalData));
            bottomView.setVisibility(View.VISIBLE);
            dataCount.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
            dataCount.setVisibility(View.GONE);
        }
    }


    /**
     * 导出数据
     *
     * @param export_type
     */
    final void exportData(DataExportView.Exportype export_type) {
        // Fetches the export package before opening the range dialog, so each export attempt sees
        // the current quota.
        HttpTask.startGetRequest(this, "/api/xsb_docking_app", null, DataExportPackage.class, new Request.CallBack<DataExportPackage>() {
            @Override
            public void success(Result<DataExportPackage> result) {

                // A packageStatus of 0 offers the purchase page and stops without opening the
                // range dialog.
                if (result.data.packageStatus == 0) {
                    new XPopup.Builder(CompanySearchListActivity.this).asConfirm(null, "当前账号可导出数据区间限制为0，请购买数据套餐后再试", "取消", "立即购买", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            BuyActivity.startBuyActivity("data");
                        }
                    }, null, false, R.layout.my_dialog).show();
                    return;
                }

                // The per-export cap becomes the smaller of exportOnce and totalData. For example,
                // exportOnce 500 with 120 results gives 120, and 500 with 1200 results stays 500.
                int maxNumUnit = result.data.exportOnce;//每次最大导出限制
                if (totalData <= maxNumUnit) {
                    maxNumUnit = totalData;
                }

                // The dialog receives both the per-export cap and the full total. It reports the
                // chosen name and the from and to rows to confirmClick.
                DataExportParmasView view = new DataExportParmasView(CompanySearchListActivity.this, export_type, maxNumUnit, totalData);
                view.setViewOption(new DataExportParmasView.ViewOption() {
                    @Override
                    public void confirmClick(String defaultName, int from, int to) {

                        // City and keyword are checked again here because they can change while
                        // the dialog is open, and the export request reads their current values.
                        if (StringTool.isEmpty(cityCode)) {
                            ToastUtils.showShort("请选择发布区域");
                            return;
                        }

                        if (StringTool.isEmpty(inputView.getText().toString())) {
                            ToastUtils.showShort("请输入搜索关键词");
                            return;
                        }

                        // The one-element array lets the inner click listener replace the name,
                        // which a plain local captured by the anonymous class could not do.
                        final String[] fileName = new String[]{defaultName};

                        // The range is inclusive, so rows 1 to 150 count as 150 against the quota.
                        String searchRange = (to - from + 1) + "";
                        checkDataLimit(Integer.parseInt(searchRange), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Spreadsheet and task exports get "_from-to" added to the name,
                                // for example "_1-150". Contact and email exports keep the name as
                                // given, since there it is a contact prefix or an email address.
                                if (!(export_type == DataExportView.Exportype.contacts || export_type == DataExportView.Exportype.email)) {
                                    fileName[0] = fileName[0] + "_" + from + "-" + to;
                                }
                                exportDataFromto(export_type, fileName[0], from, to, 0);
                            }
                        });
                    }
                });

                // Only spreadsheet and task exports get a generated default name: "qkb_", city,
                // keyword and a MMddHHmmss timestamp, joined with underscores.
                if (!(export_type == DataExportView.Exportype.contacts || export_type == DataExportView.Exportype.email)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
                    final String format = dateFormat.format(new Date());
                    view.defaultName = "qkb_" + city_sel.getText() + "_" + inputView.getText().toString() + "_" + format;
                }
                new XPopup.Builder(CompanySearchListActivity.this).asCustom(view).show();
            }

            @Override
            public void failure(Result<DataExportPackage> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }


    /**
     * export_type 是否分批次通讯录导出
     *
     * @param export_type
     * @param start
     * @param end
     */
    final void exportDataFromto(DataExportView.Exportype export_type, String name, int start, int end, int index) {

        // Other export types send start and end unchanged. Only contact exports may narrow them to
        // a single batch of 100.
        int startIndex = start, endIndex = end;
        //分批次导出通讯录，每批100条
        if (export_type == DataExportView.Exportype.contacts) {
            // Batching starts only when end - start is above 100. For example, start 1 and end 350
            // give count 349 and 4 requests: 1-100, 101-200, 201-300, and 301-400 clamped to 350.
            // A span where end - start is exactly 100 goes out as one request.
            int count = end - start;
            if (count > 100) {
                int totalRequestCount = (int) Math.ceil((count * 1.0f) / (100 * 1.0f));
                if (index < totalRequestCount) {
                    //(0,99)
                    startIndex = start + index * 100;
                    endIndex = startIndex + 100 - 1;
                    if (endIndex > end) {
                        endIndex = end;
                    }
                    LogUtil.d("通讯录导入范围" + startIndex + "--" + endIndex);

                }
                // Any loading view is dismissed before each batch. Only the first call (index 0)
                // shows it again below.
                ToastUtils.dismissLoading();
                // Once index reaches the request count, the chain ends without another request.
                if (index >= totalRequestCount) {
                    //结束
                    return;
                }
            }
        }


        //记住导出邮箱
        if (export_type == DataExportView.Exportype.email) {
            // For email exports, name holds the address. It is cached here and also sent as
            // taskName and fileName, because all three keys carry the same value.
            CacheUtils.saveExportEmail(this, name);
        }

        //发起请求
        Map<String, Object> params = new HashMap<>();
        // When contacts are batched these are the batch bounds. Otherwise they are the range the
        // user chose.
        params.put("startNum", startIndex);
        params.put("endNum", endIndex);
        params.put("phone_type", filterIndex);
        params.put("cityCode", cityCode);
        params.put("keywords", inputView.getText().toString());
        params.put("exportType", export_type.getCode());

        params.put("email", name);
        params.put("taskName", name);
        params.put("fileName", name);

        //固定根据搜索条件筛选
        Map<String, Object> filter = new HashMap<>();
        filter.put("campStatus", new ArrayList<>());
        filter.put("contract", new ArrayList<>());
        filter.put("established", new ArrayList<>());
        filter.put("registeredCapital", new ArrayList<>());
        filter.put("sort", 2);
        filter.put("searchType", Arrays.asList("精准搜索"));
        params.put("filterItem", filter);

        // Only the first batch shows the loading view, so later batches in a contacts chain do not
        // reopen it.
        if (index == 0) {
            //首次请求才显示loadingView
            ToastUtils.showLoading(this, "导出数据中,请稍后");
        }

        // This copy of the batch end is effectively final, so the anonymous callback can compare
        // it with end to decide whether more batches remain.
        int finalSplitEnd = endIndex;
        Request.CallBack <Map>

        callBack =new Request.CallBack<Map>(){

            @Override
            public void success
            (Result < Map > result){

                // A contacts response is written into the phone's contacts, and only then is the
                // next batch requested. The batches therefore run one after another, never in
                // parallel.
                if (export_type == DataExportView.Exportype.contacts)

            {
                ToastUtils.updateLoadingText("导入通讯录中，请不要离开");
                exportContact(result, name, new ContactUtils.CallBack() {
                    @Override
                    public void getReuslt(Map<String, List<String>> data) {

                        // With end 350, a batch ending at 300 starts index + 1. The batch ending
                        // at 350 closes the loading view instead.
                        if (finalSplitEnd < end) {
                            //导出未完成
                            exportDataFromto(DataExportView.Exportype.contacts, name, start, end, index + 1);
                        } else {
                            //导出完成
                            ToastUtils.dismissLoading();
                        }

                    }
                });
            } else {
                //关闭loadingView
                ToastUtils.dismissLoading();
                ToastUtils.showShort("操作成功");
                // Spreadsheet exports point the user to the export records page, where the file is
                // downloaded. Task exports offer to jump to the task tab.
                if (export_type == DataExportView.Exportype.exl) {
                    new XPopup.Builder(CompanySearchListActivity.this).asConfirm("导出表格成功", "请点击右上角导出记录，下载表格文件", "知道了", "马上查看", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            PageManager.getInstance().startActivity(DataExportRecordActivity.class);
                        }
                    }, null, false, R.layout.my_dialog).show();
                } else if (export_type == DataExportView.Exportype.task) {
                    new XPopup.Builder(CompanySearchListActivity.this).asConfirm("提示", "导到任务成功，是否前往任务？", "取消", "马上前往", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The jump works only when MainActivity is still in the page stack. It
                            // selects tab 1, brings MainActivity to the front and posts the event
                            // with code 111 for "CallFragment".
                            MainActivity mainActivity = (MainActivity) PageManager.getInstance().getByActivity(MainActivity.class);
                            if (mainActivity != null) {
                                mainActivity.getRootTabbar().setCurrentItem(1);
                                PageManager.getInstance().startActivity(MainActivity.class);

                                EventBusUtils.post(new EventBusUtils.EventMessage<>("CallFragment", 111));
                            }
                        }
                    }, null, false, R.layout.my_dialog).show();
                }
            }

        }

        @Override
        public void failure (Result < Map > result){
            ToastUtils.dismissLoading();

            // Code 302 offers the purchase page. Any other failure shows the message in a
            // dismiss-only dialog. Both cases also toast the message afterwards.
            if (result.code == 302) {
                new XPopup.Builder(CompanySearchListActivity.this).asConfirm(null, result.msg, "取消", "购买会员", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        BuyActivity.startBuyActivity("data");
                    }
                }, null, false, R.layout.my_dialog).show();

            } else {
                new XPopup.Builder(CompanySearchListActivity.this).asConfirm(null, result.msg, null, "知道了", null, null, true, R.layout.my_dialog).show();
            }
            ToastUtils.showShort(result.msg);
        }
    };

        HttpTask.

    startPostRequest(this,"/api/company_data_export",params,Map.class,callBack);

}


    //导入通讯录
    private void exportContact(Result<Map> result, String name, ContactUtils.CallBack callback) {
        // Each inner list is one contact: display name, first phone number and, when present, the
        // company name.
        List<List<String>> cantacts = new ArrayList<>();

        List<CompanyListBean> company_list = JSON.parseArray(JSON.toJSONString(result.data.get("company_list")), CompanyListBean.class);

        for (CompanyListBean item : company_list) {
            List<String> contact = new ArrayList<>();

            // Companies without any phone number are skipped, so they never reach the contacts.
            if (item.phone_number.size() == 0) {
                //没有联系方式则跳过
                continue;
            }

            // The display name falls back in order: legal person, then company name, then the
            // first phone number. The export name is put in front with an underscore, for example
            // "name_personName".
            String name_ = item.legal_person;
            if (StringTool.isEmpty(name_)) {
                name_ = item.getCompany_name();
            }
            if (StringTool.isEmpty(name_)) {
                name_ = item.phone_number.get(0);
            }

            contact.add(name + "_" + name_);
            contact.add(item.phone_number.get(0));

            if (!StringTool.isEmpty(item.getCompany_name())) {
                contact.add(item.getCompany_name());
            }

            cantacts.add(contact);
        }

        // If no company in this batch had a phone, the loading view is closed and the callback is
        // never called, so a contacts batch chain stops at this batch.
        if (cantacts.size() > 0) {
            ContactUtils.addContactsSafely(this, cantacts, new ContactUtils.CallBack() {
                @Override
                public void getReuslt(Map<String, List<String>> data) {
                    // The result is posted to the main handler, so the next batch request and the
                    // loading updates start from the main thread. The callback receives null, and
                    // only its call matters.
                    HttpTask.getMainHandler().post(() -> {
                        if (callback != null) {


                            callback.getReuslt(null);
                        }
                    });
                }
            });
        } else {
            ToastUtils.dismissLoading();
        }

    }

    //检测导出数量是否超出限制
    final void checkDataLimit(int number, View.OnClickListener clickListener) {

        // Fetches the package again to get exportNum and used at the moment of export. Their
        // difference is the remaining quota.
        HttpTask.startGetRequest(this, "/api/xsb_docking_app", null, DataExportPackage.class, new Request.CallBack<DataExportPackage>() {
            @Override
            public void success(Result<DataExportPackage> result) {

                // With nothing left, only an information dialog is shown and the export does not
                // run. If the request exceeds what is left, for example 150 wanted with 100
                // remaining, the user must confirm before it goes ahead. Otherwise the export runs
                // at once.
                if (result.data.exportNum - result.data.used == 0) {
                    //提示
                    new XPopup.Builder(CompanySearchListActivity.this).asConfirm("提示", result.data.getExportLimitRemind(), null, "我知道了", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    }, null, true, R.layout.my_dialog).show();

                } else if (number > result.data.exportNum - result.data.used) {
                    //提示
                    new XPopup.Builder(CompanySearchListActivity.this).asConfirm("导出提示", result.data.getExportRemind(), "取消", "确定导出", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            clickListener.onClick(null);
                        }
                    }, null, false, R.layout.my_dialog).show();

                } else {
                    // The listener is invoked with a null view, so it must not read its argument.
                    clickListener.onClick(null);
                }
            }

            @Override
            public void failure(Result<DataExportPackage> result) {
                ToastUtils.showShort(result.msg);
            }
        });

    }


    /**
     * The three filter buttons set filterIndex, grey out the others and rerun the search from page
     * 1. The search button first hides the keyboard. The city field opens the picker.
     */
    @OnClick({R.id.search_btn, R.id.city_sel, R.id.all, R.id.mobile_phone, R.id.phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all: {
                filterIndex = 3;
                all.setTextColor(getResources().getColor(R.color.color_333333));
                mobilePhone.setTextColor(getResources().getColor(R.color.color_999999));
                phone.setTextColor(getResources().getColor(R.color.color_999999));
                searchData();
                break;
            }
            case R.id.mobile_phone: {
                filterIndex = 2;
                mobilePhone.setTextColor(getResources().getColor(R.color.color_333333));
                all.setTextColor(getResources().getColor(R.color.color_999999));
                phone.setTextColor(getResources().getColor(R.color.color_999999));
                searchData();
                break;
            }
            case R.id.phone: {
                filterIndex = 1;
                phone.setTextColor(getResources().getColor(R.color.color_333333));
                all.setTextColor(getResources().getColor(R.color.color_999999));
                mobilePhone.setTextColor(getResources().getColor(R.color.color_999999));
                searchData();
                break;
            }
            case R.id.search_btn: {
                KeyboardUtils.hideSoftInput(view);
                searchData();
                break;
            }

            case R.id.city_sel: {
                setCity((TextView) view);
                break;
            }
        }
    }

    private void setCity(TextView view) {

        // The picker data is built from the cached area JSON only once. Later taps reuse the
        // arrays.
        if (mProvinceDatas.length == 0) {
            areaList = JSON.parseArray(CacheUtils.getAreaData(this), AreaBean.class);
            // If the cache cannot be parsed, getAreaData only refills the cache, so the user has
            // to tap the city field again after it loads.
            if (areaList == null) {
                //获取本地地区数据失败
                ToastUtils.showShort("获取地址列表失败，请稍后重试");
                getAreaData();
                return;
            }

            // The province names and the city map are built in the same order as areaList, so the
            // picker columns follow the cached order.
            mProvinceDatas = new String[areaList.size()];
            for (int i = 0; i < areaList.size(); i++) {
                AreaBean provinceBean = areaList.get(i);
                mProvinceDatas[i] = provinceBean.fn;

                String[] mCitisDatas = new String[provinceBean.sub.size()];
                for (int j = 0; j < provinceBean.sub.size(); j++) {
                    mCitisDatas[j] = provinceBean.sub.get(j).fn;
                }
                mCitisDatasMap.put(provinceBean.fn, mCitisDatas);
            }
        }


        PickerData data = new PickerData();
        data.setFirstDatas(mProvinceDatas);
        data.setSecondDatas(mCitisDatasMap);

        // A new picker is made on every tap, anchored to the city field.
        pickerView = new PickerView(this, data);
        pickerView.show(view);
        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerConfirmClick(PickerData pickedData) {

                // The picked names are matched back to beans to get the code. If no name matches,
                // the first province and its first city are used.
                AreaBean finalProvinceBean = areaList.get(0);

                for (int i = 0; i < areaList.size(); i++) {
                    AreaBean provinceBean = areaList.get(i);
                    if (provinceBean.fn.equals(pickedData.getFirstText())) {
                        finalProvinceBean = provinceBean;
                        break;
                    }
                }

                AreaBean.CityBean finalCityBean = finalProvinceBean.sub.get(0);
                for (AreaBean.CityBean cityBean : finalProvinceBean.sub) {
                    if (cityBean.fn.equals(pickedData.getSecondText())) {
                        finalCityBean = cityBean;
                        break;
                    }
                }

                // Choosing a city updates cityCode and the label but does not start a search.
                cityCode = finalCityBean.cid;
                view.setText(finalCityBean.fn);

                // Saved as "name-cid", the format initView splits on "-" when the screen is opened
                // again.
                CacheUtils.saveSearchCity(CompanySearchListActivity.this, finalCityBean.fn + "-" + finalCityBean.cid);

            }

            @Override
            public void OnPickerClick(PickerData data) {

            }
        });
    }


    private void getAreaData() {
        // Stores area_list as a JSON string in the cache for setCity to parse later. A failure is
        // ignored.
        HttpTask.startPostRequest(this, "/api/get_city_code", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Result<Map> result) {
                String areaGsonString = JSON.toJSONString(result.data.get("area_list"));
                CacheUtils.saveAreaData(CompanySearchListActivity.this, areaGsonString);
            }

            @Override
            public void failure(Result result) {

            }
        });
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_company_search_list;
    }


    private void checkDataPackage() {
        HttpTask.startGetRequest(this, "/api/xsb_docking_app", null, DataExportPackage.class, new Request.CallBack<DataExportPackage>() {
            @Override
            public void success(Result<DataExportPackage> result) {
                // The package description from the server becomes styled text for the data package
                // label.
                SpannableString spanString = new SpannableString(result.data.getPackgeDesc());
                //用红色标记出字符
                ForegroundColorSpan fColor = new ForegroundColorSpan(CompanySearchListActivity.this.getResources().getColor(R.color.color_FF4C4C));
                // The red span starts at character 4 and covers as many characters as used has
                // digits. For example, used 25 colours characters 4 and 5. The ranges depend only
                // on digit counts, so the styling follows the figures only when the description
                // places them from offset 4.
                spanString.setSpan(fColor, 4, (result.data.used + "").length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The bold span length is the digit count of used, exportNum and a "1" joined
                // together. For example, used 25 and exportNum 300 give "253001", which is six
                // characters, so characters 4 to 9 are bold.
                spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, (result.data.used + "" + result.data.exportNum + "" + 1).length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                dataPackage.setText(spanString);
            }

            @Override
            public void failure(Result<DataExportPackage> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

}
