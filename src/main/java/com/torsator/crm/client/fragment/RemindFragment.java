/*
 * Shows a paged list of reminders from /api/get_remind that the user can filter by a days value,
 * with pull-to-refresh, load-more and a status overlay for loading, empty and error states.
 * initView wires the adapter, the click handlers, the refresh listeners and the filter group, and
 * initData then runs the first refresh. refresh and loadMore share pageNumber, days and
 * dataScource, and the adapter reads dataScource directly. Tapping a row opens the reminder
 * screen. Tapping its title dials the number. Tapping custom_info loads the customer record and
 * then opens its detail screen.
 */
package com.torsator.crm.client.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.client.activity.ClueDetailActivity;
import com.torsator.crm.client.activity.RemindActivity;
import com.torsator.crm.client.adapter.RemindAdapter;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.RemindBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemindFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.filter)
    RadioGroup filter;
    @BindView(R.id.refresh_container)
    FrameLayout refreshContainer;

    /**
     * Next page to request. refresh resets it to 1 and each successful response adds one, so after
     * a first load it is 2 and load-more asks for page 2. A failed request leaves it unchanged, so
     * the same page is requested again.
     */
    private int pageNumber = 1;
    /**
     * The same list instance is handed to the adapter. It is cleared and refilled in place rather
     * than replaced, so notifyDataSetChanged shows its current contents.
     */
    private List<RemindBean> dataScource = new ArrayList<>();
    private RemindAdapter mAdapter;
    /**
     * Filter value sent as "days" with every request. It starts at 3, the value the week option
     * also sets.
     */
    private int days = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remind;
    }

    @Override
    protected void initView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RemindAdapter(R.layout.item_remind, dataScource);
        // Child clicks are routed by view id: the title dials the reminder's number, and
        // custom_info first loads the full customer record.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RemindBean item = (RemindBean) adapter.getItem(position);
                if (view.getId() == R.id.title) {
                    // The call target is built from the reminder's cid, number and user name.
                    PhoneNumberBean numberBean = new PhoneNumberBean();
                    numberBean.cid = item.cid;
                    numberBean.setPhone_number(item.phone_number);
                    numberBean.setName(item.user_name);
                    TelCallUtils.getInstense().callPhone(getActivity(), numberBean, true);
                } else if (view.getId() == R.id.custom_info) {
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("crm_id", item.cid);
                    // The detail screen gets the whole CrmBean, fetched by cid and passed on as a
                    // JSON string under "crm". On failure only a toast is shown and nothing opens.
                    HttpTask.startPostRequest(getActivity(), "/api/get_crm_detail", map2, CrmBean.class, new Request.CallBack<CrmBean>() {
                        @Override
                        public void success(Request.Result<CrmBean> result) {
                            CrmBean crmBean = result.data;
                            Bundle bundle = new Bundle();
                            bundle.putString("crm", JSON.toJSONString(crmBean));
                            PageManager.getInstance().startActivity(ClueDetailActivity.class, false, bundle);
                        }

                        @Override
                        public void failure(Request.Result result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's bean is passed to RemindActivity as JSON under "remind".
                RemindBean item = (RemindBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("remind", JSON.toJSONString(item));
                PageManager.getInstance().startActivity(RemindActivity.class, false, bundle);
            }
        });

        // A 10dp strip in color_F8F8F8 is set as the adapter header, so it sits above the first
        // row and scrolls with the list.
        View remindHeader = new LinearLayout(getContext());
        remindHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 10f)));
        remindHeader.setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mAdapter.setHeaderView(remindHeader);
        recyclerView.setAdapter(mAdapter);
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
        filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked option to days: today 1, three_day 2, week 3, all 4. Any other
                // id keeps the previous value, and every change reloads from page 1.
                switch (checkedId) {
                    case R.id.today:
                        days = 1;
                        break;
                    case R.id.week:
                        days = 3;
                        break;
                    case R.id.three_day:
                        days = 2;
                        break;
                    case R.id.all:
                        days = 4;
                        break;
                }
                refresh();
            }
        });
        // Registers the status overlay over refreshContainer. Its reload action shows the loading
        // state and starts a fresh load.
        loadService = LoadSir.getDefault().register(refreshContainer, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    /**
     * Reloads from page 1 with the current filter. The no-more-data state is reset first, so
     * load-more works again after an earlier last page. Old rows are cleared only on success, so a
     * failed refresh keeps the previous data.
     */
    private void refresh() {
        refreshLayout.resetNoMoreData();
        pageNumber = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        map.put("days", days);
        HttpTask.startPostRequest(getActivity(), "/api/get_remind", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                // The rows sit under key "r" of the response map. Serialising them and parsing
                // them again turns the generic maps into RemindBean objects.
                List list = (List) result.data.get("r");
                dataScource.clear();
                List<RemindBean> array = JSON.parseArray(JSON.toJSONString(list), RemindBean.class);
                dataScource.addAll(array);
                // An empty first page shows the empty view instead of the list.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                refreshLayout.finishRefresh(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Appends the page at pageNumber, using the same filter and page size of 10 as refresh.
     */
    private void loadMore() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        map.put("days", days);
        HttpTask.startPostRequest(getActivity(), "/api/get_remind", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                List list = (List) result.data.get("r");
                List<RemindBean> array = JSON.parseArray(JSON.toJSONString(list), RemindBean.class);
                dataScource.addAll(array);
                // A full page of 10 means more may follow. A shorter page, for example 7 rows,
                // ends paging until the next refresh resets it.
                if (list.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // A failed page also switches the whole container to the error view, even when
                // rows are already loaded.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    /**
     * Runs on the main thread. An event with code 112 reloads the list from page 1, and other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<PhoneNumberBean> event) {
        if (event.getCode() == 112) {
            refresh();
        }
    }
}
