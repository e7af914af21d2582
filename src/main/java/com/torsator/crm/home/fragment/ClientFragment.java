/*
 * Customer tab that shows five pages in a swipeable pager, with a title strip above it. initView
 * builds the pager adapter from dataScource, whose order maps each position to a fragment. It then
 * builds a CommonNavigator whose title views jump to their own page, and ViewPagerHelper keeps the
 * strip and the pager in step. The fragment registers with EventBus, and onEvent moves the pager
 * when event 113 arrives.
 */
package com.torsator.crm.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.base.view.MyViewPager;
import com.torsator.crm.client.fragment.ClueFragment;
import com.torsator.crm.client.fragment.ContractFragment;
import com.torsator.crm.client.fragment.RemindFragment;
import com.torsator.crm.client.view.ScaleTransitionPagerTitleView;
import com.torsator.crm.home.adapter.BaseFragmentPagerAdapter;
import com.torsator.crm.untils.EventBusUtils;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Customer tab: clues, intended customers, reminders, the customer library and contracts, one
 * page each. Event 113 ({"index": n}) selects a page.
 */
public class ClientFragment extends BaseFragment {

    private MagicIndicator tab;
    private MyViewPager viewPager;

    /**
     * Titles in page order; createFragment must follow it (ClueFragment types: 1 clues, 2
     * intended customers, 3 customer library).
     */
    private List<String> dataScource = new ArrayList<>(Arrays.asList("线索", "意向客户", "提醒", "客户库", "合同"));

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_client;
    }

    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);
        StatusBarUtil.setPaddingTop(getContext(), tab);

        // The child fragment manager makes the pages belong to this fragment, so they are saved
        // and restored along with it.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), new BaseFragmentPagerAdapter.OnRegisterFragmentCallBack() {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return clueFragment(1);
                    case 1:
                        return clueFragment(2);
                    case 2:
                        return new RemindFragment();
                    case 3:
                        return clueFragment(3);
                    case 4:
                        return new ContractFragment();
                    // Positions past 4 get null. size() keeps the pager from asking for them as
                    // long as dataScource and the cases above grow together.
                    default:
                        return null;
                }
            }

            @Override
            public int size() {
                return dataScource.size();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setScrollEnabled(true);
        // The limit equals the page count (5), so every page stays attached once created and is
        // never torn down when the user is far from it.
        viewPager.setOffscreenPageLimit(dataScource.size());

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the five titles across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataScource.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(dataScource.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.color_9A9A9A));
                titleView.setSelectedColor(getResources().getColor(R.color.color_333333));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; the binding made below then updates the
                        // strip.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // There is no indicator under the titles; only the title colors mark the selected
                // page.
                return null;
            }
        });
        tab.setNavigator(commonNavigator);
        // Pager scroll and selection events now drive the navigator, so swiping updates the strip
        // too.
        ViewPagerHelper.bind(tab, viewPager);
    }

    private Fragment clueFragment(int type) {
        Bundle bundle = new Bundle();
        // ClueFragment reads its type from the arguments. Arguments survive fragment recreation,
        // which a constructor parameter would not.
        bundle.putInt("type", type);
        ClueFragment fragment = new ClueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<Object> event) {
        // Events before the first resume find no pager and are dropped.
        if (event.getCode() == 113 && viewPager != null) {
            // The payload must be a Map; any other type throws ClassCastException here.
            Map params = (Map) event.getEvent();
            Object index = params.get("index");
            // Only an Integer index moves the pager. For example, {"index": 3} opens the customer
            // library, while the String "3" is ignored. ViewPager clamps out-of-range values to
            // the first or last page.
            if (index instanceof Integer) {
                viewPager.setCurrentItem((Integer) index);
            }
        }
    }
}
