/*
 * Shows the pending phone numbers of one call task and drives dialing them one by one. initView
 * reads the task from the arguments and wires the list, then initData loads the first page, where
 * loadMore merges each server page with the local greenDao rows so numbers already dialed are
 * filtered out. A dial request goes from callTask through doCall, which checks the daily limit and
 * the local row and then runs TelCallUtils' blacklist check before dialing. A hang-up event opens
 * the mark popup in hanldCallStatus; in automatic mode its countdown dials the next number when it
 * ends. The shared list dataScource, currentNumber, countDownUtils, markView and the auto flag tie
 * these steps together.
 */
package com.torsator.crm.call.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.call.activity.CustomNoteActivity;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.call.activity.TaskActivity;
import com.torsator.crm.call.adapter.CallTaskUndoAdapter;
import com.torsator.crm.call.adapter.WrapContentLinearLayoutManager;
import com.torsator.crm.call.model.AreaBean;
import com.torsator.crm.call.model.CustomNoteBean;
import com.torsator.crm.call.view.AddPhoneNumberView;
import com.torsator.crm.call.view.AreaFilterView;
import com.torsator.crm.call.view.CallMarkView;
import com.torsator.crm.client.activity.CrmActivity;
import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.sms.activity.SmsTemplateManage;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ShapeCreator;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ThreadTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosted by TaskActivity: updateTableBar casts the host activity to that type, so any other host
 * would throw a ClassCastException the first time a tab title is refreshed.
 */
public class WaitTaskFragment extends BaseFragment {
    @BindView(R.id.filter)
    TextView filter;
    @BindView(R.id.list_container)
    LinearLayout listContainer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.called_remind)
    TextView calledRemind;
    @BindView(R.id.time_btn)
    Button timeBtn;
    @BindView(R.id.remove_all)
    Button removeAll;

    /**
     * Set when a hang-up event arrives while the fragment is paused, so that onResume opens the
     * mark popup later instead of while the page is hidden.
     */
    boolean needToastOtionView = false;
    /**
     * When true, the mark popup starts a countdown and dials the next pending number when it ends.
     * An item tap clears it, and initData and the call button reload it from the auto_dialing
     * setting.
     */
    boolean auto = true;
    /**
     * Written only by onResume and onPause and read by the hang-up event to choose between showing
     * the popup now and deferring it.
     */
    boolean onResume;  //页面是否处于前台

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows a deferred popup once for the call bean TelCallUtils holds, then clears the flag so a
     * second resume does not show it again.
     */
    @Override
    public void onResume() {
        super.onResume();
         onResume = true;
        if (needToastOtionView) {
            hanldCallStatus(TelCallUtils.getInstense().getCallBean());
            needToastOtionView = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onResume = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_undo_task;
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    /**
     * Counts finished dial attempts; processDataAfterCall syncs with the server when it passes 5,
     * so starting from 0 the sixth attempt triggers a sync and resets it.
     */
    private int updateCount = 0;

    /**
     * Value 1 means the next loadMore response replaces the list instead of appending. It is
     * raised once per successful response, so with a page size of 10, (page_number - 1) * 10 is
     * the number of rows requested so far.
     */
    private int page_number = 1;


    @Override
    protected boolean usingEmptyView() {
        return false;
    }

    /**
     * Paging cursor: the phone_id of the last row of the previous response, sent as last_phone_id.
     * Null asks the server for the first page.
     */
    private String lastPhoneId;

    /**
     * Set by doCall just before the blacklist check; the check callback and the popup's onDismiss
     * both act on this row.
     */
    private PhoneNumberBean currentNumber;  //正在拨打的号码。

    /**
     * Bound to dataScource, so every change to that list must be followed by a
     * notifyDataSetChanged call.
     */
    private BaseQuickAdapter myAdapter;

    /**
     * Parsed from the "taskBean" argument. loadMore, the delete and add handlers and
     * processDataAfterCall dereference it, so the argument must be present before data loads. num
     * is the task's total and called_num the part already dialed.
     */
    private CallTaskBean taskBean;


    @BindView(R.id.call_phone)
    Button callPhone;

    /**
     * Area filter popup, built after the first successful area fetch and reused by later taps on
     * the filter.
     */
    private BasePopupView popupView;

    /**
     * Free accounts (vip_type 0) are blocked once the stored daily count reaches this value. With
     * 20, counts 0 through 19 may still dial, so the 20th dial goes through and the 21st is
     * refused.
     */
    public static final int callLimit = 20;

    /**
     * Runs before initData: it must set taskBean and the LoadSir service because loadMore uses
     * both. It then builds the list with its tap, long-press and copy handlers, styles the buttons
     * and shows the cached dial interval.
     */
    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String taskBeanJson = bundle.getString("taskBean");
            if (!StringTool.isEmpty(taskBeanJson)) {
                taskBean = JSON.parseObject(taskBeanJson, CallTaskBean.class);
            }
        }

        // Wraps the list container in LoadSir's loading, empty and error views. A retry from the
        // error view shows loading and calls initData, which also resets paging.
        loadService = LoadSir.getDefault().register(listContainer, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                initData();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        myAdapter = new CallTaskUndoAdapter(R.layout.item_wait_task, dataScource);
        // A tap dials exactly that row, bypassing the search for the first pending number.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhoneNumberBean phoneBean = (PhoneNumberBean) adapter.getItem(position);

                auto = false;  //点击了拨号后，不应该再自动拨打电话。

                callTask(phoneBean);
            }
        });

        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read at long-press time, so later list changes cannot retarget it.
                PhoneNumberBean phoneBean = (PhoneNumberBean) adapter.getItem(position);

                // Deletion happens only after confirmation and a successful server call; on
                // failure the row stays and the server's message is shown.
                new XPopup.Builder(getContext()).asConfirm(null, "确定删除该号码吗？", null, null, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("phone_id", phoneBean.getPhone_id());
                        map.put("tid", phoneBean.getTid());
                        HttpTask.startPostRequest(getActivity(), "/api/delete_task_phone", map, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result result) {
                                // On success the row leaves the list and the local database, and
                                // the same threshold as processDataAfterCall (five or fewer rows
                                // left) pulls another page so the list does not run dry.
                                dataScource.remove(phoneBean);
                                adapter.notifyDataSetChanged();
                                DbManager.deletePhoneWithPhoneId(phoneBean.getPhone_id(), phoneBean.getTid());

                                if (dataScource.size() <= 5) {
                                    loadMore();
                                }

                                // The task total drops by one, so the pending tab shrinks too:
                                // with num 50 and called_num 10 the tab goes from 40 to 39.
                                int num = taskBean.getNum();
                                taskBean.setNum(num - 1);    //表中个数减一。
                                updateTableBar(taskBean);
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                    }
                }, null, false, R.layout.my_dialog).show();

                return true;
            }
        });

        // Long-press on the number view copies show_phone_number to the clipboard. The handler
        // returns true for every child view, so no child long-press falls through to other
        // handling.
        myAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.number) {
                    ToastUtils.showShort("号码已复制");
                    PhoneNumberBean bean = (PhoneNumberBean) adapter.getItem(position);
                    StringTool.putTextIntoClip(getContext(), bean.show_phone_number);
                }
                return true;
            }
        });
        recyclerView.setAdapter(myAdapter);

        ShapeCreator.create().setCornerRadius(24).setStrokeWidth(1).setStrokeColor(getResources().getColor(R.color.colorPressed)).setSolidColor(getResources().getColor(R.color.color_F8F8F8)).into(timeBtn);
        ShapeCreator.create().setCornerRadius(24).setStrokeWidth(1).setStrokeColor(getResources().getColor(R.color.colorPressed)).setSolidColor(getResources().getColor(R.color.color_F8F8F8)).into(removeAll);
        ShapeCreator.create().setCornerRadius(24).setSolidColor(getResources().getColor(R.color.colorPressed)).into(callPhone);

        // Pull-to-refresh is off; only load-more paging is used, and a fresh first page comes from
        // initData or the area filter.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // The cached interval, in seconds, is only displayed here; hanldCallStatus reads it again
        // when it builds each countdown.
        int callTimeInterval = CacheUtils.getCallTimeInterval(getContext());
        timeBtn.setText(callTimeInterval + "秒");

        // Runs the call-count queries of updateCallTimes in the background; onDestroy stops it.
        threadTool = new ThreadTool<>(this);

        calledRemind.setVisibility(View.GONE);

        // In manual mode the button reads as a plain dial button and the interval picker is hidden
        // with INVISIBLE, which keeps its space in the layout.
        if (!CacheUtils.getSettingParams(getContext()).auto_dialing) {
            callPhone.setText("拨号");
            timeBtn.setVisibility(View.INVISIBLE);  //手动拨号
        }
    }

    /**
     * Rereads auto mode, resets paging so the next response replaces the list, then requests the
     * first page and the note labels in parallel.
     */
    @Override
    protected void initData() {
        auto = CacheUtils.getSettingParams(getContext()).auto_dialing;
        resetPageControl();
        loadMore();
        getNoteList();
    }

    /**
     * Returns paging to its start: page 1 makes the next response clear the list, the null cursor
     * requests the first rows, and resetNoMoreData lets load-more work again after an earlier "no
     * more data" state.
     */
    private void resetPageControl() {
        page_number = 1;
        lastPhoneId = null;
        refreshLayout.resetNoMoreData();
    }

    private List<String> areaCodesList = new ArrayList<>();

    private List<CustomNoteBean.CustomNoteItem> noteBeanList = new ArrayList<>();

    /**
     * Fetches the custom note labels shown in the mark popup. If a popup already exists it gets
     * the new list too; on failure the previous list stays.
     */
    private void getNoteList() {
        HttpTask.startPostRequest(getActivity(), "/api/get_customize_note",null, CustomNoteBean.class, new Request.CallBack<CustomNoteBean>() {
            @Override
            public void success(Request.Result<CustomNoteBean> result) {
                noteBeanList = result.data.note_list;
                if(markView != null){
                    markView.setNoteItems(noteBeanList);
                }
            }

            @Override
            public void failure(Request.Result<CustomNoteBean> result) {
            }
        });
    }

    /**
     * Server count of pending numbers, read only from the first page and used to tell whether more
     * pages remain.
     */
    private int totalNumber = 0; //总数
    /**
     * Requests 10 pending rows (op_status 1) of this task after the cursor, adding the selected
     * area codes as a JSON array when any are set. Every call, success or failure, ends the
     * refresh layout's load-more state.
     */
    private void loadMore() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_size", 10);
        map.put("tid", taskBean.getTid());
        map.put("op_status", 1);

        if (areaCodesList.size() > 0) {
            map.put("area_filter", JSON.toJSONString(areaCodesList));
        }

        if (lastPhoneId != null) {
            map.put("last_phone_id", lastPhoneId);
        }

        HttpTask.startPostRequest(getActivity(), "/api/get_task_phone", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The first page also resets the tab counts: called_num becomes num minus the
                // server's pending total, so num 100 with total 70 gives called_num 30 and a
                // pending tab of 70.
                if (page_number == 1) {
                    dataScource.clear();
                    if(result.data.get("total") != null){
                        totalNumber = (int) result.data.get("total");
                        taskBean.setCalled_num(taskBean.getNum() - totalNumber);   //表中个数 - 待拨打个数
                        updateTableBar(taskBean);
                    }
                }

                // Raised before the checks below, so after the second response it is 3 and (3 - 1)
                // * 10 = 20 rows have been requested.
                page_number++;

                // The "p" list is serialized and parsed again to turn the generic map rows into
                // PhoneNumberBean objects.
                List<PhoneNumberBean> stringList = (List<PhoneNumberBean>) result.data.get("p"); //最新的数据
                List<PhoneNumberBean> phoneNumberBeans = JSON.parseArray(JSON.toJSONString(stringList), PhoneNumberBean.class);

                // The cursor moves to the last row returned even when every row is filtered out,
                // so the next request never repeats this page.
                if (phoneNumberBeans.size() > 0) {
                    PhoneNumberBean phone = phoneNumberBeans.get(phoneNumberBeans.size() - 1);
                    lastPhoneId = phone.getPhone_id();
                }

                List<PhoneNumberBean> calledNumberList = new ArrayList<>();
                List<PhoneNumberBean> noExistList = new ArrayList<>();

                // Each row is checked against the local database. A local op_status of 1 keeps it,
                // 3 filters it out and records it, and any other local status drops it from the
                // list without recording it. Rows with no local copy are shown and queued for
                // insertion.
                for(PhoneNumberBean bean : phoneNumberBeans){
                    String phone_id = bean.getPhone_id();
                    PhoneNumberBean existPhone = DbManager.qurePhoneWithPhoneId(phone_id, bean.getTid());
                    if(existPhone != null){
                        if (existPhone.getOp_status() == 1) {
                            dataScource.add(bean);   //尚未拨打。。。
                        }else if(existPhone.getOp_status() == 3){   //已经拨打过得要过滤掉。。。
                            LogUtil.d(existPhone.getPhone_number() + "该号码已经拨打过，此处过滤!!!");
                            calledNumberList.add(existPhone);
                        }
                    }else{
                        dataScource.add(bean);
                        noExistList.add(bean); // 准备插入的
                    }
                }

                // New rows are written in one transaction. An exception is only logged, so the
                // page is still shown even if the rows were not stored.
                try {
                    DbManager.getDaoSession().getPhoneNumberBeanDao().insertInTx(noExistList);

                    // Filtered rows trigger a sync of dial results to the server and are added to
                    // the running list behind the "already dialed" banner.
                    if(calledNumberList.size() > 0){
                        LogUtil.d("检测到已拨打得号码：" + JSON.toJSONString(calledNumberList));
                        //拉取新号码之前，检测一下当前这个已拨打号码已经同步到服务器没有。。。。
                        TelCallUtils.getInstense().syncPhoneNumber(getActivity());
                        totalExistAndUpdate.addAll(calledNumberList);
                    }
                }catch (Exception e){
                    LogUtil.e("更新数据失败:" + e.getLocalizedMessage(), null);
                    e.printStackTrace();
                }

                //自动拉取下一页。。。。
                if(calledNumberList.size() > 0 && ((page_number - 1) * 10) < totalNumber && calledNumberList.size() == phoneNumberBeans.size()){
                    loadMore();
                    return;
                }

                calledRemind.setVisibility(View.GONE);

                // The banner appears only once the requested rows cover the total. Its count is
                // the size of totalExistAndUpdate, which is only ever added to here.
                if(((page_number - 1) * 10) >= totalNumber && totalExistAndUpdate.size() > 0){
                    calledRemind.setVisibility(View.VISIBLE);
                    calledRemind.setText(String.format("检测到%d条数据已拨打，系统已为您过滤",totalExistAndUpdate.size()));
                }

                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }

                // The decision uses the raw page size, before filtering: a full page of 10 may
                // have more after it, and a shorter page ends paging.
                if (stringList.size() == 10) {
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                myAdapter.notifyDataSetChanged();

                // Call counts are filled in after the list is final, so every visible row gets a
                // count.
                updateCallTimes();
            }

            @Override
            public void failure(Request.Result result) {
                loadService.showCallback(ErrorCallback.class);
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Rows that loadMore filtered because they were already dialed; its size is the count in the
     * banner.
     */
    private List<PhoneNumberBean> totalExistAndUpdate = new ArrayList<>();  //检测到已拨打并被过滤的号码

    /**
     * Copies the list first so the background loop reads a fixed set of rows while the main thread
     * may add or remove rows. The counts are written onto the shared bean objects, and
     * taskComplete refreshes the adapter once all of them are done.
     */
    public void updateCallTimes() {
        final List<PhoneNumberBean> snapshot = new ArrayList<>(dataScource);
        threadTool.setTask(new ThreadTool.BackgroundTask() {

            @Override
            public void doTask() {
                for (PhoneNumberBean dataBean : snapshot) {
                    long callTimes = DbManager.queryPhoneCallTimes(dataBean.getPhone_number());
                    dataBean.calltimes = callTimes;
                }
            }

            @Override
            public void taskComplete() {
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Single-row form used after a manual add, so only the new number's history is queried.
     */
    public void updateCallTimes(PhoneNumberBean bean) {
        threadTool.setTask(new ThreadTool.BackgroundTask() {
            @Override
            public void doTask() {
                long callTimes = DbManager.queryPhoneCallTimes(bean.getPhone_number());
                bean.calltimes = callTimes;
            }

            @Override
            public void taskComplete() {
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rows shown as pending. Paging, dialing, deletion and the popup's dismiss all change it, and
     * each change is followed by a notifyDataSetChanged call.
     */
    private List<PhoneNumberBean> dataScource = new ArrayList<>();

    /**
     * The call button lock lasts one second to absorb repeated taps; the runnable checks callPhone
     * for null before re-enabling it.
     */
    @OnClick({R.id.call_phone, R.id.remove_all, R.id.filter, R.id.show_crm, R.id.time_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.call_phone:
                callPhone.setEnabled(false);
                callPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(callPhone != null){
                            callPhone.setEnabled(true);
                        }
                    }
                },1000);
                // Rereading the setting undoes the manual mode left by an earlier item tap, then
                // callTask dials the first pending row after its 500 ms delay.
                auto = CacheUtils.getSettingParams(getContext()).auto_dialing;
                callTask();
                break;

            case R.id.remove_all:  //删除任务
                // Deleting the task sends status 0 to the server; on success the local task is
                // removed, event 111 is posted to "CallFragment" and the current activity is
                // finished.
                new XPopup.Builder(getContext()).asConfirm(null, "确定删除任务吗？", null, null, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", 0);
                        map.put("tid", taskBean.getTid());
                        HttpTask.startPostRequest(getActivity(), "/api/set_task_status", map, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result result) {
                                DbManager.deleteTaskWithTaskid(taskBean.getTid());
                                EventBusUtils.post(new EventBusUtils.EventMessage<>("CallFragment", 111));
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

            case R.id.filter: //按地区筛选
                // Re-enabled in the popup's onDismiss, or when the area list cannot be shown. The area
                // list is fetched once, and later taps reuse the same popup.
                filter.setEnabled(false);

                if (popupView != null) {
                    popupView.show();
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("tid", taskBean.getTid());
                HttpTask.startPostRequest(getActivity(), "/api/get_task_city_code", map, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        // The response can arrive after the fragment has detached; then the filter
                        // is re-enabled and no popup is built.
                        if (getContext() == null) {
                            if (filter != null) filter.setEnabled(true);
                            return;
                        }
                        List<AreaBean> cityBeanList = JSON.parseArray(JSON.toJSONString(result.data.get("area_list")), AreaBean.class);
                        AreaFilterView areaFilterView = new AreaFilterView(getContext());
                        areaFilterView.setDataList(cityBeanList);
                        areaFilterView.setClickOption(new AreaFilterView.ClickOption() {
                            @Override
                            public void confirmOption(List<String> selectList) {
                                // Confirming restarts paging from page 1 with the chosen area
                                // codes; an empty selection clears the filter so all areas load
                                // again.
                                resetPageControl();

                                if (selectList.size() != 0) {
                                    areaCodesList = selectList;
                                } else {
                                    areaCodesList.clear();
                                }

                                loadMore();
                            }
                        });

                        popupView = new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onDismiss(BasePopupView popupView) {
                                filter.setEnabled(true);
                            }
                        }).popupPosition(PopupPosition.Right).asCustom(areaFilterView).show();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        if (filter != null) filter.setEnabled(true);
                        ToastUtils.showShort(result.msg);
                    }
                });

                break;

            case R.id.show_crm:
                PageManager.getInstance().startActivity(CrmActivity.class);
                break;

            case R.id.time_btn:
                // The chosen label loses its "秒" suffix before parsing, so "30秒" saves 30 seconds,
                // which the next countdown in hanldCallStatus uses.
                new XPopup.Builder(getContext()).asCenterList("请设置拨打时间间隔", new String[]{"3秒", "5秒", "10秒", "30秒", "60秒", "90秒", "120秒"}, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        timeBtn.setText(text);
                        String replace = text.replace("秒", "");
                        CacheUtils.saveCallTimeInterval(getContext(), Integer.parseInt(replace));
                    }
                }).show();
                break;
        }
    }

    /**
     * 添加电话号码
     */
    public void addPhone() {
        // Both fields must be filled before the request is sent. On success the number goes into
        // the local database, to the top of the list and into the task total, and its past call
        // count is looked up. A failed local insert is only logged, and the row is still shown.
        AddPhoneNumberView addPhoneNumberView = new AddPhoneNumberView(getContext());
        addPhoneNumberView.setOption(new AddPhoneNumberView.ClickOption() {
            @Override
            public void click(String phone, String userName) {
                if (StringTool.isEmpty(phone)) {
                    ToastUtils.showShort("请输入电话号码");
                    return;
                }

                if (StringTool.isEmpty(userName)) {
                    ToastUtils.showShort("请输入联系人姓名");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("phone_number", phone);
                map.put("tid", taskBean.getTid());
                map.put("name", userName);

                HttpTask.startPostRequest(getActivity(), "/api/set_new_phone", map, PhoneNumberBean.class, new Request.CallBack<PhoneNumberBean>() {
                    @Override
                    public void success(Request.Result<PhoneNumberBean> result) {
                        ToastUtils.showShort("添加成功");
                        try {
                            DbManager.getDaoSession().getPhoneNumberBeanDao().insert(result.data);
                        } catch (Exception e) {
                            LogUtil.e("插入数据失败:" + e.getLocalizedMessage(), null);
                            e.printStackTrace();
                        }
                        SoftKeyUtils.hideSystemSoftKeyboard(getActivity());
                        dataScource.add(0, result.data);
                        myAdapter.notifyDataSetChanged();

                        int num = taskBean.getNum();
                        taskBean.setNum(num + 1);
                        updateTableBar(taskBean);
                        updateCallTimes(result.data);
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        });
        new XPopup.Builder(getContext()).asCustom(addPhoneNumberView).show();
    }


    /**
     * 开始拨号
     */
    private void callTask() {
        // Dials the first pending row after 500 ms instead of right away. It does nothing once
        // recyclerView is null, so a timer or button firing after the view is gone cannot start a
        // call.
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callTask(null);
                }
            }, 500);
        }
    }

    /**
     * An empty list stops here with a notice and a sync of dial results, so doCall always runs
     * with at least one row.
     */
    private void callTask(PhoneNumberBean phoneBean) {
        if (dataScource.size() == 0) {
            ToastUtils.showShort("无待拨打任务");
            TelCallUtils.getInstense().syncPhoneNumber(getActivity());
            return;
        }
        doCall(phoneBean);
    }

    /**
     * Free accounts (vip_type 0) stop at the daily limit before anything else. A null argument
     * dials the first pending row of the list; a row argument dials that row and, when it is
     * blocked, does not move on to another.
     */
    private void doCall(PhoneNumberBean clickBean) {
        CallSettingBean settingBean = CacheUtils.getSettingParams(getContext());
        int callTimes = CacheUtils.getCallTimes(getContext());
        if (callTimes >= callLimit && UserBean.getInstance().user_info.vip_type == 0) {
            showNormalRemind();
            return;
        }

        if (clickBean == null) {   //拨打列表中第一个。

            // Scrolls to the top because the number about to be dialed is chosen from the start of
            // the list.
            recyclerView.smoothScrollToPosition(0);

            PhoneNumberBean nextUnCallNumber = null;
            Iterator<PhoneNumberBean> iterator = dataScource.iterator();
            while (iterator.hasNext()) {
                PhoneNumberBean local = iterator.next();
                if (local.getOp_status() == 1) {
                    nextUnCallNumber = local;
                    break;
                }
            }

            // If no listed row has op_status 1, nothing is dialed and nothing is shown.
            if (nextUnCallNumber != null) {  //下一个未拨打的号码。

                // A row missing from the local database is inserted first and the whole check is
                // repeated through callTask(null), so the second pass finds it. If the insert
                // throws, dialing stops with only a log entry.
                PhoneNumberBean localPhone = DbManager.qurePhoneWithPhoneId(nextUnCallNumber.getPhone_id(), nextUnCallNumber.getTid());
                if (localPhone == null) {   //数据库不存在
                    try {
                        DbManager.getDaoSession().getPhoneNumberBeanDao().insert(nextUnCallNumber);
                        callTask(null);
                    } catch (Exception e) {
                        LogUtil.e(e.getLocalizedMessage(), null);
                        e.printStackTrace();
                    }

                } else {
                    // Copies the database id onto the listed row, because the dial status
                    // callbacks locate the row by that id. schedule 1 marks the row being dialed
                    // and 2 marks the row after it, when one exists.
                    if (localPhone.getOp_status() == 1) {
                        nextUnCallNumber.setId(localPhone.getId());
                        nextUnCallNumber.schedule = 1;

                        int pos = dataScource.indexOf(nextUnCallNumber);
                        if (dataScource.size() > pos + 1) {
                            PhoneNumberBean nextBean = dataScource.get(pos + 1);
                            nextBean.schedule = 2;
                        }

                        currentNumber = nextUnCallNumber;

                        // Whether the blacklist check applies follows the black_status setting
                        // here, unlike the tapped-row branch below, which always passes true.
                        TelCallUtils.getInstense().checkBlackNumber(getActivity(), currentNumber, new TelCallUtils.BlackNumberCallBack() {
                            @Override
                            public void checkBlackNumberCallBack(int status) {   //callback
                                // Statuses 0 and 1 dial the number. Statuses 2 and 3 record it as
                                // dialed with call status 2, store it, remove it from the list and
                                // move straight on to the next pending row.
                                if(status == 0 || status == 1){   //通过验证。。。
                                    currentNumber.shouldCallNumber = true;
                                    TelCallUtils.getInstense().callPhone(getActivity(), currentNumber, false);
                                }else if(status == 2 || status == 3){      //黑名单号码。
                                    currentNumber.setCall_status(2);
                                    currentNumber.setCall_time(DateTimeUtils.getDateStrLong());
                                    currentNumber.setCall_timestamp(DateTimeUtils.getTimeStamp());
                                    currentNumber.setOp_status(3);
                                    currentNumber.setCalling(2);
                                    currentNumber.setUid(UserBean.getInstance().user_info.uid + "");
                                    TelCallUtils.getInstense().updateDb(currentNumber);
                                    dataScource.remove(currentNumber);
                                    myAdapter.notifyDataSetChanged();
                                    callTask(null);  //拨打下一个。。
                                }

                                // Runs after either branch, so a blocked number also adds one to
                                // the daily count and to called_num.
                                processDataAfterCall();

                            }
                        },settingBean.black_status == 1,false);
                    } else {
                        ToastUtils.showShort("当前号码已拨打");
                        dataScource.remove(nextUnCallNumber);  //已拨打
                        callTask(null);
                    }
                    myAdapter.notifyDataSetChanged();
                }

            }
        } else {
            // Same checks as the branch above, for the tapped row. A blocked row is stored and
            // removed, but dialing does not continue to another number.
            PhoneNumberBean localPhone = DbManager.qurePhoneWithPhoneId(clickBean.getPhone_id(), clickBean.getTid());

            if (localPhone == null) {   //数据库不存在
                try {
                    DbManager.getDaoSession().getPhoneNumberBeanDao().insert(clickBean);
                    // Recursion with the same row: the second pass finds the freshly inserted
                    // database row and dials it.
                    callTask(clickBean);
                } catch (Exception e) {
                    LogUtil.e(e.getLocalizedMessage(), null);
                    e.printStackTrace();
                }
            } else {
                if (localPhone.getOp_status() == 1) {
                    clickBean.setId(localPhone.getId()); //重要，否则拨打状态回调，不找数据
                    clickBean.schedule = 1;
                    currentNumber = clickBean;

                    TelCallUtils.getInstense().checkBlackNumber(getActivity(), currentNumber, new TelCallUtils.BlackNumberCallBack() {
                        @Override
                        public void checkBlackNumberCallBack(int status) {
                            if(status == 0 || status == 1){
                                currentNumber.shouldCallNumber = true;
                                TelCallUtils.getInstense().callPhone(getActivity(),currentNumber,false);
                            }else if(status == 2 || status == 3){

                                currentNumber.setCall_status(2);
                                currentNumber.setCall_time(DateTimeUtils.getDateStrLong());
                                currentNumber.setCall_timestamp(DateTimeUtils.getTimeStamp());
                                currentNumber.setOp_status(3);
                                currentNumber.setCalling(2);
                                currentNumber.setUid(UserBean.getInstance().user_info.uid + "");
                                TelCallUtils.getInstense().updateDb(currentNumber);
                                dataScource.remove(currentNumber);
                                myAdapter.notifyDataSetChanged();
                            }

                            processDataAfterCall();
                        }
                    },true,false);

                } else {
                    dataScource.remove(clickBean);  //从列表删除
                    ToastUtils.showShort("当前号码已拨打");
                }
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Countdown in the mark popup before the next automatic dial; null in manual mode and after it
     * finishes.
     */
    private CountDownUtils countDownUtils;

    /**
     * The most recent mark popup, kept so that note list updates and foreground events can reach
     * it after it is shown.
     */
    private CallMarkView markView;

    /**
     * Opens the mark popup for the number that just ended, after a 250 ms delay, unless the
     * activity is gone. The popup lets the user tag the call, open the customer page, send an SMS
     * or stop, and in automatic mode its countdown leads to the next dial.
     */
    private void hanldCallStatus(PhoneNumberBean numberBean) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing() || getActivity().isDestroyed()) return;

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Call type 3 changes the popup: it shows a summary of the number and uses a fixed
                // 10-second countdown that waits instead of dialing.
                boolean ctc = CacheUtils.getCallType(MyApplication.getContext()) == 3;

                markView = new CallMarkView(getActivity());
                markView.setNoteItems(noteBeanList);

                if(ctc){
                    // Each field is added only when it is set. A name A, number 123, province P,
                    // city C and company X give "A 123 P·C" with X on a second line.
                    String markStr = "";
                    if(!StringTool.isEmpty(numberBean.getName())){
                        markStr += numberBean.getName();
                    }
                    if(!StringTool.isEmpty(numberBean.getPhone_number())){
                        markStr += " " + numberBean.getPhone_number();
                    }
                    if(!StringTool.isEmpty(numberBean.province)){
                        markStr += (" " + numberBean.province);
                    }
                    if(!StringTool.isEmpty(numberBean.city)){
                        markStr += ("·" + numberBean.city);
                    }
                    if (!StringTool.isEmpty(numberBean.getCompany())) {
                        markStr += ("\n" + numberBean.getCompany());
                    }

                    markView.info_text = markStr;
                    markView.is_ctc = true;
                }

                markView.setSingle(!auto);
                markView.setOption(new CallMarkView.ClickOption() {
                    @Override
                    public void click(int type) {
                        // The three closing buttons stop the countdown, save the selected notes
                        // and close the popup. call_next then dials the next number; the others
                        // sync results and, with call type 5, cancel call forwarding on the
                        // configured SIM.
                        switch (type) {

                            case R.id.wuyixiang:
                            case R.id.stop_call:
                            case R.id.call_next:

                                if (countDownUtils != null) {
                                    countDownUtils.cancleCountting();
                                }

                                updateUserNote();
                                markView.dismiss();
                                boolean waitCallFragment = (type == R.id.call_next);

                                if(waitCallFragment){   //拨打下一个
                                    callTask();
                                }else {
                                    TelCallUtils.getInstense().syncPhoneNumber(getActivity());
                                    // 呼叫转移方式拨号时，取消呼叫转移
                                    if(CacheUtils.getCallType(getActivity()) == 5) {
                                        TelCallUtils.cancleCallForwarding(getActivity(), CacheUtils.getForwardSettingParams(getActivity()).simCardType);
                                    }
                                }

                                break;

                            // Pauses the countdown and asks the server whether the number is
                            // already a CRM customer: if so the customer page opens with the
                            // server's data, otherwise with this number so a new customer can be
                            // created. A failed lookup restarts the countdown.
                            case R.id.yixiang:

                                if (countDownUtils != null) {
                                    countDownUtils.cancleCountting();
                                }

                                Map<String,Object> map = new HashMap<>();
                                map.put("phone_number",numberBean.getPhone_number());
                                HttpTask.startPostRequest(getActivity(), "/api/check_crm_phone", map, Map.class, new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result<Map> result) {
                                        int is_exist = (int) result.data.get("is_exist");
                                        if(is_exist == 1){
                                            //客户存在，用一个新页面，展示用户完整信息。
                                            Bundle bundle = new Bundle();
                                            bundle.putString("crm",JSON.toJSONString(result.data.get("crm_phone_data")));
                                            PageManager.getInstance().startActivity(CustomerInfoActivity.class,false,bundle);
                                        }else {
                                            //改手机号完全新增。
                                            Bundle bundle = new Bundle();
                                            bundle.putString("phone",JSON.toJSONString(numberBean));
                                            PageManager.getInstance().startActivity(CustomerInfoActivity.class,false,bundle);
                                        }
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        if (countDownUtils != null) {
                                            countDownUtils.startCountting();
                                        }
                                    }
                                });

                                break;

                            case R.id.hang_up:   //挂机短信。。。

                                // With modeltype 1 the countdown pauses and the template list
                                // opens in selection mode; event 129 later sends the chosen
                                // template. Otherwise the configured template is sent at once and
                                // the countdown keeps running.
                                boolean showSetting = CacheUtils.getSmsHandupConfig(getContext()).modeltype == 1;
                                if(showSetting){
                                    if (countDownUtils != null) {
                                        countDownUtils.cancleCountting();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("select",true);
                                    PageManager.getInstance().startActivity(SmsTemplateManage.class,false,bundle);
                                }else {
                                    //直接发送
                                    SmsModelListBean modelBean = CacheUtils.getSmsHandupConfig(getContext()).modelBean;
                                    hangupSms(modelBean);
                                }
                                break;

                            // The two status buttons fill in the call result on the popup's number
                            // (call status 2 or 4, logFrom 5, progress 1, zero period), and
                            // updatePhoneStatus then writes TelCallUtils' current call bean to the
                            // database.
                            case R.id.weijietong:
                                numberBean.setCall_status(2);
                                numberBean.setLogFrom(5);
                                numberBean.setProgress(1);
                                numberBean.setCall_period(0);
                                updatePhoneStatus();
                                break;
                            case R.id.konghao:
                                numberBean.setCall_status(4);
                                numberBean.setLogFrom(5);
                                numberBean.setProgress(1);
                                numberBean.setCall_period(0);
                                updatePhoneStatus();
                                break;
                        }
                    }

                    @Override
                    public void noteSetiing() {
                        if (countDownUtils != null) {
                            countDownUtils.cancleCountting();
                        }
                        PageManager.getInstance().startActivity(CustomNoteActivity.class);
                    }
                });

                // The popup can only be closed from its own buttons or the countdown. Outside
                // touches and back are ignored, and every dismissal removes the dialed number from
                // the pending list.
                new XPopup.Builder(getContext()).dismissOnTouchOutside(false).setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        if (currentNumber != null) {
                            dataScource.remove(currentNumber);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }).asCustom(markView).show();

                // Manual mode needs no countdown, and any left from an earlier automatic call is
                // stopped so it cannot dial.
                if (!auto) { //单次拨打。。。 不需要倒计时。
                    if (countDownUtils != null) {
                        countDownUtils.cancleCountting();
                        countDownUtils = null;
                    }
                    return;
                }

                // A 5-second interval gives a 5000 ms countdown ticking every 1000 ms; call type 3
                // always uses 10 seconds.
                int callTimeInterval= CacheUtils.getCallTimeInterval(getContext());

                if(ctc){
                    callTimeInterval = 10; //ctc 10s
                }

                countDownUtils = new CountDownUtils(callTimeInterval * 1000, 1000);

                boolean finalCtc = ctc;
                countDownUtils.setListener(new CountDownUtils.TimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the whole seconds left on the next button; ticks after the
                        // activity has finished are ignored.
                        if (markView != null && markView.next != null) {
                            if (getActivity() != null) {
                                if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    if(finalCtc){
                                        markView.next.setText("等待回拨" + millisUntilFinished / 1000 + "秒");
                                    }else{
                                        markView.next.setText(millisUntilFinished / 1000 + "秒后拨打");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                if(markView != null && markView.next != null){
                                    updateUserNote();
                                    markView.next.setEnabled(true);
                                    if(finalCtc){
                                        markView.next.setText("下一个");
                                    }else{
                                        markView.dismiss();
                                        callTask();
                                    }
                                    countDownUtils = null;
                                }
                            }
                        }
                    }
                });
                countDownUtils.startCountting();
            }
        }, 250);
    }

    //直接发送挂机短信
    private void hangupSms(SmsModelListBean modelBean) {
        // A missing template only shows a notice. Otherwise the SMS goes to the number of
        // TelCallUtils' current call bean, using the template's model_id.
        if(modelBean == null) {
            ToastUtils.showShort("挂机短信参数配置错误");
            return;
        }
        Map map = new HashMap<>();
        map.put("model_id",modelBean.model_id);
        map.put("phone_number", TelCallUtils.getInstense().getCallBean().getPhone_number());
        HttpTask.startPostRequest(getActivity(), "/api/sms_hangup", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.showShort("发送成功");
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Bookkeeping after each dial attempt: it raises the stored daily count that doCall checks
     * against the limit, syncs results on every sixth attempt, adds one to called_num and the
     * tabs, and pulls another page when five or fewer rows are left.
     */
    private void processDataAfterCall() {
        int oldCallTimes = CacheUtils.getCallTimes(getContext());
        CacheUtils.saveCallTimes(getContext(), oldCallTimes + 1);

        updateCount += 1;
        if (updateCount > 5) {
            TelCallUtils.getInstense().syncPhoneNumber(getActivity());  //定期同步号码拨打状态
            updateCount = 0;
        }

        int call = taskBean.getCalled_num();
        taskBean.setCalled_num(call + 1);

        updateTableBar(taskBean);

        if (dataScource.size() <= 5) {
            loadMore();    //从服务器在拉取数据
        }
    }

    /**
     * Handles events on the main thread. 886 opens or defers the mark popup; 887, 122 and 129
     * store a call result, new note labels or an SMS, and restart a paused countdown in automatic
     * mode; 118 pauses or resumes the countdown with the page's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage message) {
        if(message.getCode() == 886){  //挂断提示
            LogUtil.d("=========WaitTaskFragment 收到挂断通知==============");
            if(onResume){
                hanldCallStatus(TelCallUtils.getInstense().getCallBean());
            }else {
                needToastOtionView = true;
            }
        }else if(message.getCode() == 887){
            // The "addCrm" payload marks the current call bean with setIntentPeople(true) before
            // it is saved.
            if(message.getEvent().equals("addCrm")){
                TelCallUtils.getInstense().getCallBean().setIntentPeople(true);
            }
            updatePhoneStatus();  //修改为已拨打
            if (countDownUtils != null && auto) {  //自动跳转下一个。·
                countDownUtils.startCountting();
            }
        }else if(message.getCode() == 122){  //备注新增成功。  继续下一个拨打
            String remark = (String) message.getEvent();
            if(remark != null){
                noteBeanList = JSON.parseArray(remark,CustomNoteBean.CustomNoteItem.class);
                if (markView != null) {
                    markView.setNoteItems(noteBeanList);
                }
            }
            if (countDownUtils != null && auto) {  //自动跳转下一个。·
                countDownUtils.startCountting();
            }
        }else if(message.getCode() == 118){   //界面的恢复和隐藏
            //ctc 的时候自动拨号功能失效。

            if(getActivity() == null) return;
            if(getActivity().isFinishing() || getActivity().isDestroyed()) return;

            boolean reducedInterface = CacheUtils.getCallType(MyApplication.getContext()) == 3;

            if(reducedInterface) return;

            if(!auto) return;

            if(message.getEvent().equals("foreground")){
                if(markView != null && markView.isShow()){
                    if(countDownUtils != null && !countDownUtils.isRunning()){
                        countDownUtils.startCountting();
                    }
                }
            }else{
                if(markView != null && markView.isShow()){
                    if(countDownUtils != null && countDownUtils.isRunning()){
                        countDownUtils.cancleCountting();
                    }
                }
            }

        }else if(message.getCode() == 129){   //收到通知，发送挂机短信
            // The payload is a JSON template; hangupSms shows a notice instead of sending when it
            // parses to null.
            String event = (String) message.getEvent();
            SmsModelListBean modelBean = JSON.parseObject(event, SmsModelListBean.class);
            hangupSms(modelBean);
            if (countDownUtils != null && auto) {  //自动跳转下一个。·
                countDownUtils.startCountting();
            }
        }
    }

    /**
     * Writes TelCallUtils' current call bean to the local database; status buttons, notes and
     * events all save through here.
     */
    private void updatePhoneStatus() {
        DbManager.update(TelCallUtils.getInstense().getCallBean());
    }

    /**
     * Both titles come from the taskBean field: pending is num minus called_num and the second tab
     * is called_num, so num 100 with called_num 30 shows 70 and 30. Nothing happens when the
     * fragment has no activity.
     */
    private void updateTableBar(CallTaskBean taskBean) {
        TaskActivity taskActivity = (TaskActivity) getActivity();
        if (taskActivity == null) {
            return;
        }
        taskActivity.updateTabTitle(0, String.format("待拨打(%d)", this.taskBean.getNum() - this.taskBean.getCalled_num()));
        taskActivity.updateTabTitle(1, String.format("已经拨打(%d)", this.taskBean.getCalled_num()));
    }

    /**
     * Created in initView and stopped in onDestroy.
     */
    private ThreadTool<WaitTaskFragment> threadTool;

    /**
     * Joins the selected labels, each followed by a space, so "A" and "B" give "A B ", and saves
     * that as the current call bean's remark. Selections are then cleared, except when there is no
     * current call bean, which returns before the reset.
     */
    public void updateUserNote() {
        List<CustomNoteBean.CustomNoteItem> list = getSelectNote();

        if(list.size() > 0){
            PhoneNumberBean callBean = TelCallUtils.getInstense().getCallBean();

            if(callBean == null) return;

            String noteStr = "";
            for(CustomNoteBean.CustomNoteItem item : list){
                noteStr += (item.content + " ");
            }
            callBean.setRemark(noteStr);
            updatePhoneStatus();
        }

        resetNote();
    }

    /**
     * Returns the labels marked sel, in list order; an empty or null label list gives an empty
     * result.
     */
    public List<CustomNoteBean.CustomNoteItem> getSelectNote(){
        List<CustomNoteBean.CustomNoteItem> array = new ArrayList<>();

        if (noteBeanList == null || noteBeanList.size() == 0) {
            return array;
        }

        for(CustomNoteBean.CustomNoteItem item : noteBeanList){
            boolean isSel = item.sel;
            if(isSel){
               array.add(item);
            }
        }

        return array;
    }

    /**
     * Unmarks every label so the next popup starts with nothing selected.
     */
    public void resetNote() {
        if (noteBeanList == null) {
            return;
        }
        Iterator<CustomNoteBean.CustomNoteItem> iterator = noteBeanList.iterator();
        while (iterator.hasNext()) {
            CustomNoteBean.CustomNoteItem item = iterator.next();
            item.sel = false;
        }
    }

    /**
     * The title uses callLimit itself as the count dialed today, and confirming opens the purchase
     * page.
     */
    private void showNormalRemind() {
        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder.asConfirm(String.format("今日已拨打 %d 次", callLimit), String.format("非会员用户每日限呼 %d 次\n请购买会员解除限制", callLimit), null, null, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                PageManager.getInstance().startActivity(BuyActivity.class);
            }
        }, null, false, R.layout.alert_call_remind).show();
    }

    /**
     * Stops the countdown so it cannot dial after the page is gone, syncs any unsent results and
     * stops the background query thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownUtils != null) {
            countDownUtils.cancleCountting();
            countDownUtils = null;
        }
        TelCallUtils.getInstense().syncPhoneNumber(getActivity());
        if (threadTool != null) {
            threadTool.onDestory();
        }
    }
}
