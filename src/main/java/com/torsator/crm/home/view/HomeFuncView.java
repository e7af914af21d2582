/*
 * Builds a panel from a title and a list of items. The constructor stores both, inflates the
 * layout, and then initview sets the title and adds one TextView cell per item to a four-column
 * grid. The XML constructor leaves title and data null, so it shows an empty title and no cells.
 * All cells and the title share the one listener given at construction.
 */
package com.torsator.crm.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem.UserInfoItemBean;
import com.torsator.crm.untils.DisplayUtils;

import java.util.List;

/**
 * A titled panel of function cells, four to a row. Each cell is tagged with its title and the
 * title row with "header"; all of them report clicks to the one listener.
 */
public class HomeFuncView extends LinearLayout {

    protected TextView titleView;
    protected GridLayout gridView;

    private String title;
    private List<UserInfoItemBean> datas;
    private OnClickListener onClickListener;

    public HomeFuncView(Context context, String title, List<UserInfoItemBean> datas, OnClickListener onClickListener) {
        super(context);
        // Assigned before the calls below, because initview reads these fields.
        this.title = title;
        this.datas = datas;
        this.onClickListener = onClickListener;
        // layoutInflater is overridable and runs from this constructor, so an override runs before
        // its own class's fields are initialized.
        layoutInflater(context);
        initview(context);
    }

    public HomeFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater(context);
        initview(context);
    }

    /**
     * Subclasses may inflate another layout holding the same ids (title, func_grid).
     */
    public void layoutInflater(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_home_func, this, true);
    }

    protected void initview(Context context) {
        setOrientation(VERTICAL);
        titleView = findViewById(R.id.title);
        gridView = findViewById(R.id.func_grid);
        titleView.setText(title);
        // The "header" tag lets the shared listener tell the title apart from the cells, whose
        // tags are their own titles.
        titleView.setTag("header");
        titleView.setOnClickListener(onClickListener);
        if (datas == null) {
            // Without data the grid keeps whatever column count the layout gives it, and it stays
            // empty.
            return;
        }
        gridView.setColumnCount(4);
        for (int i = 0; i < datas.size(); i++) {
            UserInfoItemBean bean = datas.get(i);
            TextView cell = new TextView(context);
            cell.setText(bean.getTitle());
            cell.setTag(bean.getTitle());
            cell.setTextSize(13);
            cell.setGravity(Gravity.CENTER);
            // Icon 0 is a blank padding cell.
            if (bean.getIcon() != 0) {
                Drawable drawable = getResources().getDrawable(bean.getIcon());
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its natural size here; without that the icon would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cell.setCompoundDrawables(null, drawable, null, null);
                cell.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 6));
            }
            cell.setOnClickListener(onClickListener);
            // Cell i goes to row i/4 and column i%4, with weight 1 on both axes; for example, item
            // 5 lands in row 1, column 1. A width of 0 together with the column weight splits the
            // width equally between the four columns.
            GridLayout.LayoutParams p = new GridLayout.LayoutParams(GridLayout.spec(i / 4, 1f), GridLayout.spec(i % 4, 1f));
            p.width = 0;
            p.topMargin = DisplayUtils.dp2px(context, 12);
            gridView.addView(cell, p);
        }
    }
}
