/*
 * Shows one call task as three swipeable pages (pending calls, called numbers and a report) under
 * a tab row whose titles follow the pager. The task arrives as JSON in the launching intent, is
 * parsed once in initView, and is handed to every page as JSON arguments. The pending and called
 * tab titles start from its counts. The title bar's right button changes per page and is forwarded
 * to the current page's fragment, while initData separately refreshes the logged-in user's profile
 * from the server.
 */
package com.torsator.crm.call.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.view.MyViewPager;
import com.torsator.crm.call.fragment.AlreadyDoTaskFragment;
import com.torsator.crm.call.fragment.StatementFragment;
import com.torsator.crm.call.fragment.WaitTaskFragment;
import com.torsator.crm.home.adapter.BaseFragmentPagerAdapter;
import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TaskActivity extends BaseActivity {


    @BindView(R.id.tab)
    MagicIndicator tab;
    @BindView(R.id.viewPager)
    MyViewPager myViewPager;

    private BaseFragmentPagerAdapter fragmentAdapter;
    /**
     * Tab titles in page order; their count sets both the pager size and the navigator size, and
     * the order must match the cases in createFragment.
     */
    private List<String> dataScource = new ArrayList<>(Arrays.asList("待拨打", "已拨打", "报表"));
    private CallTaskBean taskBean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    @Override
    protected void initView() {
        // The launching intent must carry a task extra holding a CallTaskBean JSON string; every
        // later step reads this parsed bean.
        taskBean = JSON.parseObject(getIntent().getExtras().getString("task"), CallTaskBean.class);
        mTitleBar.setTitle(taskBean.getName());

        Drawable rightIcon = getResources().getDrawable(R.drawable.icon_tianjia);//获取到一个drawable对象
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // natural size first; without them the icon would not show.
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        mTitleBar.getRightView().setCompoundDrawables(null, null, rightIcon, null);

        // For status 3 the add button starts hidden; onPageSelected repeats this check whenever
        // page 0 is selected again.
        if (taskBean.getStatus() == 3) {
            mTitleBar.getRightView().setVisibility(View.INVISIBLE);
        }

        setViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick(View view) {
        // Finds the page fragment by its index in the fragment manager's list, relying on index 0
        // being the WaitTaskFragment and index 1 the AlreadyDoTaskFragment; on the report page the
        // click does nothing.
        if (myViewPager.getCurrentItem() == 1) {
            ((AlreadyDoTaskFragment) getSupportFragmentManager().getFragments().get(1)).addIntentPeople();
        } else if (myViewPager.getCurrentItem() == 0) {
            //添加手机号码
            ((WaitTaskFragment) getSupportFragmentManager().getFragments().get(0)).addPhone();
        }
    }

    private void setViewPager() {
        fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), new BaseFragmentPagerAdapter.OnRegisterFragmentCallBack() {
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = new Bundle();
                // Every page gets the same task, serialised again under the key taskBean rather
                // than the intent's task key.
                bundle.putString("taskBean", JSON.toJSONString(taskBean));
                switch (position) {
                    case 0:
                        WaitTaskFragment waitTaskFragment = new WaitTaskFragment();
                        waitTaskFragment.setArguments(bundle);
                        return waitTaskFragment;
                    case 1:
                        AlreadyDoTaskFragment alreadyDoTaskFragment = new AlreadyDoTaskFragment();
                        alreadyDoTaskFragment.setArguments(bundle);
                        return alreadyDoTaskFragment;
                    case 2:
                        StatementFragment statementFragment = new StatementFragment();
                        statementFragment.setArguments(bundle);
                        return statementFragment;
                    default:
                        // Only positions 0 to 2 are built, matching the three titles.
                        return null;
                }
            }

            @Override
            public int size() {
                return dataScource.size();
            }
        });
        myViewPager.setAdapter(fragmentAdapter);
        myViewPager.setScrollEnabled(true);
        // A limit equal to the page count makes the pager create and keep all three pages, not
        // just the neighbours of the current one.
        myViewPager.setOffscreenPageLimit(dataScource.size());//设置缓存加载的界面数
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode with equal title weights spreads the three titles evenly across the row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataScource.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(dataScource.get(index));
                titleView.setTextSize(14);
                titleView.setNormalColor(getResources().getColor(R.color.color_333333));
                titleView.setSelectedColor(getResources().getColor(R.color.colorPressed));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager; the page listener below then moves
                        // the tab row.
                        myViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; only the title colours mark the selected tab.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }
        });
        tab.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Dividers go only between titles, inset by 15 dp converted to pixels for this screen.
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each pager event is forwarded so the tab row follows swipes as well as taps.
                tab.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // After the tab row moves, the right button is reset for the page: page 0 shows
                // the add icon (or stays hidden for status 3) and clears any text left from page
                // 1, page 1 swaps the icon for a text label, and page 2 hides the button.
                tab.onPageSelected(position);
                //修改右上角按钮
                if (position == 0) {
                    if (taskBean.getStatus() == 3) {
                        mTitleBar.getRightView().setVisibility(View.INVISIBLE);
                    } else {
                        mTitleBar.getRightView().setText("");
                        mTitleBar.getRightView().setVisibility(View.VISIBLE);
                        Drawable rightIcon = getResources().getDrawable(R.drawable.icon_tianjia);//获取到一个drawable对象
                        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
                        mTitleBar.getRightView().setCompoundDrawables(null, null, rightIcon, null);
                    }
                } else if (position == 1) {
                    mTitleBar.getRightView().setVisibility(View.VISIBLE);
                    mTitleBar.getRightView().setCompoundDrawables(null, null, null, null);
                    mTitleBar.getRightView().setText("添加意向");
                } else if (position == 2) {
                    mTitleBar.getRightView().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tab.onPageScrollStateChanged(state);
            }
        });

        // Pending is the total minus the called count: num 50 and called_num 20 show 30 on the
        // first tab and 20 on the second.
        updateTabTitle(0, String.format("待拨打(%d)", taskBean.getNum() - taskBean.getCalled_num()));
        updateTabTitle(1, String.format("已拨打(%d)", taskBean.getCalled_num()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void updateTabTitle(int position, String title) {
        // tab is null once the binding is unbound, so updates that come after the screen closes
        // are ignored; position must be 0 to 2.
        if (tab == null) {
            return;
        }
        // The cast assumes the navigator set in setViewPager and its ColorTransitionPagerTitleView
        // titles.
        SimplePagerTitleView titleView = (SimplePagerTitleView) ((CommonNavigator) tab.getNavigator()).getPagerTitleView(position);
        titleView.setText(title);
    }

    private void loadUserInfo() {
        //加载一遍个人信息
        Map map = new HashMap();
        // Requests the current user's profile with tid 0; the user singleton must already hold
        // user_info.
        map.put("uid", UserBean.getInstance().user_info.uid);
        map.put("tid", 0);

        HttpTask.startPostRequest(this, "/api/user_info", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The profile sits under me in the response data and overwrites the shared user
                // singleton.
                Map user = (Map) result.data.get("me");
                UserBean.getInstance().updateUserInfoWithData(user);

            }

            @Override
            public void failure(Request.Result<Map> result) {
                // A failure with an empty message is not shown to the user.
                if (!StringTool.isEmpty(result.msg)) {
                    ToastUtils.showShort(result.msg);
                }
            }
        });
    }
}
