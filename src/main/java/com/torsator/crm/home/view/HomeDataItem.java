/*
 * Compound view that inflates item_home_data into itself. Both constructors run init, so it works
 * from code and from XML alike, and setItemBean fills its two texts from a UserInfoItemBean.
 */
package com.torsator.crm.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.mine.view.UserInfoItem.UserInfoItemBean;

/**
 * One statistics cell: the value (number) above its title.
 */
public class HomeDataItem extends LinearLayout {

    /**
     * Public so callers can change the value directly without building a new bean.
     */
    public TextView number;
    private TextView title;

    public HomeDataItem(Context context) {
        super(context);
        init(context);
    }

    public HomeDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // lookups right below find them.
        LayoutInflater.from(context).inflate(R.layout.item_home_data, this, true);
        number = findViewById(R.id.number);
        title = findViewById(R.id.title);
    }

    /**
     * The bean's title names the cell and its subtitle is the value shown.
     */
    public void setItemBean(UserInfoItemBean itemBean) {
        title.setText(itemBean.getTitle());
        number.setText(itemBean.getSubTitle());
    }
}
