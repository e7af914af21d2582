// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: one call, its direction, state and duration; no media flows.
package org.linphone.core;

import android.os.SystemClock;

public class Call {

    public enum State {
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        Connected,
        StreamsRunning,
        Error,
        End,
        Released
    }

    public enum Dir {
        Outgoing,
        Incoming
    }

    private final Core mCore;
    private final Dir mDir;
    private final Address mRemoteAddress;
    private State mState;
    private long mConnectedAt;
    private long mEndedAt;
    private boolean mRecording;

    Call(Core core, Dir dir, Address remoteAddress) {
        mCore = core;
        mDir = dir;
        mRemoteAddress = remoteAddress;
    }

    public Dir getDir() {
        return mDir;
    }

    public State getState() {
        return mState;
    }

    public Address getRemoteAddress() {
        return mRemoteAddress;
    }

    /**
     * Whole seconds since the call connected, frozen when it ends; 0 if it never connected.
     */
    public int getDuration() {
        if (mConnectedAt == 0) {
            return 0;
        }
        long end = mEndedAt != 0 ? mEndedAt : SystemClock.elapsedRealtime();
        return (int) ((end - mConnectedAt) / 1000);
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void startRecording() {
        if (isRunning()) {
            // Only a flag is set and no file is written, unlike the SDK, which records to the file
            // named in the call parameters.
            mRecording = true;
        }
    }

    public void stopRecording() {
        mRecording = false;
    }

    /**
     * Only a connected call carries DTMF; 0 when sent, -1 otherwise.
     */
    public int sendDtmf(char dtmf) {
        // The key is ignored and nothing is sent, unlike the SDK, which sends the digit to the far
        // end.
        return isRunning() ? 0 : -1;
    }

    public int accept() {
        if (mState != State.IncomingReceived) {
            return -1;
        }
        mCore.changeCallState(this, State.Connected, "Connected");
        return 0;
    }

    public int terminate() {
        if (isEnded()) {
            return -1;
        }
        mCore.changeCallState(this, State.End, "Call terminated");
        return 0;
    }

    void setState(State state) {
        mState = state;
        if (state == State.Connected && mConnectedAt == 0) {
            mConnectedAt = SystemClock.elapsedRealtime();
        }
        if ((state == State.End || state == State.Error) && mEndedAt == 0) {
            mEndedAt = SystemClock.elapsedRealtime();
        }
    }

    boolean isRunning() {
        return mState == State.Connected || mState == State.StreamsRunning;
    }

    boolean isEnded() {
        return mState == State.Error || mState == State.End || mState == State.Released;
    }
}
