/*
 * Shows one kind of CRM contact list (leads, intended customers or the customer pool, chosen by
 * the "type" argument) with pull-to-refresh, paging, filters and per-row actions. refresh() and
 * loadMore() build the same request from the shared filter fields (sort_by, call_period,
 * contact_days, labelParams, customTags) and fill dataScource, the list that backs the adapter.
 * Row buttons and popups send single-field updates and change the matching CrmBean only after the
 * server accepts them. currentCrmBean remembers a row opened in another screen, and onResume
 * refetches that row to replace it in place. EventBus messages can refresh the list, remove a row,
 * or pass new custom tags to the filter drawer.
 */
package com.torsator.crm.client.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.client.activity.ClueDetailActivity;
import com.torsator.crm.client.activity.RemindActivity;
import com.torsator.crm.client.activity.TagActivity;
import com.torsator.crm.client.adapter.ClueAdapter;
import com.torsator.crm.client.adapter.EmployeeSetAdapter;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.client.view.TagDrawView;
import com.torsator.crm.home.activity.TeamManageActivity;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for one contact list; the bound views come from R.layout.fragment_clue, and the list
 * kind is fixed once in initView from the arguments.
 */
public class ClueFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_container)
    FrameLayout refresh_container;

    private TagDrawView tagDrawView; //筛选标签view
    /**
     * Codes of the custom tags ticked in the filter drawer; when not empty, they are sent as one
     * JSON array string under "label_code".
     */
    private List<String> customTags = new ArrayList<>();//自定义标签code
    /**
     * Filter key to selected item code for the global labels; each key holds one code, so a later
     * selected item under the same key overwrites an earlier one.
     */
    private Map labelParams = new HashMap(); //筛选的标签参数Map
    private ClueAdapter myAdapter;
    /**
     * Page to request next: refresh() resets it to 1, and every successful load adds one, so after
     * a refresh the first loadMore asks for page 2.
     */
    private int pageNumber = 1;
    /**
     * Shared list behind myAdapter; every change to it is followed by notifyDataSetChanged so the
     * rows stay in step.
     */
    private List<CrmBean> dataScource = new ArrayList<>();
    private int type = 1; //1 线索列表 2 意向客户，3 客户库
    /**
     * For sort_by, contact_days and call_period, -1 means "not chosen", and the key is then left
     * out of the filter map.
     */
    private int sort_by = -1;   //排序字段
    private int contact_days = -1; //联系时间
    private int call_period = -1; //通话时长
    /**
     * Row opened in a detail, tag or info screen; onResume refetches it by id and clears it once
     * the row is replaced.
     */
    private CrmBean currentCrmBean; //当前操作的CrmBean

    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Override
    protected boolean usingEmptyView() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clue;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without "type" gives 0, not
            // the field's default of 1.
            type = bundle.getInt("type");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // ClueAdapter is the default; type 3 swaps in EmployeeSetAdapter, which must be a
        // ClueAdapter subtype because it is stored in the same field.
        myAdapter = new ClueAdapter(R.layout.item_clue, dataScource);
        if (type == 3) //客户库
        {
            myAdapter = new EmployeeSetAdapter(R.layout.item_employee_set, dataScource);
        }
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Customer-pool rows (type 3) open no detail screen; they are handled through
                // their add_employee button.
                if (type == 3) {
                    return;
                }
                CrmBean bean = (CrmBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("crm", JSON.toJSONString(bean));
                PageManager.getInstance().startActivity(ClueDetailActivity.class, false, bundle);
                // Remembered so that onResume, on returning from the detail screen, reloads this
                // row with any edits made there.
                currentCrmBean = bean;
            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the lead list (type 1) has the transfer/delete menu; for other types false
                // is returned and the long press is not consumed.
                if (type == 1) {
                    CrmBean bean = (CrmBean) adapter.getItem(position);
                    new XPopup.Builder(getContext()).asCenterList(null, new String[]{"转让线索", "删除线索"}, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // Index 1 ("删除线索") asks to delete; index 0 transfers the lead by
                            // opening TeamManageActivity with the id passed as a string under
                            // "crm_id".
                            if (position == 1) {
                                deleteData(bean);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("crm_id", "" + bean.id);
                                PageManager.getInstance().startActivity(TeamManageActivity.class, false, bundle);
                            }
                        }
                    }).show();
                    return true;
                }
                return false;
            }
        });

        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // One listener serves every child button of a row; the view id picks the action,
                // and each network action changes crmBean only in its success callback.
                CrmBean crmBean = (CrmBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.call: {
                        PhoneNumberBean numberBean = new PhoneNumberBean();
                        numberBean.cid = "" + crmBean.id;
                        numberBean.setPhone_number(crmBean.phone_number);
                        numberBean.setName(crmBean.name);
                        TelCallUtils.getInstense().callPhone(getActivity(), numberBean, true);
                        break;
                    }
                    case R.id.label: { //跟进状态
                        new XPopup.Builder(getContext()).asCenterList("请选择跟进状态", new String[]{"初访", "意向", "报价", "成交", "流失"}, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // This local type shadows the field; it maps the menu index to a
                                // status code with an offset of two, so "初访" (index 0) sends 2 and
                                // "流失" (index 4) sends 6.
                                int type = position + 2;
                                Map params = new HashMap();
                                params.put("follow_status", type);
                                params.put("id", crmBean.id);
                                HttpTask.startPostRequest(getActivity(), "/api/set_crm_phone", params, Map.class, new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result<Map> result) {
                                        // The row is updated only after the server accepts the
                                        // change, so on failure the old status stays and a toast
                                        // shows the server message.
                                        crmBean.follow_status = type;
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                    }
                                });
                            }
                        }).show();
                        break;
                    }
                    case R.id.remark: { //修改备注
                        AddTaskView taskView = new AddTaskView(getContext(), "修改备注", null, "请输入备注", false);
                        // Prefills the dialog with the current note, so editing begins from the
                        // existing text rather than an empty field.
                        if (!StringTool.isEmpty(crmBean.note)) {
                            taskView.name = crmBean.note;
                        }
                        taskView.setOption(new AddTaskView.ClickOption() {
                            @Override
                            public void click(String tag, Integer code) {
                                // An empty note is rejected on the spot, and no request is sent.
                                if (StringTool.isEmpty(tag)) {
                                    ToastUtils.showShort("请输入备注");
                                    return;
                                }
                                Map params = new HashMap();
                                params.put("id", crmBean.id);
                                params.put("note", tag);
                                HttpTask.startPostRequest(getActivity(), "/api/set_crm_phone", params, Map.class, new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result<Map> result) {
                                        crmBean.note = tag;
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                    }
                                });
                            }
                        });
                        new XPopup.Builder(getContext()).asCustom(taskView).show();
                        break;
                    }
                    case R.id.remind_action: { //跟进提醒
                        Bundle bundle = new Bundle();
                        // The whole row is passed as JSON so RemindActivity gets the contact
                        // without a further lookup.
                        bundle.putString("crmPhone", JSON.toJSONString(crmBean));
                        PageManager.getInstance().startActivity(RemindActivity.class, false, bundle);
                        break;
                    }

                    case R.id.remark_aciton: { //客户标签
                        Bundle bundle = new Bundle();
                        bundle.putInt("cid", crmBean.id);
                        PageManager.getInstance().startActivity(TagActivity.class, false, bundle);
                        // Remembered so that tag changes made in TagActivity appear in this row
                        // when onResume reloads it.
                        currentCrmBean = crmBean;
                        break;
                    }
                    case R.id.add_btn: { //添加到意向
                        Map params = new HashMap();
                        params.put("crm_id", crmBean.id);
                        HttpTask.startPostRequest(getActivity(), "/api/add_to_owner", params, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result<Map> result) {
                                // Once the server moves the contact into the intended list, it is
                                // removed from this list by object, with no reload.
                                dataScource.remove(crmBean);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                        break;
                    }
                    case R.id.userinfo_action: { //客户信息
                        Bundle bundle = new Bundle();
                        bundle.putString("crm", JSON.toJSONString(crmBean));
                        PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
                        currentCrmBean = crmBean;
                        break;
                    }
                    case R.id.weachat_btn: { //微信
                        // With no phone number there is nothing to copy, so the button does
                        // nothing and WeChat is not opened.
                        if (StringTool.isEmpty(crmBean.phone_number)) {
                            return;
                        }
                        StringTool.putTextIntoClip(getActivity(), crmBean.phone_number);
                        ToastUtils.showShort("微信号码已复制");
                        WechatTool.launchWechatApp(getActivity());
                        break;
                    }
                    case R.id.like: {
                        Map map = new HashMap();
                        map.put("id", crmBean.id);
                        // Sends the negated flag; success negates the local flag in the same way,
                        // so local and server state agree. For example, is_collect false sends
                        // true and becomes true.
                        map.put("is_collect", !crmBean.is_collect);
                        HttpTask.startPostRequest(getActivity(), "/api/set_crm_collect", map, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result<Map> result) {
                                crmBean.is_collect = !crmBean.is_collect;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                        break;
                    }
                    case R.id.add_employee: { //领取客户
                        receviedEmployee(crmBean);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        myAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                CrmBean bean = (CrmBean) adapter.getItem(position);
                // Long-pressing the phone field copies the raw phone_number, not a display form.
                if (view.getId() == R.id.phone) {
                    StringTool.putTextIntoClip(getActivity(), bean.phone_number);
                    ToastUtils.showShort("号码已复制");
                }
                // Returns false even after copying, so the long press is reported as not consumed.
                return false;
            }
        });
        recyclerView.setAdapter(myAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // LoadSir wraps refresh_container with loading, empty and error states; the reload tap
        // shows the loading state first, then refreshes.
        loadService = LoadSir.getDefault().register(refresh_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                refresh();
            }
        });
        // The empty state is customised only for the customer pool: team_status 1 is told to ask
        // an admin to import data, and any other status is told to join a team first.
        loadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                if (type == 3) {
                    TextView tv_empty = view.findViewById(R.id.tv_empty);
                    if (UserBean.getInstance().user_info.team_status == 1) {
                        tv_empty.setText("当前客户库无数据，请联系管理员导入");
                    } else {
                        tv_empty.setText("非团队客户不支持客户库领取\n请加入团队后再试");
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation in the custom my_dialog layout, then posts the id; the row is dropped
     * from dataScource only after the server confirms.
     */
    private void deleteData(CrmBean bean) {
        new XPopup.Builder(getContext()).asConfirm("提示", "确定删除线索吗？", null, null, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Map map = new HashMap();
                map.put("id", bean.id);
                HttpTask.startPostRequest(getActivity(), "/api/delete_crm_phone", map, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result result) {
                        dataScource.remove(bean);
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        }, null, false, R.layout.my_dialog).show();
    }

    @Override
    protected void initData() {
        // The first load is a full refresh, which resets paging and, when loading succeeds,
        // replaces the loading state with the list or the empty view.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentCrmBean == null)
            return;
        // Refetches only the remembered row rather than the whole page, so the scroll position and
        // loaded pages stay as they were.
        Map map = new HashMap();
        map.put("crm_id", currentCrmBean.id);
        HttpTask.startPostRequest(getActivity(), "/api/get_crm_detail", map, CrmBean.class, new Request.CallBack<CrmBean>() {
            @Override
            public void success(Request.Result<CrmBean> result) {
                // The owner flag is set by the same rule as in refresh and loadMore (true unless
                // type is 3), so the replaced row is drawn like its neighbours.
                result.data.owner = type != 3;
                // Matches by id and replaces the entry in place; set() is not a structural change,
                // so it is allowed during the for-each. If no row matches, currentCrmBean is kept
                // and the next resume tries again.
                for (CrmBean bean : dataScource) {
                    if (bean.id == result.data.id) {
                        int index = dataScource.indexOf(bean);
                        dataScource.set(index, result.data);
                        myAdapter.notifyDataSetChanged();
                        currentCrmBean = null;
                    }
                }
            }

            // Failure is ignored; currentCrmBean stays set, so the next onResume asks again.
            @Override
            public void failure(Request.Result result) {

            }
        });
    }

    /**
     * Reloads page 1 with the current filters and replaces the whole list; it returns at once
     * until initView has registered loadService.
     */
    private void refresh() {
        if (loadService == null)
            return;
        pageNumber = 1; //下拉刷新修改页码
        Map map = new HashMap();
        map.put("page_number", pageNumber);
        // Page size 10 must match the size check in loadMore, which treats a full page as "more
        // may follow".
        map.put("page_size", 10);
        map.put("type", type);

        // Only chosen filters are sent. For example, sort_by 2 with the rest unset and no labels
        // gives a filter of just {sort_by: 2}.
        Map filter = new HashMap(); //筛选参数map
        if (sort_by != -1) {
            filter.put("sort_by", sort_by);
        }
        if (call_period != -1) {
            filter.put("call_period", call_period);
        }

        if (contact_days != -1) {
            filter.put("contact_days", contact_days);
        }

        if (labelParams.size() > 0) {
            // Global label keys go straight into the filter, so each label key becomes its own
            // filter field next to the sort and time fields.
            filter.putAll(labelParams);
        }

        if (customTags.size() > 0) {
            // Custom tags go as one JSON array string, for example ["a","b"], not as separate
            // fields.
            filter.put("label_code", JSON.toJSONString(customTags));
        }
        if (refreshLayout != null) {
            // Clears any earlier "no more data" mark so that paging works again for the new result
            // set.
            refreshLayout.resetNoMoreData();
        }
        map.put("filter", filter);
        HttpTask.startPostRequest(getActivity(), "/api/get_crm_phone", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Guards against a response that arrives after loadService has been cleared.
                if (loadService == null) return;
                // After a successful refresh, pageNumber is 2, so the next loadMore requests the
                // second page.
                pageNumber++;
                List list = (List) result.data.get("p");
                // The old rows are cleared only once the response arrives, so they stay on screen
                // while the request is in flight.
                dataScource.clear();
                List<CrmBean> beans = JSON.parseArray(JSON.toJSONString(list), CrmBean.class);
                for (CrmBean bean : beans) {
                    // The owner flag is set on the client: true for leads and intended customers,
                    // false for the customer pool.
                    bean.owner = type != 3;
                }
                dataScource.addAll(beans);
                // An empty first page shows the empty view, with the customer-pool text set in
                // initView; otherwise the list is shown.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                refreshLayout.finishRefresh(true);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                if (loadService == null)
                    return;
                // Any failed refresh replaces the list with the error view, whose reload tap calls
                // refresh again.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
        // Runs on each refresh call that gets past the loadService check, whether or not the list
        // request succeeds.
        TelCallUtils.getInstense().syncPhoneNumber(getActivity());
    }

    /**
     * Builds the same request as refresh, but with the current pageNumber and no reset, and
     * appends the results.
     */
    private void loadMore() {
        Map map = new HashMap();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        map.put("type", type);

        Map filter = new HashMap(); //筛选参数map
        if (sort_by != -1) {
            filter.put("sort_by", sort_by);
        }
        if (call_period != -1) {
            filter.put("call_period", call_period);
        }

        if (contact_days != -1) {
            filter.put("contact_days", contact_days);
        }

        if (labelParams.size() > 0) {
            filter.putAll(labelParams);
        }

        if (customTags.size() > 0) {
            filter.put("label_code", JSON.toJSONString(customTags));
        }
        map.put("filter", filter);
        HttpTask.startPostRequest(getActivity(), "/api/get_crm_phone", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Advances only on success, so a failed page is requested again with the same
                // number.
                pageNumber++;
                List list = (List) result.data.get("p");
                List<CrmBean> list1 = JSON.parseArray(JSON.toJSONString(list), CrmBean.class);
                for (CrmBean bean : list1) {
                    bean.owner = type != 3;
                }
                dataScource.addAll(list1);
                // A full page of 10 leaves loading enabled, and anything shorter ends paging. For
                // example, 7 items call finishLoadMoreWithNoMoreData until the next refresh resets
                // it.
                if (list.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // A failed page also switches the container to the error view, and its reload tap
                // starts again from page 1.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }


    /**
     * All four bound ids are cast to TextView, because each handler rewrites the button's title
     * and arrow through updateSortTitle.
     */
    @OnClick({R.id.more_sort, R.id.sort, R.id.tonghua_time, R.id.lianxi_time})
    public void onViewClicked(View view) {
        TextView btn = (TextView) view;
        switch (view.getId()) {
            case R.id.more_sort: {
                // The filter drawer is built once, after the label config is fetched. If the fetch
                // fails, tagDrawView stays null and the next tap tries again.
                if (tagDrawView == null) {
                    HttpTask.startPostRequest(getActivity(), "/api/sys_config", null, Map.class, new Request.CallBack<Map>() {
                        @Override
                        public void success(Request.Result<Map> result) {
                            // The "list" entry of the config response becomes the global label
                            // groups shown in the drawer.
                            List<GlobalLabelBean> labelBeans = JSON.parseArray(JSON.toJSONString(result.data.get("list")), GlobalLabelBean.class);
                            tagDrawView = new TagDrawView(getContext());
                            tagDrawView.setList(labelBeans);
                            tagDrawView.setListener(new TagDrawView.ClickOption() {
                                @Override
                                public void onClick(List<GlobalLabelBean> globalLabels, List<GlobalLabelBean> customs) {
                                    //临时存储已选择的标签
                                    labelParams.clear();
                                    // Keeps selected items only. For example, a group with key "k"
                                    // and selected item code "c" puts k → c into labelParams.
                                    for (GlobalLabelBean labelBean : globalLabels) {
                                        for (GlobalLabelBean.GlobalLabelItem labelItem : labelBean.items) {
                                            if (labelItem.select) {
                                                labelParams.put(labelBean.key, labelItem.code);
                                            }
                                        }
                                    }
                                    customTags.clear();
                                    //自定义标签
                                    if (customs != null) {
                                        for (GlobalLabelBean labelBean : customs) {
                                            for (GlobalLabelBean.GlobalLabelItem labelItem : labelBean.items) {
                                                if (labelItem.select) {
                                                    customTags.add(labelItem.code);
                                                }
                                            }
                                        }
                                    }
                                    // Applying the drawer reloads from page 1 with the new label
                                    // filters.
                                    refresh();
                                }

                                @Override
                                public void onReset() {
                                    // Reset drops both label filter sets but keeps the sort and
                                    // time choices.
                                    labelParams.clear();
                                    customTags.clear();
                                    refresh();
                                }

                                @Override
                                public void showCusom() {
                                    // Opens TagActivity in filter mode; custom tags that come back
                                    // as event code 114 are handed to the drawer by onEvent.
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFilter", true);
                                    PageManager.getInstance().startActivity(TagActivity.class, false, bundle);
                                }
                            });
                            new XPopup.Builder(getContext()).popupPosition(PopupPosition.Right).asCustom(tagDrawView).show();
                        }

                        @Override
                        public void failure(Request.Result result) {

                        }
                    });
                } else {
                    new XPopup.Builder(getContext()).popupPosition(PopupPosition.Right).asCustom(tagDrawView).show();
                }
                break;
            }
            case R.id.sort: {
                BottomImportView bottomImportView = new BottomImportView(getContext());
                bottomImportView.setDataList(Arrays.asList("时间降序", "时间升序", "跟进次数降序", "跟进次数升序"));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String key, int code) {
                        // The picked code is stored as given and sent as sort_by on the next load,
                        // which updateSortTitle starts.
                        sort_by = code;
                        updateSortTitle(btn, key);
                    }
                });
                new XPopup.Builder(getContext()).asCustom(bottomImportView).show();
                break;
            }
            case R.id.tonghua_time: { //通话时间
                BottomImportView bottomImportView = new BottomImportView(getContext());
                bottomImportView.setDataList(Arrays.asList("全部", "接通", "1-20秒", "21-60秒", "60秒以上", "未接通"));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String key, int code) {
                        call_period = code;
                        // "全部" restores the button's default label "通话时长" while still storing the
                        // code it returned.
                        if (key.equals("全部")) {
                            updateSortTitle(btn, "通话时长");
                        } else {
                            updateSortTitle(btn, key);
                        }
                    }
                });
                new XPopup.Builder(getContext()).asCustom(bottomImportView).show();
                break;
            }
            case R.id.lianxi_time: { //联系时间
                BottomImportView bottomImportView = new BottomImportView(getContext());
                bottomImportView.setDataList(Arrays.asList("全部", "今天", "昨天", "近三天", "近七天", "近30天"));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String key, int code) {
                        contact_days = code;
                        // As with call duration, "全部" puts back the default label "联系时间".
                        if (key.equals("全部")) {
                            updateSortTitle(btn, "联系时间");
                        } else {
                            updateSortTitle(btn, key);
                        }
                    }
                });
                new XPopup.Builder(getContext()).asCustom(bottomImportView).show();
                break;
            }
        }
    }

    //修改排序的标题
    private void updateSortTitle(TextView btn, String title) {
        // Flips the selected state on every call, so the arrow alternates: the first pick shows
        // the up arrow, the second the down arrow, and so on, whatever was picked.
        btn.setSelected(!btn.isSelected());
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
        if (btn.isSelected()) {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        }
        // setCompoundDrawables needs bounds set by hand; without them the arrow would not be
        // drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(null, null, drawable, null);
        btn.setText(title);
        // Resets paging and empties the list at once, so old rows vanish before the refreshed page
        // arrives.
        refreshLayout.resetNoMoreData();
        pageNumber = 1;
        dataScource.clear();
        refresh();
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<Object> message) {
        // Messages that arrive before initView has run are ignored.
        if (loadService == null)
            return;
        if (message.getCode() == 114) { //标签修改
            List<GlobalLabelBean> globalLabels = (List<GlobalLabelBean>) message.getEvent();
            if (tagDrawView != null) {
                tagDrawView.setCustomList(globalLabels);
            }
        } else if (message.getCode() == 887) { //刷新页面
            // The event is compared with equals, so it must not be null for code 887.
            if (message.getEvent().equals("addCrm")) { //添加客户
                initData();
            }
        } else if (message.getCode() == 121) { //从列表中移除该客户
            // The event carries the id as a string; a non-numeric value makes Integer.parseInt
            // throw.
            String phone = (String) message.getEvent();
            for (CrmBean bean : dataScource) {
                if (bean.id == Integer.parseInt(phone)) {
                    // The loop breaks right after the removal, so the for-each never moves on over
                    // the changed list and so never throws ConcurrentModificationException.
                    dataScource.remove(bean);
                    break;
                }
            }
            myAdapter.notifyDataSetChanged();
        } else if (message.getCode() == 115) { //刷新列表
            // Code 115 reloads from page 1 with the current filters.
            refresh();
        }

    }

    //领取客户：单个或批量
    private void receviedEmployee(CrmBean bean) {
        // Single claiming confirms and removes that one row, while bulk claiming asks for a count
        // and leaves the list unchanged.
        new XPopup.Builder(getContext()).asCenterList("领取客户", new String[]{"单个领取", "批量领取"}, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                if (position == 0) {
                    new XPopup.Builder(getContext()).asConfirm("单个领取", String.format("领取客户%s到意向", bean.show_phone_number), "取消", "确定", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Even one id is sent as a JSON array string, for example ["42"],
                            // under "crm_list".
                            List<String> list = new ArrayList<>();
                            list.add("" + bean.id);
                            Map map = new HashMap();
                            map.put("crm_list", JSON.toJSONString(list));
                            HttpTask.startPostRequest(getActivity(), "/api/receive_crm", map, Map.class, new Request.CallBack<Map>() {
                                @Override
                                public void success(Request.Result result) {
                                    // The claimed contact leaves the pool list at once, with no
                                    // reload.
                                    dataScource.remove(bean);
                                    myAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void failure(Request.Result result) {
                                    ToastUtils.showShort(result.msg);
                                }
                            });
                        }
                    }, null, false, R.layout.my_dialog).show();
                } else {
                    // Reuses the generic input dialog for a count of contacts to claim in a row.
                    AddTaskView taskView = new AddTaskView(getActivity(), "批量领取", "请输入连续领取的客户数量", "请输入客户数量", false);
                    taskView.setOption(new AddTaskView.ClickOption() {
                        @Override
                        public void click(String name, Integer integer) {
                            if (StringTool.isEmpty(name)) {
                                ToastUtils.showShort("请输入要领取的客户数量");
                                return;
                            }
                            Map map = new HashMap();
                            // The count is sent as the entered text, not parsed here; only an
                            // empty entry is refused.
                            map.put("receiveNum", name);
                            HttpTask.startPostRequest(getActivity(), "/api/bulk_receive_crm", map, Map.class, new Request.CallBack<Map>() {
                                @Override
                                public void success(Request.Result result) {
                                    // A bulk claim shows a toast only; dataScource is not changed,
                                    // so the pool list stays as it was until it is reloaded.
                                    ToastUtils.showShort("领取成功");
                                }

                                @Override
                                public void failure(Request.Result result) {
                                    ToastUtils.showShort(result.msg);
                                }
                            });
                        }
                    });
                    new XPopup.Builder(getActivity()).setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            // The numeric keyboard is set in onShow, once the popup's input view
                            // exists.
                            taskView.getNameView().setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                    }).asCustom(taskView).show();

                }
            }
        }).show();
    }
}
