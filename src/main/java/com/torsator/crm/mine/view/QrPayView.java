/*
 * Center popup showing a price, an account name and a QR image loaded by Glide from a URL. The
 * values are kept from the constructor and applied in onCreate, once the pop_qr_pay layout exists.
 * Both confirm and cancel go to the listener set through setOption. Closing the popup is left to
 * that listener.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsator.crm.R;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;

public class QrPayView extends CenterPopupView implements View.OnClickListener {

    private String price;
    private String account;
    private String imageUlr;
    private TextView priceView;
    private TextView account_name;
    private ImageView qr_image;
    private View.OnClickListener option;

    /**
     * The listener is read at click time, so it can be set any time before a button is tapped.
     */
    public void setOption(View.OnClickListener option) {
        this.option = option;
    }

    public QrPayView(Context context, String price, String account, String imageUlr) {
        super(context);
        this.price = price;
        this.account = account;
        this.imageUlr = imageUlr;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
         priceView = findViewById(R.id.price);
         priceView.setText(price);
        account_name = findViewById(R.id.account_name);
        account_name.setText(account);
        qr_image = findViewById(R.id.qr_image);
        // With a null URL the image view keeps its layout default.
        if (imageUlr != null) {
            Glide.with(getContext()).load(imageUlr).into(qr_image);
        }


        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    /**
     * Forwards confirm and cancel alike; the listener tells them apart by the view's id. Nothing
     * happens if no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (option != null ) {
            option.onClick(v);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_qr_pay;
    }
}
