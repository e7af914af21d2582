/*
 * Center popup that shows a QR image loaded by Glide from a URL, with confirm and cancel buttons.
 * Either button first forwards the click to the optional listener and then always dismisses the
 * popup.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torsator.crm.R;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;

public class WeChatQrView extends CenterPopupView implements View.OnClickListener {

    private String imageUlr;
    private ImageView qr_image;
    private View.OnClickListener option;

    public void setOption(View.OnClickListener option) {
        this.option = option;
    }

    /**
     * Only stores the URL; loading waits until onCreate, when the image view exists.
     */
    public WeChatQrView(Context context, String imaeUrl) {
        super(context);
        this.imageUlr = imaeUrl;
    }

    /**
     * Closes the popup even when no listener is set. Whatever the listener does runs before the
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        if (option != null ) {
            option.onClick(v);
        }
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        qr_image = findViewById(R.id.qr_image);
        if (imageUlr != null) {
            Glide.with(getContext()).load(imageUlr).into(qr_image);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_wechat_qr;
    }
}
