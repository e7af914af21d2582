// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: keeps accounts, credentials, calls and listeners; iterate() steps registrations and calls, as no SIP server or far end exists.
package org.linphone.core;

import android.media.AudioManager;
import android.media.ToneGenerator;

import org.linphone.core.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class Core {
    private final Config mConfig;
    private final List<CoreListenerStub> mListeners = new ArrayList<>();
    private final List<ProxyConfig> mProxyConfigs = new ArrayList<>();
    private final List<AuthInfo> mAuthInfos = new ArrayList<>();
    private final List<Call> mCalls = new ArrayList<>();
    private ProxyConfig mDefaultProxyConfig;
    private String mUserCertificatesPath;
    private boolean mStarted;
    private ToneGenerator mToneGenerator;

    Core(Config config) {
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    public void addListener(CoreListenerStub listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(CoreListenerStub listener) {
        mListeners.remove(listener);
    }

    public void setUserCertificatesPath(String path) {
        // The path is only stored; nothing here reads or writes certificates there.
        mUserCertificatesPath = path;
    }

    public void start() {
        // Only a flag is set and nothing touches the network, so registration and call states
        // change only when iterate is called.
        mStarted = true;
    }

    /**
     * Ends every call, unregisters every account and releases the tone player.
     */
    public void stop() {
        terminateAllCalls();
        for (Call call : new ArrayList<>(mCalls)) {
            mCalls.remove(call);
            changeCallState(call, Call.State.Released, "Call released");
        }
        for (ProxyConfig cfg : new ArrayList<>(mProxyConfigs)) {
            if (cfg.getState() == RegistrationState.Ok || cfg.getState() == RegistrationState.Progress) {
                changeRegistrationState(cfg, RegistrationState.Cleared, "Unregistration done");
            }
        }
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        mStarted = false;
    }

    /**
     * One step per call: an enabled account goes None/Cleared -> Progress -> Ok, a disabled one
     * is cleared; an outgoing call rings, then the far end answers; an ended call is released.
     */
    public void iterate() {
        if (!mStarted) {
            return;
        }
        for (ProxyConfig cfg : new ArrayList<>(mProxyConfigs)) {
            if (cfg.isEditing()) {
                continue;
            }
            RegistrationState state = cfg.getState();
            if (cfg.registerEnabled()) {
                // No REGISTER is sent: Progress and Ok each take one iterate call, and
                // registration never fails here, whatever the server or credentials.
                if (state == RegistrationState.None || state == RegistrationState.Cleared) {
                    changeRegistrationState(cfg, RegistrationState.Progress, "Registration in progress");
                } else if (state == RegistrationState.Progress) {
                    changeRegistrationState(cfg, RegistrationState.Ok, "Registration successful");
                }
            } else if (state == RegistrationState.Ok || state == RegistrationState.Progress) {
                changeRegistrationState(cfg, RegistrationState.Cleared, "Unregistration done");
            }
        }
        for (Call call : new ArrayList<>(mCalls)) {
            switch (call.getState()) {
                case OutgoingProgress:
                    changeCallState(call, Call.State.OutgoingRinging, "Remote ringing");
                    break;
                case OutgoingRinging:
                    changeCallState(call, Call.State.Connected, "Connected");
                    break;
                case Connected:
                    changeCallState(call, Call.State.StreamsRunning, "Streams running");
                    break;
                case Error:
                case End:
                    mCalls.remove(call);
                    changeCallState(call, Call.State.Released, "Call released");
                    break;
                default:
                    break;
            }
        }
    }

    public void addAuthInfo(AuthInfo info) {
        if (info != null && !mAuthInfos.contains(info)) {
            mAuthInfos.add(info);
        }
    }

    public void removeAuthInfo(AuthInfo info) {
        mAuthInfos.remove(info);
    }

    public AuthInfo findAuthInfo(String realm, String username, String domain) {
        for (AuthInfo info : mAuthInfos) {
            if (info.matches(realm, username, domain)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Registration starts on the next iterate after the core is started; -1 if null or already
     * added.
     */
    public int addProxyConfig(ProxyConfig cfg) {
        if (cfg == null || mProxyConfigs.contains(cfg)) {
            return -1;
        }
        mProxyConfigs.add(cfg);
        cfg.mCore = this;
        return 0;
    }

    /**
     * A registered account is cleared at once; removing the default leaves no default.
     */
    public void removeProxyConfig(ProxyConfig cfg) {
        if (!mProxyConfigs.remove(cfg)) {
            return;
        }
        if (cfg == mDefaultProxyConfig) {
            mDefaultProxyConfig = null;
        }
        if (cfg.getState() == RegistrationState.Ok || cfg.getState() == RegistrationState.Progress) {
            changeRegistrationState(cfg, RegistrationState.Cleared, "Unregistration done");
        }
    }

    public ProxyConfig[] getProxyConfigList() {
        return mProxyConfigs.toArray(new ProxyConfig[0]);
    }

    public ProxyConfig getDefaultProxyConfig() {
        return mDefaultProxyConfig;
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        mDefaultProxyConfig = cfg;
    }

    public AccountCreator createAccountCreator(String xmlrpcUrl) {
        return new AccountCreator(xmlrpcUrl);
    }

    /**
     * "sip:user@domain" or "user@domain" as given; a bare number goes to the default account's
     * domain. Null when empty, unparsable, or a bare number with no default account.
     */
    public Address interpretUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String text = url.trim();
        if (text.startsWith("sip:") || text.indexOf('@') >= 0) {
            return Address.parse(text);
        }
        if (mDefaultProxyConfig == null) {
            return null;
        }
        return new Address(null, text, mDefaultProxyConfig.getIdentityAddress().getDomain());
    }

    /**
     * Calls go out through the default account: without a registered one the call fails with
     * "Service Unavailable". Null while the core is not started.
     */
    public Call inviteAddress(Address address) {
        if (!mStarted || address == null) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Outgoing, address);
        mCalls.add(call);
        changeCallState(call, Call.State.OutgoingInit, "Starting outgoing call");
        // The SDK can place a call with no registered account by sending the INVITE straight to
        // the address; here that case always ends in Error.
        if (mDefaultProxyConfig == null || mDefaultProxyConfig.getState() != RegistrationState.Ok) {
            changeCallState(call, Call.State.Error, "Service Unavailable");
        } else {
            changeCallState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        }
        return call;
    }

    /**
     * Stands in for the far end: an incoming call from this address rings while the core is
     * started (read as interpretUrl reads it). Null otherwise.
     */
    public Call receiveCall(String from) {
        // The SDK has no such method; its incoming calls arrive from the network.
        Address address = interpretUrl(from);
        if (!mStarted || address == null) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Incoming, address);
        mCalls.add(call);
        changeCallState(call, Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    /**
     * The most recent call that has not ended, or null.
     */
    public Call getCurrentCall() {
        for (int i = mCalls.size() - 1; i >= 0; i--) {
            if (!mCalls.get(i).isEnded()) {
                return mCalls.get(i);
            }
        }
        return null;
    }

    public void terminateAllCalls() {
        for (Call call : new ArrayList<>(mCalls)) {
            call.terminate();
        }
    }

    /**
     * Plays the key's tone locally; a negative duration plays until stopDtmf.
     */
    public int playDtmf(char dtmf, int duration) {
        int tone = toneFor(dtmf);
        if (tone < 0) {
            return -1;
        }
        if (mToneGenerator == null) {
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
            } catch (RuntimeException e) {
                Log.e(e);
                return -1;
            }
        }
        mToneGenerator.startTone(tone, duration);
        return 0;
    }

    public void stopDtmf() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }

    private static int toneFor(char dtmf) {
        if (dtmf >= '0' && dtmf <= '9') {
            return ToneGenerator.TONE_DTMF_0 + (dtmf - '0');
        }
        switch (Character.toUpperCase(dtmf)) {
            case '*':
                return ToneGenerator.TONE_DTMF_S;
            case '#':
                return ToneGenerator.TONE_DTMF_P;
            case 'A':
                return ToneGenerator.TONE_DTMF_A;
            case 'B':
                return ToneGenerator.TONE_DTMF_B;
            case 'C':
                return ToneGenerator.TONE_DTMF_C;
            case 'D':
                return ToneGenerator.TONE_DTMF_D;
            default:
                return -1;
        }
    }

    void changeCallState(Call call, Call.State state, String message) {
        call.setState(state);
        for (CoreListenerStub listener : new ArrayList<>(mListeners)) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }

    private void changeRegistrationState(ProxyConfig cfg, RegistrationState state, String message) {
        cfg.setState(state);
        for (CoreListenerStub listener : new ArrayList<>(mListeners)) {
            listener.onRegistrationStateChanged(this, cfg, state, message);
        }
    }
}
