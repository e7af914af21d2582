/*
 * Runs a clue search screen: the typed text and the radio-selected filter mode go to a paged
 * endpoint, ten clues per page, and the results fill a list through ClueAdapter. Search resets
 * paging and the list, then loadMore fetches a page, appends it and updates both the footer state
 * and the status view over the container. Each reply is matched to the search that started it, and
 * replies that belong to an older search are dropped. Row taps open detail screens, while row
 * buttons add, favourite, call, copy the number or delete, changing the shared list only after the
 * server succeeds.
 */
package com.torsator.crm.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.client.adapter.ClueAdapter;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.home.activity.TeamManageActivity;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.SoftKeyUtils;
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
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.view.BLEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that searches clues. The layout is not shown in its title bar, so the activity places its
 * own title bar below the status bar.
 */
public class ClueSearchActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    LinearLayout titleBar;
    @BindView(R.id.filter)
    RadioGroup filter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_text)
    BLEditText searchText;
    /**
     * Next page to request. search sets it to 1, and only a successful reply for the current
     * search increments it.
     */
    private int pageNumber = 1;
    /**
     * Counter that tags each search. Every request records its value, so a reply that arrives
     * after a newer search has started can be recognised and ignored.
     */
    private int searchGeneration = 0;
    /**
     * The same list object the adapter displays. It is changed in place, and each change must be
     * followed by notifyDataSetChanged for the rows to update.
     */
    private List<CrmBean> dataScource = new ArrayList<>();
    private ClueAdapter myAdapter;
    /**
     * Filter code sent as "filter_mode". It starts at 1, the same value the contact radio button
     * sets.
     */
    private int filter_mode = 1;
    @BindView(R.id.container)
    FrameLayout container;


    @Override
    protected void initView() {

        // Adds a top margin equal to the status bar height so the title bar is not drawn under it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.getStatusHeight(this);
        titleBar.setLayoutParams(layoutParams);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new ClueAdapter(R.layout.item_clue, dataScource);
        // A tap serializes the whole clue to a JSON string and passes it under "crm" to the detail
        // screen.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CrmBean bean = (CrmBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("crm", JSON.toJSONString(bean));
                PageManager.getInstance().startActivity(ClueDetailActivity.class, false, bundle);
            }
        });
        // Returning true consumes the long press, so the normal click does not also fire.
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                CrmBean bean = (CrmBean) adapter.getItem(position);
                XPopup.Builder builder = new XPopup.Builder(ClueSearchActivity.this);
                builder.asCenterList(null, new String[]{"转让线索", "删除线索"}, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // position is the index of the chosen popup entry. The second entry (1)
                        // asks to delete, and any other entry opens the team screen with the clue
                        // id as a string.
                        if (position == 1) {
                            deleteData(bean);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("crm_id", bean.id + "");
                            PageManager.getInstance().startActivity(TeamManageActivity.class, false, bundle);
                        }
                    }
                }).show();
                return true;
            }
        });
        // Several buttons inside a row share this listener, and the clicked view's id picks the
        // action.
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CrmBean item = (CrmBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.add_btn:
                        Map body = new HashMap();
                        body.put("crm_id", item.id);
                        HttpTask.startPostRequest(ClueSearchActivity.this, "/api/add_to_owner", body, Map.class, new Request.CallBack() {
                            @Override
                            public void success(Request.Result result) {
                                // The clue leaves the list only after the server accepts it. The
                                // removal matches by the list's equality check, so it works even
                                // if positions have shifted since the click.
                                ClueSearchActivity.this.dataScource.remove(item);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                        break;
                    case R.id.weachat_btn:
                        // With no phone number nothing is copied, and WeChat is not opened.
                        if (StringTool.isEmpty(item.phone_number)) {
                            return;
                        }
                        StringTool.putTextIntoClip(ClueSearchActivity.this, item.phone_number);
                        ToastUtils.showShort("微信号码已复制");
                        WechatTool.launchWechatApp(ClueSearchActivity.this);
                        break;
                    case R.id.call:
                        PhoneNumberBean phoneNumberBean = new PhoneNumberBean();
                        phoneNumberBean.cid = item.id + "";
                        phoneNumberBean.setPhone_number(item.phone_number);
                        phoneNumberBean.setName(item.name);
                        TelCallUtils.getInstense().callPhone(ClueSearchActivity.this, phoneNumberBean, true);
                        break;
                    case R.id.userinfo_action:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("crm", JSON.toJSONString(item));
                        PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle1);
                        break;
                    case R.id.remind_action:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("crmPhone", JSON.toJSONString(item));
                        PageManager.getInstance().startActivity(RemindActivity.class, false, bundle2);
                        break;
                    case R.id.remark_aciton:
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("cid", item.id);
                        PageManager.getInstance().startActivity(TagActivity.class, false, bundle3);
                        break;
                    case R.id.like:
                        Map body2 = new HashMap();
                        body2.put("id", item.id);
                        // Sends the inverted favourite flag. The local flag is flipped only in
                        // success, so a failed request leaves the row showing the server's state.
                        body2.put("is_collect", !item.is_collect);
                        HttpTask.startPostRequest(ClueSearchActivity.this, "/api/set_crm_collect", body2, Map.class, new Request.CallBack() {
                            @Override
                            public void success(Request.Result result) {
                                item.is_collect = !item.is_collect;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                        break;
                }
            }
        });
        recyclerView.setAdapter(myAdapter);
        // Pull-to-refresh is off, so paging is the only gesture. New results come only from
        // search.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        // Wraps the container in a status view. Its reload action shows the loading state and runs
        // search again with the current text.
        loadService = LoadSir.getDefault().register(container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                search();
            }

        });

        // A change of radio button only stores the mode and does not run a search. The new mode is
        // used on the next request.
        filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.contact:
                        filter_mode = 1;
                        break;
                    case R.id.company:
                        filter_mode = 0;
                        break;
                    case R.id.phone:
                        filter_mode = 2;
                        break;
                    case R.id.from:
                        filter_mode = 3;
                        break;
                    case R.id.remark:
                        filter_mode = 4;
                        break;
                }
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // After a 250 ms delay the status view shows the empty state, so the screen opens showing
        // no results until a search is made.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClueSearchActivity.this.loadService.showCallback(EmptyCallback.class);
            }
        }, 250);
    }

    private void loadMore() {
        // Captures the generation at send time so the callbacks can compare it with the current
        // one.
        final int generation = searchGeneration;
        Map body = new HashMap();
        body.put("page_number", pageNumber);
        body.put("page_size", 10);
        body.put("word", searchText.getText().toString());
        body.put("filter_mode", filter_mode);
        HttpTask.startPostRequest(this, "/api/filter_crm_phone", body, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Example: search A sends a request with generation 1, then search B raises the
                // counter to 2. When A's reply arrives it sees 1 != 2 and returns, so it neither
                // appends rows nor advances pageNumber.
                if (generation != searchGeneration) {
                    return;
                }
                pageNumber++;
                // Expects the reply data to hold a "crm_list" array of maps.
                List<Map> crm_list = (List<Map>) result.data.get("crm_list");
                // Converts the raw maps into CrmBean objects by turning them into JSON text and
                // parsing that text again.
                List<CrmBean> crmBeanS = JSON.parseArray(JSON.toJSONString(crm_list), CrmBean.class);
                dataScource.addAll(crmBeanS);
                // A full page of 10 means more may follow, so the footer stays ready for another
                // load. With fewer, such as 7, the footer is set to no more data, which search
                // clears again.
                if (crm_list.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // The choice between success and empty depends on the whole accumulated list. A
                // short later page therefore still shows the earlier rows.
                if (dataScource.size() > 0) {
                    ClueSearchActivity.this.loadService.showCallback(SuccessCallback.class);
                } else {
                    ClueSearchActivity.this.loadService.showCallback(EmptyCallback.class);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                // A failure for an outdated search is ignored too, so it cannot put the error
                // state over newer results.
                if (generation != searchGeneration) {
                    return;
                }
                ToastUtils.showShort(result.msg);
                ClueSearchActivity.this.loadService.showCallback(ErrorCallback.class);
                // Passing false ends the footer's loading animation and marks that load as failed.
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * Asks for confirmation with a custom dialog layout, and only on confirm sends the delete
     * request for this clue's id.
     */
    private void deleteData(CrmBean assign_mobile_list) {

        new XPopup.Builder(this)
                .asConfirm("提示", "确定删除线索吗？"
                        , null, null, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Map body = new HashMap();
                                body.put("id", assign_mobile_list.id);
                                HttpTask.startPostRequest(ClueSearchActivity.this, "/api/delete_crm_phone", body, Map.class, new Request.CallBack<Map>() {
                                    @Override
                                    public void success(Request.Result result) {
                                        // The clue is removed from the shared list only once the
                                        // server reports success, and on failure only a message is
                                        // shown.
                                        dataScource.remove(assign_mobile_list);
                                        myAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                    }
                                });
                            }
                        }, null, false, R.layout.my_dialog)
                .show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Bound to both the back and the search button. Clicks are dispatched by view id.
     */
    @OnClick({R.id.back, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                PageManager.getInstance().finishActivity();
                break;

            case R.id.search_btn:
                search();
                break;
        }
    }

    private void search() {
        SoftKeyUtils.hideSystemSoftKeyboard(this);
        // Empty input stops the search with a message and the empty state. The current list and
        // paging state are left as they are.
        if (StringTool.isEmpty(searchText.getText().toString())) {
            ToastUtils.showShort("请输入搜索内容");
            loadService.showCallback(EmptyCallback.class);
            return;
        }
        // The steps must run in this order: clear the no-more-data flag, empty the list, go back
        // to page 1, raise the generation so earlier replies are ignored, and only then request
        // the first page.
        refreshLayout.resetNoMoreData();
        dataScource.clear();
        myAdapter.notifyDataSetChanged();
        pageNumber = 1;
        searchGeneration++;
        loadMore();
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_cule_search;
    }

    @Override
    protected boolean isShowTitleBar() {
        // Returns false so no shared title bar is shown. The layout supplies its own titleBar.
        return false;
    }
}
