/*
 * Shows a paged list of community articles with pull-to-refresh, load-more, and a like and a
 * dislike toggle on each row. initView wires the adapter, the click handlers and the refresh
 * listeners, and shows the loading state. initData calls refresh, which resets pageNumber to 1 and
 * replaces dataScource; loadMore then appends further pages using pageNumber, which each
 * successful request advances. Like and dislike taps post the new state to
 * /api/article_interactive and change the row's flags and counts only in the success callback,
 * then redraw the list.
 */
package com.torsator.crm.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.community.adapter.ArticleListAatpter;
import com.torsator.crm.community.model.ArticleListBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.MarqueTextView;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommuntiyListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_container)
    FrameLayout refreshContainer;
    @BindView(R.id.scroll_textView)
    MarqueTextView scrollTextView;
    private ArticleListAatpter myAdapter;
    /**
     * Number of the next page to request: refresh resets it to 1 and each successful response adds
     * one, so after the first page arrives it holds 2 for the next loadMore. A failed request
     * leaves it unchanged, so the same page is asked for again.
     */
    private int pageNumber = 1;
    /**
     * The adapter is built on this list, so clearing or adding to it and then calling
     * notifyDataSetChanged is how the rows get updated.
     */
    private List<ArticleListBean> dataScource = new ArrayList<>();

    @Override
    protected void initView() {
        mTitleBar.setTitle("行业交流");
        // The right-side title text is set only when vip_type is non-zero; onRightClick opens the
        // publish screen.
        if (UserBean.getInstance().user_info.vip_type != 0) {
            mTitleBar.getRightView().setText("发布信息");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new ArticleListAatpter(R.layout.item_article_list, dataScource);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleListBean bean = (ArticleListBean) adapter.getItem(position);

                Bundle b = new Bundle();
                // The numeric article_id is passed to the detail screen as a string by appending
                // an empty string.
                b.putString("article_id", bean.article_id + "");
                PageManager.getInstance().startActivity(CommunityDetailActivity.class, false, b);
            }
        });
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleListBean bean = (ArticleListBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.comment:
                        Bundle b = new Bundle();
                        b.putString("article_id", bean.article_id + "");
                        // Opens the same detail screen as a row tap, with editComment also set to
                        // true.
                        b.putBoolean("editComment", true);
                        PageManager.getInstance().startActivity(CommunityDetailActivity.class, false, b);
                        break;
                    case R.id.up:
                        Map<String, Object> map = new HashMap<>();
                        map.put("article_id", bean.article_id);
                        // Builds the like request: if the row is not liked, it sends top_status 1
                        // and step_status 0, so a like also clears a dislike; if it is liked, it
                        // sends top_status 0 and keeps the current step_status. Example:
                        // top_status 0, step_status 1 sends top 1, step 0.
                        if (bean.top_status == 0) {
                            map.put("top_status", 1);
                            map.put("step_status", 0);
                        } else {
                            map.put("top_status", 0);
                            map.put("step_status", bean.step_status);
                        }
                        HttpTask.startPostRequest(CommuntiyListActivity.this, "/api/article_interactive", map, Map.class, new Request.CallBack() {
                            @Override
                            public void success(Request.Result result) {
                                // The bean is not changed before this callback, so top_status
                                // still holds the value that chose the request body above.
                                if (bean.top_status == 0) {
                                    bean.top_status = 1;
                                    bean.top_num++;

                                    // The dislike count drops only if this row was disliked, and
                                    // never below zero. Example: step_num 3 with step_status 1
                                    // becomes 2 with step_status 0.
                                    if (bean.step_num > 0 && bean.step_status == 1) {
                                        bean.step_num--;
                                    }
                                    bean.step_status = 0;
                                    ToastUtils.showShort("已点赞");
                                } else {
                                    bean.top_status = 0;
                                    bean.top_num--;
                                    ToastUtils.showShort("已取消点赞");
                                }
                                myAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                        break;
                    case R.id.down:
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("article_id", bean.article_id);
                        // Mirror of the like case: a new dislike sends top_status 0 to clear any
                        // like; removing a dislike keeps the current top_status.
                        if (bean.step_status == 0) {
                            map1.put("top_status", 0);
                            map1.put("step_status", 1);
                        } else {
                            map1.put("top_status", bean.top_status);
                            map1.put("step_status", 0);
                        }
                        HttpTask.startPostRequest(CommuntiyListActivity.this, "/api/article_interactive", map1, Map.class, new Request.CallBack() {
                            @Override
                            public void success(Request.Result result) {
                                if (bean.step_status == 0) {
                                    bean.step_status = 1;
                                    bean.step_num++;

                                    // The like count drops only if this row was liked and the
                                    // count is positive. Example: top_num 5 with top_status 1
                                    // becomes 4 with top_status 0.
                                    if (bean.top_num > 0 && bean.top_status == 1) {
                                        bean.top_num--;
                                    }
                                    bean.top_status = 0;
                                    ToastUtils.showShort("已踩");
                                } else {
                                    bean.step_status = 0;
                                    bean.step_num--;
                                    ToastUtils.showShort("已取消踩");
                                }
                                myAdapter.notifyDataSetChanged();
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

        // The loading state stays until a list response swaps it for the success, empty or error
        // state.
        loadService.showCallback(LoadingCallback.class);
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_list;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    public void onRightClick(View view) {
        PageManager.getInstance().startActivity(PublishActivity.class);
    }

    private void refresh() {
        pageNumber = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        HttpTask.startPostRequest(CommuntiyListActivity.this, "/api/get_article_list", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Page 1 has just been loaded, so this makes pageNumber 2 for the first loadMore.
                pageNumber++;
                dataScource.clear();
                // Serialising the raw map value and parsing it again turns the untyped
                // article_list into typed beans; the result can be null, which is handled below.
                List<ArticleListBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("article_list")), ArticleListBean.class);
                // A null or empty first page shows the empty state instead of the list.
                if (list != null) {
                    if (list.size() > 0) {
                        loadService.showCallback(SuccessCallback.class);
                        dataScource.addAll(list);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
                refreshLayout.finishRefresh(true);
                // If the response has no scrolling_text, the marquee is hidden; otherwise it shows
                // the value's string form.
                Object scrolling_text = result.data.get("scrolling_text");
                if (scrolling_text == null) {
                    scrollTextView.setVisibility(View.GONE);
                } else {
                    scrollTextView.setVisibility(View.VISIBLE);
                    scrollTextView.setText(scrolling_text + "");
                }
            }

            @Override
            public void failure(Request.Result result) {
                // A failed refresh shows the error state for the whole page and reports the
                // refresh as unsuccessful.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishRefresh(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void loadMore() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        HttpTask.startPostRequest(CommuntiyListActivity.this, "/api/get_article_list", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;

                List<ArticleListBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("article_list")), ArticleListBean.class);
                // Appends the page and uses the page size of 10 to decide whether more data may
                // follow. A null list adds nothing and reports the load as failed.
                if (list != null) {
                    dataScource.addAll(list);
                    myAdapter.notifyDataSetChanged();
                    // a full page means more data may follow
                    if (list.size() == 10) {
                        refreshLayout.finishLoadMore(true);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    refreshLayout.finishLoadMore(false);
                }
                // Any successful load-more switches the page to the success state, for example out
                // of an error state left by an earlier failed load.
                loadService.showCallback(SuccessCallback.class);
            }

            @Override
            public void failure(Request.Result result) {
                // A failed load-more shows the error state for the whole page, even though rows
                // from earlier pages are still in dataScource.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
