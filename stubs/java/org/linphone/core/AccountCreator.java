// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: builds a proxy config from account fields; no account server is reachable.
package org.linphone.core;

public class AccountCreator {

    public enum Status {
        RequestFailed,
        AccountExist,
        AccountNotLinked
    }

    private final String mXmlrpcUrl;
    private AccountCreatorListenerStub mListener;
    private String mUsername;
    private String mDomain;
    private String mPassword;
    private TransportType mTransport = TransportType.Udp;
    private String mDisplayName;

    AccountCreator(String xmlrpcUrl) {
        mXmlrpcUrl = xmlrpcUrl;
    }

    public void setListener(AccountCreatorListenerStub listener) {
        mListener = listener;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setTransport(TransportType transport) {
        mTransport = transport;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * The link check needs the account server at the xmlrpc url, which cannot be reached from
     * here: the request fails at once and the listener is not called.
     */
    public Status isAccountLinked() {
        return Status.RequestFailed;
    }

    /**
     * Builds (does not add) a proxy config for the username and domain set; null when either is
     * missing.
     */
    public ProxyConfig createProxyConfig() {
        if (mUsername == null || mUsername.isEmpty() || mDomain == null || mDomain.isEmpty()) {
            return null;
        }
        // Password and transport are ignored here, and nothing is added to a core; the SDK also
        // adds the auth info and the proxy config to the core.
        return new ProxyConfig(new Address(mDisplayName, mUsername, mDomain));
    }
}
