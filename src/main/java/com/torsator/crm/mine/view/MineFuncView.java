/*
 * Variant of HomeFuncView for the mine page. It overrides the inflation hook to use
 * item_mine_func. It also recolors the inherited titleView gray after the superclass finishes its
 * setup.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.torsator.crm.R;
import com.torsator.crm.home.view.HomeFuncView;

import java.util.List;

public class MineFuncView extends HomeFuncView {
    public MineFuncView(Context context, String title, List<UserInfoItem.UserInfoItemBean> datas, OnClickListener onClickListener) {
        super(context, title, datas, onClickListener);
    }

    public MineFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutInflater(Context context) {
        LayoutInflater.from(context).inflate( R.layout.item_mine_func, this, true);
    }

    /**
     * Runs super.initview first so that this color is applied after the superclass's own setup.
     */
    @Override
    protected void initview(Context context) {
        super.initview(context);
        titleView.setTextColor(Color.parseColor("#9FA3B0"));
    }
}
