/*
 * Searches for companies near the device's last known location by keyword and radius, fetching
 * result pages one after another until the server returns an empty page or the collection is
 * stopped. A search first asks the server to clear earlier nearby results. starRequest then posts
 * the coordinates, radius, keyword and page number. Each successful page is appended to
 * dataScource and shown in the list, and a countdown then calls searchData(false) for the next
 * page while beganCollection is still true. stopCollection clears that flag and re-enables the
 * controls that disableSearch turned off; searched keywords become history tags and the chosen
 * radius is cached between visits.
 */
package com.torsator.crm.business.activity;

import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.business.adapter.CompanySearchResultAdapter;
import com.torsator.crm.business.model.CompanyListBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.activity.BuyActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.untils.slidedrawerhelper.SlideDrawerHelper;
import com.alibaba.fastjson.JSON;
import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSearchActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_container)
    FrameLayout refreshContainer;
    @BindView(R.id.drawerView)
    RelativeLayout drawerView;
    @BindView(R.id.city_sel)
    TextView citySel;
    @BindView(R.id.input_view)
    EditText inputView;
    @BindView(R.id.collection_btn)
    BLTextView collectionBtn;
    @BindView(R.id.collection_result)
    TextView collectionResult;
    @BindView(R.id.bottom_container)
    LinearLayout bottomContainer;
    @BindView(R.id.progress_view)
    BLLinearLayout progressView;
    @BindView(R.id.tag_layout)
    TagLayout tagLayout;
    @BindView(R.id.search_bar)
    BLLinearLayout searchBar;
    @BindView(R.id.reset_location)
    ImageView resetLocation;
    CompanySearchResultAdapter myAdapter;
    /**
     * Rows gathered from every page of the current collection; cleared only when the first page of
     * a new search arrives.
     */
    private List<CompanyListBean> dataScource = new ArrayList<>();
    /**
     * Zero means no location yet: searchData treats a zero latitude or longitude as missing and
     * asks for location instead of searching.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Search radius sent as "distance" and shown with a "KM" suffix; 5 unless a cached value or a
     * popup choice replaces it.
     */
    private int distance = 5;
    /**
     * True while pages are being fetched; it gates the countdown's next fetch and makes list item
     * clicks do nothing.
     */
    private boolean beganCollection = false;
    /**
     * Next page to request; reset to 1 for a fresh search and incremented after each successful
     * page.
     */
    private int page_number = 1;
    private CountDownUtils countDownUtils;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stopping first sets beganCollection to false, so any later onFinish returns without
        // fetching; the timer is then cancelled and dropped.
        stopCollection();
        if (countDownUtils != null) {
            countDownUtils.cancleCountting();
            countDownUtils = null;

        }
        super.onDestroy();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_search;
    }


    @Override
    protected void initView() {
        mTitleBar.setTitle("附近的企业");
        mTitleBar.getRightView().setText("我的采集");
        // Spaces successive page requests; onFinish fetches the next page only while collection is
        // running and the activity is not finishing or destroyed, and onTick does nothing.
        countDownUtils = new CountDownUtils(2500, 500);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onFinish() {
                if (!beganCollection) {
                    return;
                }
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                searchData(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        });

        resetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startocation();

            }
        });
        // Restores the last chosen radius, stored as a string such as "10", which is parsed back
        // and shown as "10KM".
        String searchDistance = CacheUtils.getSearchDistance(this);
        if (!StringTool.isEmpty(searchDistance)) {
            distance = Integer.parseInt(searchDistance);
            citySel.setText(distance + "KM");
        }
    }

    @Override
    public void onRightClick(View v) {
        PageManager.getInstance().startActivity(MyCollectionDataActivity.class);
    }

    @Override
    protected void initData() {
        initMpa();
        initLsitView();
        setGestureListener();
        setHistoryWords();

    }

    /**
     * Rebuilds the history tags from the cache and is called again after each search so the new
     * keyword appears. Tapping a tag runs a fresh search with that word; a long press asks for
     * confirmation and then removes the tag from both the layout and the cache.
     */
    private void setHistoryWords() {
        tagLayout.removeAllViews();
        tagLayout.setTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String content, int checkedState) {
                inputView.setText(content);
                searchData(true);

            }
        });
        tagLayout.setTagLongClickListener(new TagView.OnTagLongClickListener() {
            @Override
            public void onTagLongClick(int position, String content, int checkedState) {
                new XPopup.Builder(MapSearchActivity.this).asConfirm(null, "删除该条搜索记录？", "取消", "确定", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        tagLayout.deleteTag(position);
                        CacheUtils.deleteSearchKeyWord(MapSearchActivity.this, content);
                    }
                }, null, false, R.layout.my_dialog)
                        .show();

            }
        });
        List<String> keywords = CacheUtils.getSearchKeyWords(this);
        if (keywords.size() > 0) {
            tagLayout.addTags(keywords);
        }
    }

    /**
     * Disables every child of the search bar, every history tag and the relocate button while a
     * collection runs, so keyword and location cannot change between pages; enableSearch reverses
     * each of these.
     */
    private void disableSearch() {
        for (int i = 0; i < searchBar.getChildCount(); i++) {
            searchBar.getChildAt(i).setEnabled(false);
        }
        for (int j = 0; j < tagLayout.getChildCount(); j++) {
            tagLayout.getChildAt(j).setEnabled(false);
        }
        resetLocation.setEnabled(false);
    }

    private void enableSearch() {
        for (int i = 0; i < searchBar.getChildCount(); i++) {
            searchBar.getChildAt(i).setEnabled(true);
        }

        for (int j = 0; j < tagLayout.getChildCount(); j++) {
            tagLayout.getChildAt(j).setEnabled(true);
        }
        resetLocation.setEnabled(true);
    }

    private void setGestureListener() {
        // Attaches sliding-drawer gestures to drawerView together with refreshContainer, starting
        // at medium height.
        new SlideDrawerHelper.Builder(drawerView, refreshContainer).initHeightState(SlideDrawerHelper.SlideParentHeight.MEDIUM_HEIGHT).slidePercentThreshold(0.35f, 0.5f, 0.7f).mediumClickSlideState(SlideDrawerHelper.SlideState.SLIDE_UP).build();

    }


    private void initLsitView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new CompanySearchResultAdapter(R.layout.item_company_search_result, dataScource);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opening a company's details is ignored while beganCollection is true.
            if (beganCollection) {
                return;
            }
            CompanyDetailActivity.startCompanyDetailActivity(myAdapter.getItem(position));

        });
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
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a fresh search; returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData(true);

                }
                return false;
            }
        });

    }


    private void initMpa() {
        actionListener();
        startocation();
    }


    /**
     * Requests fine and coarse location, then reads the last known fix of each enabled provider. A
     * later provider with a fix overwrites an earlier one, and if none has a fix the coordinates
     * keep their previous values, zero at first. No new fix is requested, so searches depend on a
     * cached location.
     */
    private void startocation() {

        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION).interceptor(new PermissionInterceptor("提示", "搜索附近的企业需要获取系统定位权限，用于确定您所在的位置")).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }

        });

    }


    /**
     * needClear true starts over: page_number goes back to 1 and the server is told to clear its
     * earlier nearby results before the first page is fetched. False continues from the current
     * page, as the timer and the collect button do. A missing location or empty keyword returns
     * early with a toast and leaves the controls enabled.
     */
    private void searchData(boolean needClear) {
        if (latitude == 0.0 || longitude == 0.0) {
            startocation();
            ToastUtils.showShort("请打开手机定位权限");
            return;
        }
        if (StringTool.isEmpty(inputView.getText().toString())) {
            ToastUtils.showShort("请输入搜索关键词");
            return;
        }
        // The keyword is saved and the tags rebuilt before any request, so even a search that
        // later fails appears in history.
        CacheUtils.saveSearchKeyWords(this, inputView.getText().toString());
        setHistoryWords();
        disableSearch();

        if (needClear) {
            page_number = 1;
            HttpTask.startPostRequest(this, "/api/clear_nearby_company", null, Map.class, new Request.CallBack<Map>() {
                @Override
                public void success(Request.Result<Map> result) {
                    starRequest(true);
                }

                // Controls are re-enabled here because starRequest never runs on this path.
                @Override
                public void failure(Request.Result<Map> result) {
                    ToastUtils.showShort(result.msg);
                    enableSearch();
                }
            });
        } else {
            starRequest(false);
        }
    }

    /**
     * Marks collection as running, posts one page request, and on success appends the page and
     * restarts the timer that fetches the next one. When first is true, old rows are cleared when
     * the reply arrives, not when the request is sent, so the previous list stays visible while
     * waiting.
     */
    private void starRequest(boolean first) {
        collectionBtn.setText("停止采集");
        collectionBtn.setSelected(true);
        beganCollection = true;
        progressView.setVisibility(View.VISIBLE);

        Map param = new HashMap();
        param.put("distance", distance);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("keywords", inputView.getText().toString());
        param.put("page_number", page_number);
        HttpTask.startPostRequest(this, "/api/nearby_company", param, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                page_number++;
                if (first) {
                    dataScource.clear();
                }
                // company_list is turned back into JSON and parsed into beans; an empty page ends
                // the collection and marks it complete.
                List<CompanyListBean> tempArr = JSON.parseArray(JSON.toJSONString(result.data.get("company_list")), CompanyListBean.class);
                if (tempArr.size() == 0) {
                    stopCollection();
                    collectionBtn.setText("采集完成");
                } else {
                    // For vip_type 0 any non-empty page also ends collection and offers the
                    // purchase screen, so such users get a single page per search.
                    if (UserBean.getInstance().user_info.vip_type == 0) {
                        stopCollection();
                        collectionBtn.setText("采集完成");
                        new XPopup.Builder(MapSearchActivity.this).asConfirm("提示", "您还未购会员，购买会员后方可采集更多", "取消", "立即购买", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                BuyActivity.startBuyActivity("data");
                            }
                        }, null, false, R.layout.my_dialog).show();
                    }

                }
                // vip_type 0 keeps at most the first 10 rows of a page; for example, 25 returned
                // rows add only rows 0 to 9.
                if (UserBean.getInstance().user_info.vip_type == 0 && tempArr.size() > 10) {
                    dataScource.addAll(tempArr.subList(0, 10));
                } else {
                    dataScource.addAll(tempArr);
                }

                if (dataScource.size() == 0) {
                    ToastUtils.showShort("没有搜索到数据");
                    refreshContainer.setVisibility(View.INVISIBLE);
                    bottomContainer.setVisibility(View.INVISIBLE);

                } else {
                    refreshContainer.setVisibility(View.VISIBLE);
                    bottomContainer.setVisibility(View.VISIBLE);

                }
                collectionResult.setText(String.format("已采集 %d 条结果", dataScource.size()));
                myAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(dataScource.size() - 1);
                // The timer restarts only while beganCollection is still true, so a page that
                // ended collection above schedules no further fetch.
                countDownUtils.cancleCountting();
                if (beganCollection) {
                    countDownUtils.startCountting();
                }
            }

            @Override
            public void failure(Request.Result<Map> result) {
                // A failed page stops collection but keeps the rows already gathered and reports
                // their count.
                if (dataScource.size() == 0) {
                    bottomContainer.setVisibility(View.INVISIBLE);
                    bottomContainer.setVisibility(View.INVISIBLE);
                }
                stopCollection();
                collectionResult.setText(String.format("已采集 %d 条结果", dataScource.size()));
                ToastUtils.showShort(result.msg);

            }
        });


    }

    @OnClick({R.id.city_sel, R.id.collection_btn, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.city_sel:
                // The chosen text, such as "15KM", has "KM" removed to give 15, which is kept in
                // distance and saved to the cache as a string.
                new XPopup.Builder(this)
                        .asBottomList("选择距离", new String[]{"1KM", "3KM", "5KM", "10KM", "15KM", "20KM", "30KM"}, null, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                distance = Integer.parseInt(text.replace("KM", ""));
                                citySel.setText(text);
                                CacheUtils.saveSearchDistance(MapSearchActivity.this, distance + "");
                            }
                        })
                        .show();
                break;
            case R.id.collection_btn:
                // After a finished collection this button does nothing; a fresh search from the
                // search button, keyboard or a tag changes its label again.
                if (collectionBtn.getText().toString().equals("采集完成")) {
                    LogUtil.d("采集完成");
                    return;
                }
                // Toggles between stopping a running collection and continuing from the current
                // page without clearing.
                if (beganCollection) {
                    stopCollection();
                } else {
                    searchData(false);
                }
                break;
            case R.id.search_btn:
                searchData(true);

                break;

        }
    }

    /**
     * Returns early when searchBar is null, as after the bindings are cleared. Otherwise it
     * re-enables input, clears beganCollection and resets the button and progress indicator;
     * callers that finish a collection overwrite the button label afterwards.
     */
    private void stopCollection() {
        if (searchBar == null) {
            return;
        }
        enableSearch();
        beganCollection = false;
        collectionBtn.setText("开始采集");
        collectionBtn.setSelected(false);
        progressView.setVisibility(View.INVISIBLE);
    }

    private void actionListener() {


    }


}
