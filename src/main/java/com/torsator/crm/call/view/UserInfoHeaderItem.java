/*
 * Inflates item_userinfo_header into this row and shows a title in its title_view; the title comes
 * from the two-argument constructor, while the XML constructor leaves it null.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;

public class UserInfoHeaderItem extends LinearLayout {

    public TextView titleView;
    private String title;
    public UserInfoHeaderItem(Context context, String title) {
        super(context);
        this.title = title;
        initview(context);
    }




    public UserInfoHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public void layoutInflater(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_userinfo_header, this, true);
    }

    protected void initview(Context context) {

        // Inflation must come first, because titleView is looked up among the inflated children.
        layoutInflater(context);



        titleView = findViewById(R.id.title_view);
        titleView.setText(title);

    }


}
