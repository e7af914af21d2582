/*
 * onCreate builds the notice text, turns each document title into a link span through link(), and
 * wires both buttons to one wrapper that forwards to listener. The listener is read when a button
 * is tapped, so setListener only has to come before the tap. The caller tells agree from disagree
 * by the view's id.
 */
package com.torsator.crm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.torsator.crm.R;
import com.torsator.crm.base.BaseWebviewActivity;

/**
 * The notice on the user agreement and privacy policy shown at first start. Both documents open
 * from links in the text; the agree (R.id.agree) and disagree (R.id.disagree) buttons go to the
 * listener, which decides what happens.
 */
public class ProtocolView extends CenterPopupView {

    private static final String USER_AGREEMENT = "《用户服务协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";

    private View.OnClickListener listener;

    public ProtocolView(@NonNull Context context) {
        super(context);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView content = (TextView) findViewById(R.id.protocol_content);
        String text = "欢迎使用本应用！我们依据法律法规收集、使用您的个人信息。在使用本应用前，请您仔细阅读并充分理解"
                + USER_AGREEMENT + "和" + PRIVACY_POLICY
                + "的全部内容。点击“同意”即表示您已阅读并同意上述协议，我们将依照协议为您提供服务。";
        SpannableString spannable = new SpannableString(text);
        link(spannable, text, USER_AGREEMENT, "/website/user_service_agreement");
        link(spannable, text, PRIVACY_POLICY, "/website/user_privacy");
        content.setText(spannable);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing; the popup is not dismissed here.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        findViewById(R.id.agree).setOnClickListener(click);
        findViewById(R.id.disagree).setOnClickListener(click);
    }

    private void link(SpannableString spannable, String text, String title, final String url) {
        // The span covers the first occurrence of the title, and each title appears once in the
        // text. A title missing from the text would give -1 and make setSpan throw.
        int start = text.indexOf(title);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BaseWebviewActivity.startWebviewWthUrl(url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Links are drawn in a fixed blue with no underline.
                ds.setColor(Color.parseColor("#4D79FF"));
                ds.setUnderlineText(false);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
