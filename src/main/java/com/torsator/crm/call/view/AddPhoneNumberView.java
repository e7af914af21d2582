/*
 * Centered popup that asks for a phone number and a name. Both inputs are looked up in onCreate,
 * so the click handler relies on the popup having been created. Confirm passes both texts to the
 * ClickOption if one is set, and any click handled here, confirm or cancel, then closes the popup.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.torsator.crm.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AddPhoneNumberView extends CenterPopupView implements View.OnClickListener {

    private EditText phone,name;


    private ClickOption option;
    public void setOption(ClickOption option) {
        this.option = option;
    }

    public ClickOption getOption() {
        return option;
    }
    public AddPhoneNumberView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        phone = (EditText) findViewById(R.id.edit_phone);
        name  = (EditText)findViewById(R.id.edit_name);

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.tv_confirm){
            if (option != null){
                option.click(phone.getText().toString(),name.getText().toString());
            }
        }

        // Runs for both buttons, so cancel closes the popup without reporting anything.
        dismiss();

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_confirm_input;
    }

    public interface ClickOption{

        public void click(String phone,String name);

    }
}
