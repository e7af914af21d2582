/*
 * An image button that, on click, reads the attached field's text and dials it through the call
 * manager, once a core is running.
 */
package com.torsator.crm.linphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.untils.ToastUtils;

/**
 * Dial button: a click calls the number in the attached AddressText.
 */
public class CallButton extends ImageView implements AddressAware, View.OnClickListener {

    /**
     * Set through setAddressWidget. Until then callAction returns without doing anything.
     */
    private AddressText mAddress;

    public CallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so every tap goes to callAction.
        setOnClickListener(this);
    }

    @Override
    public void setAddressWidget(AddressText address) {
        mAddress = address;
    }

    @Override
    public void onClick(View v) {
        callAction();
    }

    /**
     * Without a running core the service is started and nothing is dialled; the user taps again.
     */
    public void callAction() {
        if (mAddress == null) {
            return;
        }
        // The text is trimmed, so a field holding only spaces counts as empty and shows the
        // prompt.
        String number = mAddress.getText().toString().trim();
        if (number.isEmpty()) {
            ToastUtils.showShort("请输入号码");
            return;
        }
        if (LinphoneManager.getCore() == null) {
            LinphoneManager.ensureServiceIsRunning();
            return;
        }
        // The display name from AddressText is always null, so only the number reaches the call
        // manager.
        LinphoneManager.getCallManager().newOutgoingCall(number, mAddress.getDisplayedName());
    }
}
