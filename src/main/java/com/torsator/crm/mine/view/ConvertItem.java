/*
 * Renders one ConvertBean as a row: reward_type, num, commission, and a checkbox icon that
 * reflects selsect. Both constructors inflate item_convert and bind the child views before the
 * bean is applied. The row never changes selsect itself; it only redraws when setConvertBean is
 * called again.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.ConvertBean;

public class ConvertItem extends LinearLayout {

    private TextView typeView;
    private TextView timeView;
    private TextView costView;
    private ImageView imageView;
    private ConvertBean convertBean;



    public ConvertItem(Context context, ConvertBean convertBean ) {
        super(context);
        initView(context, convertBean);
    }

    public ConvertItem(Context context, ConvertBean convertBean, AttributeSet attrs) {
        super(context, attrs);
        initView(context, convertBean);
    }

    private void initView(Context context, ConvertBean convertBean) {
        LayoutInflater.from(context).inflate(R.layout.item_convert, this);
        typeView = findViewById(R.id.type);
        timeView = findViewById(R.id.time);
        costView = findViewById(R.id.cost);
        imageView = findViewById(R.id.icon);
        setConvertBean(convertBean);
    }


    /**
     * Stores the bean first and returns early if the views are not bound yet. Otherwise it
     * converts commission to text (50 becomes "50") and picks the on or off checkbox drawable from
     * selsect.
     */
    public void setConvertBean(ConvertBean convertBean) {
        this.convertBean = convertBean;
        if (typeView == null) {
            return;
        }
        typeView.setText(convertBean.reward_type);
        timeView.setText(convertBean.num);
        costView.setText(convertBean.commission + "");

        if (convertBean.selsect) {
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_checkbox_on));
        } else {
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_checkbox_off));
        }


    }

    /**
     * Returns the bean last passed in. ConvertPopView uses this to find which bean a tapped row
     * stands for.
     */
    public ConvertBean getConvertBean() {
        return convertBean;
    }
}
