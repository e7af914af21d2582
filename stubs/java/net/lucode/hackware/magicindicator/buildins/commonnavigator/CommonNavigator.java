// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves here: a horizontal strip of the adapter's titles with its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, this stub has no follow-touch, scroll-pivot or
 * indicator-on-top settings: when it scrolls it always brings the title centre to the middle of
 * the view, and the indicator always sits under the titles, as the library does by default.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mSmoothScroll = true;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private int mSelectedIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int mLastIndex;
    private float mLastOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Unlike the library, no data set observer is registered here, and the stub adapter has no
     * notifyDataSetChanged, so the titles are rebuilt only by this call once attached, or by this
     * navigator's notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mTitleContainer != null) {
            init();
        }
    }

    /** In adjust mode the titles share the width by weight instead of scrolling. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void init() {
        removeAllViews();
        Context context = getContext();

        FrameLayout content = new FrameLayout(context);
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator = null;
        mPositionDataList.clear();

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            if (!(titleView instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (mAdjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, mAdapter.getTitleWeight(context, i));
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mTitleContainer.addView((View) titleView, lp);
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(context);
        }
        // The indicator lies under the titles, over the same area.
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        int total = mTitleContainer.getChildCount();
        if (mSelectedIndex >= total) {
            mSelectedIndex = Math.max(0, total - 1);
        }
        if (total > 0) {
            dispatchSelected(mSelectedIndex);
            dispatchScrolled(mSelectedIndex, 0f, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(mSelectedIndex, 0f, false);
        }
    }

    /**
     * The library reads text bounds from titles that implement its measurable-title interface;
     * this stub instead measures a TextView's text, centred within its padding, and gives any
     * other view its full bounds as content.
     */
    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            data.mContentLeft = data.mLeft;
            data.mContentRight = data.mRight;
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
                int inner = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                int contentLeft = data.mLeft + v.getPaddingLeft() + Math.max(0, (inner - textWidth) / 2);
                data.mContentLeft = contentLeft;
                data.mContentRight = Math.min(data.mRight, contentLeft + textWidth);
            }
            mPositionDataList.add(data);
        }
    }

    /** Keeps the title being moved to in the middle of a scrolling strip. */
    private void scrollToTitle(int position, float positionOffset, boolean smooth) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(position, last));
        PositionData next = mPositionDataList.get(Math.min(position + 1, last));
        float currentCenter = (current.mLeft + current.mRight) / 2f;
        float nextCenter = (next.mLeft + next.mRight) / 2f;
        int x = (int) (currentCenter + (nextCenter - currentCenter) * positionOffset - getWidth() / 2f);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }

    private void dispatchSelected(int index) {
        int total = mTitleContainer.getChildCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView titleView = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == index) {
                titleView.onSelected(i, total);
            } else {
                titleView.onDeselected(i, total);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(index);
        }
    }

    /** Moves the titles and the indicator to position + positionOffset. */
    private void dispatchScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int total = mTitleContainer.getChildCount();
        boolean leftToRight = position + positionOffset >= mLastIndex + mLastOffset;
        for (int i = 0; i < total; i++) {
            IPagerTitleView titleView = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                if (positionOffset == 0f) {
                    titleView.onEnter(i, total, 1f, leftToRight);
                } else {
                    titleView.onLeave(i, total, positionOffset, leftToRight);
                }
            } else if (i == position + 1 && positionOffset > 0f) {
                titleView.onEnter(i, total, positionOffset, leftToRight);
            } else {
                titleView.onLeave(i, total, 1f, leftToRight);
            }
        }
        mLastIndex = position;
        mLastOffset = positionOffset;
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleContainer == null || mTitleContainer.getChildCount() == 0) {
            return;
        }
        dispatchScrolled(position, positionOffset, positionOffsetPixels);
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(position, positionOffset, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mTitleContainer == null || mTitleContainer.getChildCount() == 0) {
            return;
        }
        mSelectedIndex = position;
        dispatchSelected(position);
        // Without a scroll in progress no onPageScrolled follows, so the titles are moved here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            dispatchScrolled(position, 0f, 0);
            scrollToTitle(position, 0f, mSmoothScroll);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
