/*
 * Labeled text-input row inflated from item_user_form_1 on a white background. The programmatic
 * constructor sets the label and the hint after binding the views. The getters expose the typed
 * text, the hint and the raw views so callers can read or prefill the form.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;

public class UserInfoEditItem extends LinearLayout {

    private TextView titleView;
    private EditText editText;

    public UserInfoEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserInfoEditItem(Context context, String title, String input_tip) {
        super(context);
        initView(context);
        titleView.setText(title);
        editText.setHint(input_tip);
    }

    /**
     * Every constructor runs this first, so titleView and editText are bound before any setter or
     * getter is used.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_user_form_1, this, true);
        titleView = findViewById(R.id.name);
        editText = findViewById(R.id.edit_view);
        setBackgroundColor(Color.WHITE);
    }


    /**
     * Returns the current text, which is an empty string when nothing has been typed.
     */
    public String getInputStr() {
        return editText.getText().toString();
    }

    public String getItemHint() {
        return this.editText.getHint().toString();
    }

    public void setInputStr(String text) {
        editText.setText(text);
    }


    /**
     * Exposes the raw EditText so callers can attach listeners or change input settings.
     */
    public EditText getEditText() {
        return editText;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
