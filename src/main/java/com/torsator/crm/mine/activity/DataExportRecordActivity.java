/*
 * Two-tab screen for export history. A ViewPager holds one fragment per title in dataScource, and
 * a MagicIndicator shows the titles. ViewPagerHelper.bind keeps the indicator in step with swipes,
 * and tapping a title moves the pager. Both adapters read their count from the same list, so
 * titles and pages always match in number.
 */
package com.torsator.crm.mine.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.home.adapter.BaseFragmentPagerAdapter;
import com.torsator.crm.mine.fragment.DataExportEmaileFragment;
import com.torsator.crm.mine.fragment.DataExportFileFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 导出记录: file exports and email exports, one tab each.
 */
public class DataExportRecordActivity extends BaseActivity {

    /**
     * Title strip above the pager. It is driven by the CommonNavigator set up in initView.
     */
    private MagicIndicator tab;
    private ViewPager viewPager;
    /**
     * Tab titles; position 0 is DataExportFileFragment, position 1 DataExportEmaileFragment.
     */
    private List<String> dataScource = new ArrayList<>(Arrays.asList("导出到文件", "导出到邮箱"));

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_export_record;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("导出记录");
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);
        // Fragments are created by position: 0 gives the file fragment and every other position
        // the email fragment, so a third title would show a second email page.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), new BaseFragmentPagerAdapter.OnRegisterFragmentCallBack() {
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new DataExportFileFragment();
                }
                return new DataExportEmaileFragment();
            }

            @Override
            public int size() {
                // The page count comes from the title list, so it matches the tab count.
                return dataScource.size();
            }
        });
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the title count keeps both fragments alive once they are
        // created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(dataScource.size());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles over the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataScource.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(dataScource.get(index));
                titleView.setTextSize(16);
                // The title colour blends from #9A9A9A to #333333 as its tab becomes selected.
                titleView.setNormalColor(Color.parseColor("#9A9A9A"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each title's listener moves the pager to its own
                        // position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn. The title colour alone marks the selected tab.
                return null;
            }
        });
        tab.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and page selection to the indicator, so a swipe updates
        // the title colours.
        ViewPagerHelper.bind(tab, viewPager);
    }

    @Override
    protected void initData() {

    }
}
