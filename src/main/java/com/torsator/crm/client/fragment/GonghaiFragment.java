/*
 * Shows a paged, filterable list of CRM phone records from "/api/get_crm_phone" (type 3) and lets
 * the user claim a record through "/api/add_to_owner". initData and pull-to-refresh call refresh,
 * which restarts at page 1 and replaces the list, while load-more appends the next page. The three
 * filter fields start at -1 and are sent only once set. Each bottom-popup choice stores its
 * position and then goes through updateSortTitle, which clears the list and reloads. dataScource
 * is the adapter's backing list, so every change to it is followed by notifyDataSetChanged.
 */
package com.torsator.crm.client.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.client.adapter.GonghaiAdapter;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.client.view.TagDrawView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The six annotated views are filled by GonghaiFragment_ViewBinding. Clicks on the four header
 * TextViews reach onViewClicked.
 */
public class GonghaiFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.lianxi_time)
    TextView lianxiTime;
    @BindView(R.id.tonghua_time)
    TextView tonghuaTime;
    @BindView(R.id.sort)
    TextView sort;
    @BindView(R.id.more_sort)
    TextView moreSort;

    /**
     * Number of the next page to request. refresh sets it to 1, and each successful load adds one,
     * so after the first page arrives it is 2. A failed load leaves it unchanged, so the next
     * attempt asks for the same page.
     */
    private int pageNumber = 1;
    /**
     * Created in initView, so it is null until the view is set up.
     */
    private GonghaiAdapter myAdapter;

    /**
     * Handed to the adapter by reference. Code here changes this same list in place and must
     * notify the adapter afterwards.
     */
    private List<CrmBean> dataScource = new ArrayList<>();
    //排序规则：所选项的序号，-1 表示未选择
    private int sort_by = -1;

    //最近联系时间   1  今天 2 昨天 3近3天 4近7天 5近30天
    private int contact_days = -1;

    //通话时长 0  全部 1 接通 2 1-20秒 3 21-60秒 4 60秒以上 5 未接通
    private int call_period = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gonghai;
    }


    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected void initView() {

        // Item changes never resize the RecyclerView itself, which lets it skip full layout
        // passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new GonghaiAdapter(R.layout.item_gonghai, dataScource);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Any child click claims the record. On success the captured bean is removed and the list
        // redrawn. On failure only the server message is shown and the list stays as it was.
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                // The bean is captured as final so the callback removes that exact object, even if
                // positions shift before the response arrives.
                final CrmBean bean = (CrmBean) adapter.getItem(position);
                Map<String, Object> map = new HashMap<>();
                map.put("crm_id", bean.id);
                HttpTask.startPostRequest(getActivity(), "/api/add_to_owner", map, Map.class, new Request.CallBack() {
                    @Override
                    public void success(Request.Result result) {
                        dataScource.remove(bean);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        });
        // A 30dp strip in color F8F8F8, added as a footer so there is spacing below the last item.
        LinearLayout view = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 30));
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        myAdapter.setFooterView(view);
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
    }

    private void refresh() {
        pageNumber = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        map.put("type", 3);
        // Only -1 means unset. Picking the first entry of a popup stores 0, which is sent.
        if (sort_by != -1) {
            map.put("sort_by", sort_by);
        }
        if (call_period != -1) {
            map.put("call_period", call_period);
        }
        if (contact_days != -1) {
            //最近联系时间   1  今天 2 昨天 3近3天 4近7天 5近30天
            map.put("contact_days", contact_days);
        }
        // The arguments are the same as in loadMore except that the page is forced to 1.
        HttpTask.startPostRequest(getActivity(), "/api/get_crm_phone", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Page 1 has just loaded, so this makes the next loadMore request page 2.
                pageNumber++;
                // The response data holds the rows under "p" as maps. A round trip through JSON
                // text turns them into CrmBean objects.
                List<Map<String, Object>> p = (List<Map<String, Object>>) result.data.get("p");
                // The list is cleared only on success, so the old rows stay visible when a refresh
                // fails.
                dataScource.clear();
                List<CrmBean> crmBeans = JSON.parseArray(JSON.toJSONString(p), CrmBean.class);
                dataScource.addAll(crmBeans);
                // With no rows the empty status view replaces the list. Otherwise the success view
                // is restored in case an earlier empty or error view was showing.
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
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Uses the same filters as refresh but keeps pageNumber and appends to the existing rows.
     */
    private void loadMore() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        map.put("type", 3);
        if (sort_by != -1) {
            map.put("sort_by", sort_by);
        }
        if (call_period != -1) {
            map.put("call_period", call_period);
        }
        if (contact_days != -1) {
            //最近联系时间   1  今天 2 昨天 3近3天 4近7天 5近30天
            map.put("contact_days", contact_days);
        }
        HttpTask.startPostRequest(getActivity(), "/api/get_crm_phone", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                List<Map<String, Object>> p = (List<Map<String, Object>>) result.data.get("p");
                List<CrmBean> crmBeans = JSON.parseArray(JSON.toJSONString(p), CrmBean.class);
                dataScource.addAll(crmBeans);
                // A full page of 10 means more may exist. For example, a page of 7 rows switches
                // to no-more-data, which blocks further loads until resetNoMoreData is called.
                if (p.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // A failed page append still switches the whole fragment to the error status view.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    @OnClick({R.id.lianxi_time, R.id.tonghua_time, R.id.sort, R.id.more_sort})
    public void onViewClicked(View view) {
        // The cast holds because all four bound IDs are TextViews.
        final TextView textView = (TextView) view;
        switch (view.getId()) {
            case R.id.lianxi_time:
                BottomImportView bottomView = new BottomImportView(getContext());
                // The chosen position goes straight into contact_days. For example, position 1 is
                // the second entry and position 0 is the first, which is sent as 0.
                bottomView.setDataList(Arrays.asList("全部", "今天", "昨天", "近三天", "近七天", "近30天"));
                bottomView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String text, int position) {
                        contact_days = position;
                        // The first entry puts back the default header label instead of showing
                        // the entry's own text.
                        if (text.equals("全部")) {
                            updateSortTitle(textView, "联系时间");
                        } else {
                            updateSortTitle(textView, text);
                        }
                    }
                });
                new XPopup.Builder(getContext()).asCustom(bottomView).show();
                break;
            case R.id.tonghua_time:

                BottomImportView bottomView2 = new BottomImportView(getContext());
                bottomView2.setDataList(Arrays.asList("全部", "接通", "1-20秒", "21-60秒", "60秒以上", "未接通"));
                bottomView2.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String text, int position) {
                        // Positions map to call_period in list order, so the first entry stores 0.
                        call_period = position;
                        if (text.equals("全部")) {
                            updateSortTitle(textView, "通话时长");
                        } else {
                            updateSortTitle(textView, text);
                        }
                    }
                });
                new XPopup.Builder(getContext()).asCustom(bottomView2).show();
                break;
            case R.id.sort:
                BottomImportView bottomImportView = new BottomImportView(getContext());
                // The four entries store positions 0 to 3 directly in sort_by. This popup has no
                // entry that returns it to -1.
                bottomImportView.setDataList(Arrays.asList("时间降序", "时间升序", "跟进次数降序", "跟进次数升序"));
                bottomImportView.setClickOption(new BottomImportView.ClickOption() {
                    @Override
                    public void onClick(String text, int position) {
                        sort_by = position;
                        updateSortTitle(textView, text);
                    }
                });
                new XPopup.Builder(getContext()).asCustom(bottomImportView).show();
                break;
            case R.id.more_sort:
                // Each click fetches the label config again with no parameters. The drawer opens
                // only after the response arrives, and nothing is shown on failure.
                HttpTask.startPostRequest(getActivity(), "/api/sys_config", null, Map.class, new Request.CallBack<Map>() {

                    @Override
                    public void success(Request.Result<Map> result) {
                        // The labels sit under "list" in the response data and are converted to
                        // GlobalLabelBean through JSON text.
                        List<GlobalLabelBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("list")), GlobalLabelBean.class);
                        TagDrawView tagDrawView = new TagDrawView(getContext());
                        tagDrawView.setList(list);
                        tagDrawView.setListener(new TagDrawView.ClickOption() {
                            @Override
                            public void onClick(List<GlobalLabelBean> list, List<GlobalLabelBean> selectLabels) {

                            }

                            @Override
                            public void onReset() {

                            }

                            @Override
                            public void showCusom() {

                            }
                        });

                        // The tag drawer slides in from the right edge.
                        new XPopup.Builder(getContext()).popupPosition(PopupPosition.Right).asCustom(tagDrawView).show();

                    }

                    @Override
                    public void failure(Request.Result result) {

                    }
                });
                break;
        }
    }

    /**
     * Each call flips the view's selected state, so the arrow alternates with every pick whatever
     * option was chosen. For example, the first pick shows the up arrow and a second pick on the
     * same header shows the down arrow.
     */
    private void updateSortTitle(TextView view, String title) {
        view.setSelected(!view.isSelected());

        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);


        if (view.isSelected()) {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
        }

        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first. Without bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setText(title);
        // The list is cleared and the view redrawn before the request, so rows from the old filter
        // disappear at once.
        pageNumber = 1;
        dataScource.clear();
        myAdapter.notifyDataSetChanged();
        // Allows load-more again after an earlier short page had switched it to no-more-data.
        refreshLayout.resetNoMoreData();
        refresh();
    }
}
