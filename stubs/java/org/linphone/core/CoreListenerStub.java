// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: core listener whose callbacks do nothing until overridden.
package org.linphone.core;

public class CoreListenerStub {

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }
}
