/*
 * Sets the device audio mode to follow call state. The constructor registers a listener on
 * LinphoneManager's core. Starting, receiving or connecting a call sets communication mode, and an
 * ending call restores normal mode once no current call is left. destroy unregisters the listener
 * and forces normal mode.
 */
package com.torsator.crm.linphone.manager;

import android.content.Context;
import android.media.AudioManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * Puts the device audio in communication mode while a call is up and back to normal when the
 * last call ends or the manager is destroyed.
 */
public class AndroidAudioManager {
    private AudioManager mAudioManager;
    private Core mCore;
    private CoreListenerStub mListener;

    public AndroidAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // Connected is included as well as the two starting states, so the mode is also
                // set for a call whose start this listener did not see.
                if (state == Call.State.OutgoingInit || state == Call.State.IncomingReceived
                        || state == Call.State.Connected) {
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else if ((state == Call.State.End || state == Call.State.Error
                        || state == Call.State.Released) && core.getCurrentCall() == null) {
                    // Normal mode returns only when no current call remains, so ending one of two
                    // calls keeps communication mode.
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        };
        // Built by LinphoneManager right after its core starts, so the core is there to listen to.
        mCore = LinphoneManager.getCore();
        // Without a core no listener is registered, and destroy then only resets the mode.
        if (mCore != null) {
            mCore.addListener(mListener);
        }
    }

    public void destroy() {
        if (mCore != null) {
            mCore.removeListener(mListener);
            // Clearing mCore makes a second destroy skip the removal, while the mode is still
            // reset every time.
            mCore = null;
        }
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
