/*
 * Wraps the actions on LinphoneManager's core: dialling a number, ending the current call and
 * playing a key tone. Each method fetches the core afresh and returns quietly when it is absent,
 * so callers need not check first.
 */
package com.torsator.crm.linphone.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.torsator.crm.untils.ToastUtils;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * Places, ends and plays key tones for calls on the manager's core.
 */
public class CallManager {

    /**
     * Keeps nothing from the context: every call goes through LinphoneManager's core.
     */
    public CallManager(Context context) {
    }

    /**
     * A bare number is dialled through the default SIP account; call progress then arrives as
     * call state changes.
     */
    public void newOutgoingCall(String to, String displayName) {
        Core core = LinphoneManager.getCore();
        // A null target is dropped silently. Only a target the core cannot interpret gets a toast.
        if (core == null || to == null) {
            return;
        }
        // interpretUrl turns a bare number or SIP URI into an address. A null result means the
        // text could not be used.
        Address address = core.interpretUrl(to);
        if (address == null) {
            ToastUtils.showShort("无法拨打该号码");
            return;
        }
        if (displayName != null) {
            address.setDisplayName(displayName);
        }
        // The invite only starts the call. Failure arrives later as a call state change, not from
        // this method.
        core.inviteAddress(address);
    }

    public void terminateCurrentCall() {
        Core core = LinphoneManager.getCore();
        if (core == null) {
            return;
        }
        // With no current call, nothing happens.
        Call call = core.getCurrentCall();
        if (call != null) {
            call.terminate();
        }
    }

    /**
     * Plays the key tone until stopDtmf, unless the system setting for dial-pad tones is off.
     */
    public void playDtmf(ContentResolver resolver, char dtmf) {
        Core core = LinphoneManager.getCore();
        if (core == null) {
            return;
        }
        // A missing setting counts as on through the default of 1. Only an explicit 0 suppresses
        // the tone.
        if (Settings.System.getInt(resolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 0) {
            return;
        }
        // The -1 duration keeps the tone playing instead of stopping after a fixed time.
        core.playDtmf(dtmf, -1);
    }
}
