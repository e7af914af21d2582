/*
 * Pages through payment orders from "/api/get_payment" ten at a time and lets the user pay or
 * cancel an order from its row. initData clears the list and calls loadMore, so the first page and
 * every later one go through the same request and the shared pageNumber. A row's button acts by
 * pay_status. At 0 it fetches payment parameters from "/api/set_payment" and starts WeChat Pay
 * through PayTool; at 3 it posts "/api/cancel_payment". A successful payment or cancellation
 * reloads everything from page 1 through initData.
 */
package com.torsator.crm.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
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

public class OrderListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private OrderListAdapter mAdapter;
    /**
     * Next page to request; reset to 1 by initData and increased after each successful response.
     */
    private int pageNumber = 1;
    //总数据
    private List<OrderListBean> dataScource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {

        mAdapter = new OrderListAdapter(R.layout.item_order, dataScource);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderListBean item = (OrderListBean) adapter.getItem(position);
                // Only pay_status 0 and 3 trigger a request; taps on rows with any other status do
                // nothing.
                if (item.pay_status == 0) {
                    //去支付
                    Map map = new HashMap();
                    map.put("payment_id", item.id);
                    map.put("payment_uuid", item.payment_uuid);
                    map.put("payment_type", "1");
                    HttpTask.startPostRequest(getActivity(), "/api/set_payment", map, WxPayBean.class, new Request.CallBack<WxPayBean>() {
                        @Override
                        public void success(Request.Result<WxPayBean> result) {

                            // The returned WxPayBean is handed to PayTool. Only a successful
                            // payment reloads the list; a cancelled or failed payment just shows a
                            // toast.
                            PayTool.reqWxPay(result.data, new PayTool.OnPayListener() {
                                @Override
                                public void onSuccess() {
                                    initData();
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.showShort("支付已取消");
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    ToastUtils.showShort(message);
                                }
                            });
                        }

                        @Override
                        public void failure(Request.Result result) {
                            ToastUtils.showShort(result.msg);
                        }
                    });

                } else if (item.pay_status == 3) {
                    //取消支付
                    Map map = new HashMap();
                    map.put("payment_id", item.id);
                    map.put("payment_uuid", item.payment_uuid);
                    HttpTask.startPostRequest(getActivity(), "/api/cancel_payment", map, Map.class, new Request.CallBack() {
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
        // Pull-to-refresh is off; new pages come only from load-more, and reloads come from
        // initData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        // The list is cleared and redrawn before the request, so old orders disappear at once.
        // resetNoMoreData re-enables load-more after an earlier page hit the end.
        pageNumber = 1;
        dataScource.clear();
        mAdapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        loadMore();
    }

    private void loadMore() {
        Map map = new HashMap();
        map.put("page_number", pageNumber);
        // The page size of 10 must match the full-page check in the success handler.
        map.put("page_size", 10);
        HttpTask.startPostRequest(getActivity(), "/api/get_payment", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                pageNumber++;
                List<OrderListBean> list = JSON.parseArray(JSON.toJSONString(result.data.get("p")), OrderListBean.class);
                // A full page of 10 keeps load-more enabled; a shorter page ends it. For example,
                // 23 orders arrive as 10, 10 and 3, and the third page ends paging. With exactly
                // 20 orders, a third request returns 0 and ends it.
                if (list.size() == 10)
                    refreshLayout.finishLoadMore(true);
                else refreshLayout.finishLoadMoreWithNoMoreData();

                dataScource.addAll(list);
                // The empty view depends on the whole accumulated list, so a short later page
                // never hides rows that were already loaded.
                if (dataScource.size() == 0) {
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    loadService.showCallback(SuccessCallback.class);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // Any failure, even on a later page, switches to the error view; pageNumber is
                // unchanged, so the next attempt asks for the same page.
                refreshLayout.finishLoadMore(false);
                loadService.showCallback(ErrorCallback.class);
                ToastUtils.showShort(result.msg);
            }
        });
    }

    @Override
    protected boolean usingEmptyView() {
        return true;
    }
}
