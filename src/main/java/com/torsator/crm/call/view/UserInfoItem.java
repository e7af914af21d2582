/*
 * Draws one form row bound to a BusinessConfigBean, labelled with its field_name_desc. In input
 * mode, typed text is written straight into bean.value; in select mode, a text view is shown
 * instead and a tap hands the bean to the ClickOption callback. The bean's data_type picks the
 * keyboard type, and an existing value is prefilled into both views.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.client.model.BusinessConfigBean;
import com.torsator.crm.untils.logUtils.LogUtil;

public class UserInfoItem extends LinearLayout {

    private TextView titleView;
    public TextView valueView;
    private EditText valueEdit;

    private ItemType type = ItemType.input;
    private BusinessConfigBean bean;
    private ClickOption clickOption;


    public UserInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public UserInfoItem(Context context, BusinessConfigBean title, ItemType type) {
        super(context);
        this.bean = title;
        this.type = type;
        initview(context);

    }


    private void initview(Context context) {
        layoutInflater(context);


        titleView = findViewById(R.id.title_view);
        titleView.setText(bean.field_name_desc);

        valueView = findViewById(R.id.select_view);
        valueView.setText("请选择" + bean.field_name_desc);
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickOption != null)
                    clickOption.onClick(bean);


            }
        });
        valueEdit = findViewById(R.id.input_view);
        valueEdit.setHint("请输入" + bean.field_name_desc);

        // Each change writes into the shared bean, so a caller reads the current input through
        // getBean without querying the view.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                bean.value = content;
                LogUtil.d("当前输入内容：" + content);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only select mode switches the views; input mode keeps the visibility the layout defines.
        if (type == ItemType.select) {
            valueEdit.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
        }
        // The watcher is already attached, so setText here fires onTextChanged and writes the same
        // value back into bean.
        if (bean.value != null) {
            valueEdit.setText(bean.value);
            valueView.setText(bean.value);
        }


        // Numeric types restrict the keyboard: float allows a decimal point, int allows digits
        // only, and any other type keeps the layout's input type.
        if (bean.data_type.equals("float")) {
            valueEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

        } else if (bean.data_type.equals("int")) {
            valueEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

        }

    }


    private void layoutInflater(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_userinfo_item, this, true);
    }

    public BusinessConfigBean getBean() {
        return bean;
    }

    public void setClickOption(ClickOption clickOption) {
        this.clickOption = clickOption;
    }

    public enum ItemType {
        input,
        select
    }

    public interface ClickOption {
        void onClick(BusinessConfigBean bean);
    }
}
