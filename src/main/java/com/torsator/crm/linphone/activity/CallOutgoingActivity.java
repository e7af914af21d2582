/*
 * Shows the number being dialled and a hang-up button while the current call is in OutgoingInit,
 * OutgoingProgress or OutgoingRinging. initData closes the screen if there is no call or the call
 * has already left those states. Otherwise it registers a listener that closes the screen on the
 * first state outside them. onDestroy removes the listener.
 */
package com.torsator.crm.linphone.activity;

import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * Shown while the current outgoing call is dialling or ringing; closes once it is answered
 * (CallActivity takes over) or ends.
 */
public class CallOutgoingActivity extends BaseActivity {
    private TextView mNumber;
    private Call mCall;
    private CoreListenerStub mListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_outgoing;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("正在呼叫");
        mNumber = (TextView) findViewById(R.id.call_number);
        findViewById(R.id.call_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hang-up ends the core's current call through the call manager and needs a
                // running core.
                if (LinphoneManager.getCore() != null) {
                    LinphoneManager.getCallManager().terminateCurrentCall();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Core core = LinphoneManager.getCore();
        mCall = core != null ? core.getCurrentCall() : null;
        // The call may have been answered before this screen came up: CallActivity has it then.
        if (mCall == null || !isDialling(mCall.getState())) {
            finish();
            return;
        }
        mNumber.setText(mCall.getRemoteAddress().getUsername());
        mListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // Any state outside the dialling ones, such as Connected, End or Error, closes the
                // screen. Other calls are ignored.
                if (call == mCall && !isDialling(state)) {
                    finish();
                }
            }
        };
        core.addListener(mListener);
    }

    /**
     * True only while the call is still being set up from this side. Connected and every later
     * state return false.
     */
    private static boolean isDialling(Call.State state) {
        return state == Call.State.OutgoingInit || state == Call.State.OutgoingProgress
                || state == Call.State.OutgoingRinging;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Core core = LinphoneManager.getCore();
        // mListener is null when initData finished early, and then there is nothing to remove.
        if (core != null && mListener != null) {
            core.removeListener(mListener);
        }
    }
}
