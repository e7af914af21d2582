/*
 * A member-management screen with two tabs, member management and opening records, backed by a
 * pager whose pages and tab titles both come from dataScource. initView sets up the pager adapter,
 * which creates VipManagerFragment at position 0 and OrderListFragment otherwise. It then builds a
 * CommonNavigator whose titles switch pages on tap, and binds the indicator to the pager so swipes
 * and tab selection stay in step.
 */
package com.torsator.crm.mine.activity;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.view.MyViewPager;
import com.torsator.crm.client.view.ScaleTransitionPagerTitleView;
import com.torsator.crm.home.adapter.BaseFragmentPagerAdapter;
import com.torsator.crm.mine.fragment.OrderListFragment;
import com.torsator.crm.mine.fragment.VipManagerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 会员管理
 */
public class VipManagerActivity extends BaseActivity {
    @BindView(R.id.tab)
    MagicIndicator tab;
    @BindView(R.id.viewPager)
    MyViewPager viewPager;
    /**
     * Tab titles; the list size drives the page count, the title count and the offscreen limit, so
     * adding a title adds a page.
     */
    private List<String> dataScource=new ArrayList<>(Arrays.asList("会员管理","开通记录"));
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_manager;
    }

    @Override
    protected void initView() {
        initTabView();
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("会员管理");
    }
    private void initTabView() {
        BaseFragmentPagerAdapter adapter=new BaseFragmentPagerAdapter(getSupportFragmentManager(), new BaseFragmentPagerAdapter.OnRegisterFragmentCallBack() {
            @Override
            public Fragment createFragment(int position) {
                // Only position 0 is special-cased; position 1 and any later position get a new
                // OrderListFragment.
                if(position==0){
                    return new VipManagerFragment();
                }
                return new OrderListFragment();
            }

            @Override
            public int size() {
                return dataScource.size();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setScrollEnabled(true);
        // The limit equals the page count (2), so the neighbouring fragment is kept rather than
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(dataScource.size());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width; with every weight at 1, each of
        // the two tabs gets half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSmoothScroll(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataScource.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(dataScource.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_9A9A9A));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each listener captures its own tab's position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
               // Returning null draws no indicator; the selected tab is shown only by the title
               // colours set above.
               return  null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        tab.setNavigator(commonNavigator);
        // 将指示器和ViewPager绑定
        ViewPagerHelper.bind(tab, viewPager);
    }
}
