/*
 * Shows the connected call and updates its duration once a second while the screen is visible.
 * initData takes the core's current call and registers a core listener that closes the screen when
 * that call ends, fails or is released. onResume and onPause start and stop the ticker on the
 * main-thread handler, and onDestroy removes the listener. If there is no call at start, the
 * screen closes at once and neither the listener nor the ticker is set up.
 */
package com.torsator.crm.linphone.activity;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.linphone.manager.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * In-call screen for the connected call: the other party, the running duration and a hang-up
 * button. Closes when the call ends.
 */
public class CallActivity extends BaseActivity {
    private TextView mNumber;
    private TextView mDuration;
    /**
     * The call this screen was opened for. Listener events are compared against it by reference,
     * so other calls are ignored.
     */
    private Call mCall;
    private CoreListenerStub mListener;
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself every 1000 ms, so one tick stays pending until onPause removes it.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            int seconds = mCall.getDuration();
            // The duration in seconds is split into minutes and seconds: 125 shows "02:05".
            // Minutes are not capped at 59, so 3725 shows "62:05".
            mDuration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("通话中");
        mNumber = (TextView) findViewById(R.id.call_number);
        mDuration = (TextView) findViewById(R.id.call_duration);
        findViewById(R.id.call_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only acts while a core exists, and terminateCurrentCall ends whatever
                // call is current at that moment.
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
        if (mCall == null) {
            finish();
            return;
        }
        mNumber.setText(mCall.getRemoteAddress().getUsername());
        mListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // The reference check keeps state changes of other calls from closing this screen.
                if (call == mCall && (state == Call.State.End || state == Call.State.Error
                        || state == Call.State.Released)) {
                    finish();
                }
            }
        };
        core.addListener(mListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCall is null when initData bailed out, so the ticker is never started on a screen that
        // is already finishing.
        if (mCall != null) {
            mHandler.post(mTicker);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callbacks breaks the self-reposting loop. Without this, the handler would
        // keep updating a hidden screen.
        mHandler.removeCallbacks(mTicker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Core core = LinphoneManager.getCore();
        // mListener stays null when initData returned early, and in that case nothing was
        // registered.
        if (core != null && mListener != null) {
            core.removeListener(mListener);
        }
    }
}
