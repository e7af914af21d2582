// Stand-in for BottomNavigationViewEx (com.github.ittianyu:BottomNavigationViewEx), which no registry serves here: material's bottom bar with switches for its motion and a ViewPager link.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    private OnItemSelectedListener mUserListener;
    private ViewPager mViewPager;
    private int mOriginalActiveAppearance;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With animation off, the selected label takes the unselected label's text appearance, so
     * selecting an item neither enlarges its label nor shifts its icon.
     */
    public void enableAnimation(boolean enable) {
        if (enable) {
            if (mOriginalActiveAppearance != 0) {
                setItemTextAppearanceActive(mOriginalActiveAppearance);
            }
        } else {
            if (mOriginalActiveAppearance == 0) {
                mOriginalActiveAppearance = getItemTextAppearanceActive();
            }
            int inactive = getItemTextAppearanceInactive();
            // 12sp, the size of material's unselected label.
            setItemTextAppearanceActive(inactive != 0 ? inactive : android.R.style.TextAppearance_Material_Caption);
        }
    }

    /** Shifting mode shows the label of the selected item only; off, every item shows its label. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }

    /** Item shifting moves the items sideways when one is selected. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Selects the item at index, which also moves a linked ViewPager. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public int getMenuItemPosition(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == item.getItemId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mUserListener = listener;
        if (mViewPager == null) {
            super.setOnItemSelectedListener(listener);
        }
    }

    /** Item i shows page i: selecting an item turns the pager, turning the pager selects the item. */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (mUserListener != null && !mUserListener.onNavigationItemSelected(item)) {
                    return false;
                }
                int position = getMenuItemPosition(item);
                if (position >= 0 && mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position, false);
                }
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < getMenu().size() && getSelectedItemId() != getMenu().getItem(position).getItemId()) {
                    setCurrentItem(position);
                }
            }
        });
        if (viewPager.getCurrentItem() < getMenu().size()) {
            setCurrentItem(viewPager.getCurrentItem());
        }
    }
}
