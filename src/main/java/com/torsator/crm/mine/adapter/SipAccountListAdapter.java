/*
 * Shows SIP accounts in a list, preferring live data from a linphone proxy configuration when the
 * item carries one. For such rows it builds the name from the identity address, marks the core's
 * default proxy with a label, and turns the registration state into a colored badge through
 * getStatusIconResource. Items without a proxy configuration fall back to their stored name and ip
 * and show the normal status badge.
 */
package com.torsator.crm.mine.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.mine.model.SipConfigBean;
import com.torsator.crm.untils.DisplayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;

import java.util.List;

import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.tools.Log;

public class SipAccountListAdapter extends BaseQuickAdapter<SipConfigBean, BaseViewHolder> {

    public SipAccountListAdapter(int layoutResId, @Nullable List<SipConfigBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SipConfigBean item) {
        ProxyConfig config = item.proxyConfig;
        TextView mDefaultAccountLabel = helper.getView(R.id.default_label);
        BLTextView mAccountStatus = helper.getView(R.id.status);
        if(config != null) {
            // A null display name gives just the displayable address; otherwise the row shows
            // name:address.
            String username = config.getIdentityAddress().getDisplayName();
            if (username == null)
                helper.setText(R.id.account_name, LinphoneManager.getInstance().getDisplayableAddress(config.getIdentityAddress()));
            else
                helper.setText(R.id.account_name, username + ":" + LinphoneManager.getInstance().getDisplayableAddress(config.getIdentityAddress()));

            // The core is checked for null before the default-proxy lookup goes through it.
            // Without a core the default label stays hidden.
            if (LinphoneManager.getCore() != null && config.equals(LinphoneManager.getCore().getDefaultProxyConfig())) {
                mDefaultAccountLabel.setVisibility(View.VISIBLE);
            } else {
                mDefaultAccountLabel.setVisibility(View.GONE);
            }
            getStatusIconResource(mAccountStatus, config.getState());
        }else{
            // With no live configuration, the stored fields are shown and the badge is fixed at
            // the normal green state rather than reflecting actual registration.
            helper.setText(R.id.account_name, item.sip_name + ":" +item.ip);
            mDefaultAccountLabel.setVisibility(View.GONE);
            mAccountStatus.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(), 2))
                    .setSolidColor(Color.parseColor("#6DD161")).build());
            mAccountStatus.setText("正常");
        }
    }

    /**
     * Maps a registration state to a badge color and text, drawn as a 2dp rounded solid
     * background. Ok, Progress and Failed each have their own pair. Every other state, including
     * null, falls through to the disconnected pair.
     */
    private void getStatusIconResource(BLTextView view, RegistrationState state) {
        try {
            String color = "#6DD161";
            String desc = "正常";
            if (state == RegistrationState.Ok) {
                color = "#6DD161";
                desc = "正常";
            } else if (state == RegistrationState.Progress) {
                color = "#85B818";
                desc = "连接中";
            } else if (state == RegistrationState.Failed) {
                color = "#FF4C4C";
                desc = "注册失败";
            } else {

                color = "#FD9536";
                desc = "已断开";
            }

            view.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(MyApplication.getContext(), 2))
                    .setSolidColor(Color.parseColor(color)).build());
            view.setText(desc);


        } catch (Exception e) {
            Log.e(e);
        }
    }
}
