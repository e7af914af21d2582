/*
 * Shows a paged list of payment records and lets the user pay or cancel an unpaid one from a row's
 * child view. initData resets paging and calls loadMore. loadMore posts page_number and page_size
 * to /api/get_payment, appends the "p" array to dataScource and switches the status view between
 * empty, success and error. The child-click handler either posts to /api/set_payment and hands the
 * returned WxPayBean to PayTool, or posts to /api/cancel_payment. After a successful payment or
 * cancellation it calls initData, so the list reloads from page one.
 */
package com.torsator.crm.mine.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.mine.adapter.OrderListAdapter;
import com.torsator.crm.mine.model.OrderListBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.pay.PayTool;
import com.torsator.crm.pay.WxPayBean;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.statusView.EmptyCallback;
import com.torsator.crm.untils.statusView.ErrorCallback;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.callback.SuccessCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private OrderListAdapter mAdapter;
    /**
     * Next page to request. It starts at 1, initData sets it back to 1, and it only advances after
     * a successful load, so a failed load retries the same page.
     */
    private int pageNumber = 1;
    /**
     * Backing list for mAdapter. It is only cleared and appended to, never reassigned, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<OrderListBean> dataScource = new ArrayList<>();

    @Override
    protected void initView() {
        mAdapter = new OrderListAdapter(R.layout.item_order, dataScource);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The status decides the action: 0 starts a payment and 3 cancels the order. Any
                // other status makes the click do nothing.
                OrderListBean bean = (OrderListBean) adapter.getItem(position);
                if (bean.pay_status == 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("payment_id", bean.id);
                    params.put("payment_uuid", bean.payment_uuid);
                    params.put("payment_type", "1");
                    HttpTask.startPostRequest(OrderListActivity.this, "/api/set_payment", params, WxPayBean.class, new Request.CallBack<WxPayBean>() {
                        @Override
                        public void success(Request.Result<WxPayBean> result) {
                            // Payment is launched only after the server has answered with the pay
                            // parameters. The server call alone does not change the list.
                            PayTool.reqWxPay(result.data, new PayTool.OnPayListener() {
                                @Override
                                public void onSuccess() {
                                    // The record's status changed on success, so the whole list is
                                    // reloaded from page one rather than patched.
                                    initData();
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.showShort("支付已取消");
                                }

                                @Override
                                public void onError(int error_code, String error_msg) {
                                    ToastUtils.showShort(error_msg);
                                }
                            });
                        }

                        @Override
                        public void failure(Request.Result<WxPayBean> result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                } else if (bean.pay_status == 3) {
                    //取消订单
                    Map<String, Object> params = new HashMap<>();
                    params.put("payment_id", bean.id);
                    params.put("payment_uuid", bean.payment_uuid);
                    // The response body is not read, so a plain Map is enough as the result type.
                    HttpTask.startPostRequest(OrderListActivity.this, "/api/cancel_payment", params, Map.class, new Request.CallBack() {
                        @Override
                        public void success(Request.Result result) {
                            ToastUtils.showShort("订单已取消");
                            initData();
                        }

                        @Override
                        public void failure(Request.Result result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });
                }
            }
        });
        // Pull-to-refresh is disabled. Reloading happens only through initData, while reaching the
        // list's end triggers loadMore for the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("交易记录");
        // The order matters. The page goes back to 1, the list is emptied and the adapter told,
        // and the no-more-data flag is cleared so load-more works again after an earlier last
        // page.
        pageNumber = 1;
        dataScource.clear();
        mAdapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        loadMore();
    }

    private void loadMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_number", pageNumber);
        params.put("page_size", 10);
        HttpTask.startPostRequest(this, "/api/get_payment", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Advanced before parsing, so the following loadMore asks for the next page.
                pageNumber++;
                // Round-trips the "p" value through JSON text to turn the untyped map data into
                // typed OrderListBean objects.
                List<OrderListBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("p")), OrderListBean.class);
                // A full page of 10 means more may follow. For example, 10 items on page 1 keeps
                // load-more enabled and the next call asks for page 2, while 7 items marks no more
                // data. A total that is an exact multiple of 10 needs one extra request returning
                // fewer items to stop.
                if (list.size() == 10) {
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                dataScource.addAll(list);
                // Checks the accumulated total, not this page, so an empty later page keeps the
                // rows already shown.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // Stops the load-more spinner as failed and switches the whole page to the error
                // view, even when earlier pages are loaded.
                refreshLayout.finishLoadMore(false);
                loadService.showCallback(ErrorCallback.class);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }
}
