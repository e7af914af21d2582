/*
 * Lets the user delete their account after ticking a consent box. The checkbox mirrors its state
 * onto the reset button's selected look, and its label holds a tappable link to
 * ResetNoticActivity. Pressing the button with the box ticked opens a confirm dialog. Confirming
 * posts to /api/delete_user and, on success, logs out locally and opens LoginActivity. Presses
 * with the box unticked, and failed requests, do nothing.
 */
package com.torsator.crm.mine.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.noober.background.view.BLTextView;

import java.util.Map;

public class AccountResetActivity extends BaseActivity {

    @BindView(R.id.protocol)
    CheckBox protocol;
    @BindView(R.id.reset_btn)
    BLTextView resetBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_reset;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("账号注销");
        // The selected state only changes how the button looks; the real check is in
        // onViewClicked.
        protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resetBtn.setSelected(isChecked);
            }
        });
    }

    @Override
    protected void initData() {
        // Both spans cover indices 7 to 16. The prefix 我已阅读并同意 is 7 characters and the bracketed
        // title is the next 9, ending at 16. Rewording this text means updating both index pairs.
        SpannableString spannableString = new SpannableString("我已阅读并同意《电销帮注销须知》");
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorPressed)),
                7,
                16,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Same range as the colour span, so the whole coloured title is the tap target.
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); // false 取消点击状态文字下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        PageManager.getInstance()
                                .startActivity(ResetNoticActivity.class);
                    }
                },
                7,
                16,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setText(spannableString);
    }

    @OnClick(R.id.reset_btn)
    public void onViewClicked(View view) {
        // Unticked consent ignores the press, without showing any message.
        if (!protocol.isChecked()) {
            return;
        }

        // The cancel listener is null and the hide-cancel flag is false, so a cancel button shows
        // and only closes the dialog.
        new XPopup.Builder(this)
                .asConfirm("确定注销账号", "您确定要注销账号吗？注销后账号无法找回", "取消", "确认",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                HttpTask.startPostRequest(
                                        AccountResetActivity.this,
                                        "/api/delete_user",
                                        null,
                                        Map.class,
                                        new Request.CallBack<Map>() {
                                            @Override
                                            public void success(Request.Result<Map> result) {
                                                ToastUtils.showShort("账号已注销");
                                                // logOut closes the socket and saves a default bean
                                                // whose isLogin is false, so the stored session no
                                                // longer counts as logged in.
                                                UserBean.getInstance().logOut();
                                                PageManager.getInstance()
                                                        .startActivity(LoginActivity.class, true);
                                            }

                                            // Nothing is done here on failure; the user stays on
                                            // this screen.
                                            @Override
                                            public void failure(Request.Result<Map> result) {

                                            }
                                        });
                            }
                        }, null, false, R.layout.my_dialog)
                .show();
    }
}
