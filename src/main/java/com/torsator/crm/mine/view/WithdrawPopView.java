/*
 * Center popup with three inputs: account, amount and name. Confirm passes their current text to
 * the ClickOption callback. Both buttons then dismiss the popup.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.torsator.crm.R;
import com.lxj.xpopup.core.CenterPopupView;

public class WithdrawPopView extends CenterPopupView implements View.OnClickListener {

    private EditText account;
    private EditText money;
    private EditText name;
    private ClickOption option;

    /**
     * The option is read at click time, so it may be set before or after the popup is shown.
     */
    public void setOption(ClickOption option) {
        this.option = option;
    }

    public ClickOption getOption() {
        return option;
    }

    public WithdrawPopView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        account = findViewById(R.id.edit_account);
        money = findViewById(R.id.edit_money);
        name = findViewById(R.id.edit_name);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);


    }

    /**
     * Only confirm invokes the callback, but any registered button closes the popup. The text is
     * passed exactly as entered.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (option != null) {
                // The callback's argument order is account, name, money, which differs from the
                // order the fields are declared in.
                option.click(account.getText().toString(), name.getText().toString(), money.getText().toString());
            }
        }
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tixian_view;
    }

    public interface ClickOption {
        void click(String account, String name, String money);
    }
}
