// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: one SIP account and its registration state.
package org.linphone.core;

public class ProxyConfig {
    private final Address mIdentity;
    private boolean mRegisterEnabled = true;
    private boolean mEditing;
    private RegistrationState mState = RegistrationState.None;
    /**
     * The core it was added to; kept after removal so findAuthInfo still answers.
     */
    Core mCore;

    ProxyConfig(Address identity) {
        mIdentity = identity;
    }

    public Address getIdentityAddress() {
        return mIdentity;
    }

    public RegistrationState getState() {
        return mState;
    }

    void setState(RegistrationState state) {
        mState = state;
    }

    /**
     * Changes made between edit() and done() are left alone by the core until done().
     */
    public void edit() {
        mEditing = true;
    }

    public void enableRegister(boolean enable) {
        mRegisterEnabled = enable;
    }

    public int done() {
        mEditing = false;
        return 0;
    }

    boolean isEditing() {
        return mEditing;
    }

    boolean registerEnabled() {
        return mRegisterEnabled;
    }

    public AuthInfo findAuthInfo() {
        if (mCore == null) {
            return null;
        }
        return mCore.findAuthInfo(null, mIdentity.getUsername(), mIdentity.getDomain());
    }
}
