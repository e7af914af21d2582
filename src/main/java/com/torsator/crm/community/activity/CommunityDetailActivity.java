/*
 * Shows one article with its paged comment list, lets the user like or dislike the article and
 * like single comments, and opens a popup to post a new comment. initView reads the article id
 * from the intent extras, builds the adapter over dataScource and adds the header view. initData
 * and loadMore depend on that adapter and header. loadMore posts the id with pageNumber to the
 * detail endpoint. Each success replaces the article shown in the header and bottom bar and
 * appends that page's comments. The vote handlers post first and change the local counts only
 * after the server accepts, then redraw. A published comment triggers initData, which reloads from
 * page one.
 */
package com.torsator.crm.community.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.community.adapter.CommentListAdapter;
import com.torsator.crm.community.model.ArticleCommentBean;
import com.torsator.crm.community.model.ArticleListBean;
import com.torsator.crm.community.view.CommunityDetailHeaderView;
import com.torsator.crm.community.view.CommunityPublishPopView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.torsator.crm.untils.statusView.LoadingCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lxj.xpopup.XPopup;
import com.noober.background.view.BLTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityDetailActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_container)
    FrameLayout refreshContainer;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.up)
    BLTextView up;
    @BindView(R.id.down)
    BLTextView down;

    /**
     * Taken from the intent extras and sent with every detail and comment request.
     */
    private String article_id;
    /**
     * Next page to request. It starts at 1, grows only after a successful load, and initData sets
     * it back to 1.
     */
    private int pageNumber = 1;

    /**
     * Backing list shared with the adapter. loadMore appends to it and initData clears it, so each
     * change must be followed by a notify call.
     */
    private List<ArticleCommentBean> dataScource = new ArrayList<>();

    private CommentListAdapter myAdapter;

    CommunityDetailHeaderView headerView;

    /**
     * Latest article returned by the detail endpoint. It stays null until the first load succeeds,
     * and the up and down handlers and updateBottomView all read it.
     */
    ArticleListBean listBean;

    /**
     * Read from the extras and never reset, so onResume opens the editor on every resume, not just
     * the first.
     */
    private boolean editComment = false;
    /**
     * Scroll target that the comment button switches between 0 (the header row) and 1 (the first
     * comment).
     */
    private int position = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("详情");
        Bundle bundle = getIntent().getExtras();
        // Needs the launching intent to carry extras, because bundle is used without a null check.
        article_id = bundle.getString("article_id");
        editComment = bundle.getBoolean("editComment");
        // Pull-to-refresh is off, so new pages arrive only through the load-more footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout1) {
                loadMore();
            }
        });
        // The loading state stays until loadMore's callback switches to the success or error
        // state.
        loadService.showCallback(LoadingCallback.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new CommentListAdapter(R.layout.item_community_comment, dataScource);
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleCommentBean bean = (ArticleCommentBean) adapter.getItem(position);
                if (view.getId() == R.id.up) {
                    Map map = new HashMap();
                    map.put("comment_id", bean.comment_id);
                    // Sends the opposite of the current state. 0 becomes 1, and any other value
                    // becomes 0.
                    map.put("top_status", bean.top_status == 0?1:0);
                    HttpTask.startPostRequest(CommunityDetailActivity.this, "/api/comment_interactive", map, Map.class, new Request.CallBack<Map>() {
                        @Override
                        public void success(Request.Result<Map> result) {
                            // Flips from the status read before the request. For example,
                            // top_status 0 with top_num 4 becomes 1 with 5.
                            if (bean.top_status == 0){
                                bean.top_status = 1;
                                bean.top_num ++;
                            } else {
                                bean.top_status = 0;
                                bean.top_num --;
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void failure(Request.Result result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });

                }
            }
        });
        headerView = new CommunityDetailHeaderView(this);
        // The header sits at adapter position 0 and the comments start at 1, which the comment
        // button's scroll toggle relies on.
        myAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void initData() {
        pageNumber = 1;
        dataScource.clear();
        myAdapter.notifyDataSetChanged();
        // Clears the no-more-data state left by an earlier short page, so the footer can load
        // again.
        refreshLayout.resetNoMoreData();
        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editComment){
            showEditView();
        }
    }

    @OnClick({R.id.edit, R.id.comment, R.id.up, R.id.down})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.comment:
                // Toggle scrolling between the article header and the comments
                if (dataScource.size() > 1 ){
                    if (position == 0) {
                        position = 1;
                    } else {
                        position = 0;
                    }
                    recyclerView.smoothScrollToPosition(position);
                }
                break;
            case R.id.edit:
                showEditView();
                break;
            case R.id.up:
                Integer i1 = 1;
                Integer i2 = 0;
                Map map = new HashMap();
                map.put("article_id", listBean.article_id);
                // Liking also sends step_status 0, which clears a dislike. Unliking sends the
                // current step_status unchanged.
                if (listBean.top_status == 0) {
                    map.put("top_status", i1);
                    map.put("step_status", i2);
                } else {
                    map.put("top_status", i2);
                    map.put("step_status", listBean.step_status);
                }
                HttpTask.startPostRequest(CommunityDetailActivity.this, "/api/article_interactive", map, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        // Mirrors the request. For example, top_num 3, step_num 2 and step_status
                        // 1 become top_num 4, step_num 1, step_status 0 after a like.
                        if (listBean.top_status == 0){
                            listBean.top_status = 1;
                            listBean.top_num ++;
                            if (listBean.step_num > 0 && listBean.step_status == 1){
                                listBean.step_num --;
                            }
                            listBean.step_status = 0;
                            ToastUtils.showShort("已点赞");
                        } else {
                            listBean.top_status = 0;
                            listBean.top_num --;
                            ToastUtils.showShort("已取消点赞");
                        }
                        // Redraws the header through the adapter and the bottom counters through
                        // updateBottomView.
                        myAdapter.notifyDataSetChanged();
                        updateBottomView();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
            case R.id.down:
                Integer i3 = 1;
                Integer i4 = 0;
                Map map1 = new HashMap();
                map1.put("article_id", listBean.article_id);
                // Mirror of the like branch. Disliking also sends top_status 0, and removing a
                // dislike keeps the current top_status.
                if (listBean.step_status == 0) {
                    map1.put("top_status", i4);
                    map1.put("step_status", i3);
                } else {
                    map1.put("top_status", listBean.top_status);
                    map1.put("step_status", i4);
                }
                HttpTask.startPostRequest(CommunityDetailActivity.this, "/api/article_interactive", map1, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        if (listBean.step_status == 0){
                            listBean.step_status = 1;
                            listBean.step_num ++;
                            // Drops one like only if the article was liked. The top_num > 0 check
                            // keeps the count from going negative.
                            if (listBean.top_num > 0 && listBean.top_status == 1){
                                listBean.top_num --;
                            }
                            listBean.top_status = 0;
                            ToastUtils.showShort("已踩");
                        } else {
                            listBean.step_status = 0;
                            listBean.step_num --;
                            ToastUtils.showShort("已取消踩");
                        }
                        myAdapter.notifyDataSetChanged();
                        updateBottomView();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
        }
    }

    private void updateBottomView() {
        // Counts are shown as plain text, and each icon is picked from the matching status, where
        // 0 means not selected.
        up.setText(listBean.top_num + "");
        down.setText(listBean.step_num + "");

        Drawable drawableCai;
        if (listBean.step_status == 0) {
            drawableCai = getResources().getDrawable(R.drawable.icon_comment_cai);
        } else {
            drawableCai = getResources().getDrawable(R.drawable.icon_comment_cai_sel);
        }
        Drawable drawableZan;
        if (listBean.top_status == 0) {
            drawableZan = getResources().getDrawable(R.drawable.icon_zan);
        } else {
            drawableZan = getResources().getDrawable(R.drawable.icon_zan_sel);
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // intrinsic minimum size first, or it would have no size.
        drawableZan.setBounds(0, 0, drawableZan.getMinimumWidth(), drawableZan.getMinimumHeight());
        up.setCompoundDrawables(drawableZan, null, null, null);
        drawableCai.setBounds(0, 0, drawableCai.getMinimumWidth(), drawableCai.getMinimumHeight());
        down.setCompoundDrawables(drawableCai, null, null, null);
    }

    /**
     * Requests one page of 10 comments. The same response also carries the full article, which
     * refreshes the header each time.
     */
    private void loadMore() {
        Map map = new HashMap();
        map.put("article_id", article_id);
        map.put("page_number", pageNumber);
        map.put("page_size", 10);
        HttpTask.startPostRequest(CommunityDetailActivity.this, "/api/get_article_detail", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Advanced only on success, so a failed page is asked for again on the next
                // load-more.
                pageNumber++;
                // The untyped map is turned back into JSON and parsed into the bean, because the
                // callback only gives raw maps.
                ArticleListBean bean = JSON.parseObject(JSON.toJSONString(result.data.get("article_data")), ArticleListBean.class);
                headerView.setListBean(bean);
                listBean = bean;
                updateBottomView();
                // The comment button shows the server's total, not how many comments are loaded.
                comment.setText(result.data.get("total") + "");
                // Comments are nested under article_data.comment_list, so parsing throws if
                // article_data is absent.
                List<ArticleCommentBean> itemList = JSON.parseArray(JSON.toJSONString(((Map) result.data.get("article_data")).get("comment_list")), ArticleCommentBean.class);
                if (itemList != null) {
                    dataScource.addAll(itemList);
                    myAdapter.notifyDataSetChanged();
                    // A full page of 10 means more may follow. A shorter page ends paging. For
                    // example, 23 comments arrive as 10, 10, then 3, and loading stops there.
                    if (itemList.size() == 10) {
                        refreshLayout.finishLoadMore(true);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // A missing list ends the load as failed but still shows the content below.
                    refreshLayout.finishLoadMore(false);
                }
                loadService.showCallback(SuccessCallback.class);
            }

            @Override
            public void failure(Request.Result result) {
                // Switches the whole screen to the error state, even when earlier pages are
                // already loaded.
                loadService.showCallback(ErrorCallback.class);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * Opens a popup editor whose publish action posts the text as a new comment on this article.
     */
    private void showEditView() {
        CommunityPublishPopView publishPopView = new CommunityPublishPopView(this);
        publishPopView.setOption(new CommunityPublishPopView.Option() {
            @Override
            public void onPublish(String content) {
                Map map = new HashMap();
                map.put("article_id", article_id);
                map.put("comment_content", content);
                HttpTask.startPostRequest(CommunityDetailActivity.this, "/api/set_article_comment", map, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        ToastUtils.showShort("发布成功");
                        // Reloads from page one so the new comment appears, then closes the popup.
                        // On failure the popup stays open with the text.
                        initData();
                        publishPopView.dismiss();
                    }
                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });

            }
        });
        // Opens the keyboard right away and moves the popup up so it stays above it.
        new XPopup.Builder(this).autoOpenSoftInput(true).moveUpToKeyboard(true).asCustom(publishPopView).show();
    }
}
