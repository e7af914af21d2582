/*
 * Selectable row for the export popup, showing a range title and a check icon that swaps between
 * the selected and normal drawables.
 */
package com.torsator.crm.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;

public class DataExportViewCountItem extends LinearLayout {
    private  TextView titleView;
    private  ImageView checkView;
    private String title;//标题
    /**
     * Kept apart from the icon, so getSelect reports the state even when the icon view is missing.
     */
    private boolean select;//是否选中
    public DataExportViewCountItem(Context context) {
        super(context);
        initView(context);
    }

    public DataExportViewCountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_data_export_count, this, true);
        titleView = findViewById(R.id.title);
        checkView = findViewById(R.id.check_view);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView!=null)titleView.setText(title);
    }

    /**
     * Starts false, so a new row stays unselected until a click selects it.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
        if (checkView==null)return;
        if (select){
            // Each call replaces the icon, so calling setSelect with the current value just
            // redraws it.
            checkView.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_selected));
        }else {
            checkView.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_normal));
        }
    }
}
