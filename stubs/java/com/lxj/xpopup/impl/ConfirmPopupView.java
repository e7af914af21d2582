// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: a centred title, message, cancel and confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * bindLayoutId, if not 0, is the app's layout holding TextViews tv_title, tv_content, tv_cancel and
 * tv_confirm; with 0 the views are built in code. A click on either button calls its listener and
 * then dismisses the popup if the builder's autoDismiss is on.
 */
public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {

    private final int bindLayoutId;
    private CharSequence title, content, cancelText, confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    public boolean isHideCancel;

    private TextView tvTitle, tvContent, tvCancel, tvConfirm;

    public ConfirmPopupView(@NonNull Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        if (bindLayoutId != 0) {
            tvTitle = findViewById(PopupViews.id(context, "tv_title"));
            tvContent = findViewById(PopupViews.id(context, "tv_content"));
            tvCancel = findViewById(PopupViews.id(context, "tv_cancel"));
            tvConfirm = findViewById(PopupViews.id(context, "tv_confirm"));
        } else {
            buildViews(context);
        }

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        // The default texts are fixed here. XPopup takes them from its own string resources, which
        // follow the device locale.
        tvCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        tvConfirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        if (isHideCancel) {
            tvCancel.setVisibility(GONE);
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void buildViews(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(PopupViews.card(context, false));
        int pad = PopupViews.dp(context, 20);
        card.setPadding(pad, pad, pad, PopupViews.dp(context, 8));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(PopupViews.TEXT_COLOR);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = PopupViews.dp(context, 12);
        card.addView(tvTitle, titleParams);

        tvContent = new TextView(context);
        tvContent.setTextSize(15);
        tvContent.setTextColor(0xFF666666);
        card.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = PopupViews.dp(context, 12);
        card.addView(buttons, buttonsParams);

        tvCancel = button(context, 0xFF999999);
        buttons.addView(tvCancel);
        tvConfirm = button(context, PopupViews.ACCENT_COLOR);
        buttons.addView(tvConfirm);

        addView(card, new FrameLayout.LayoutParams(PopupViews.centerWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView button(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextSize(15);
        button.setTextColor(color);
        int h = PopupViews.dp(context, 14);
        int v = PopupViews.dp(context, 10);
        button.setPadding(h, v, h, v);
        return button;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (v == tvConfirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
        // Here cancel also dismisses only when autoDismiss is on. In XPopup, a cancel click
        // dismisses regardless, and only confirm checks autoDismiss.
        if (popupInfo.autoDismiss) {
            dismiss();
        }
    }
}
