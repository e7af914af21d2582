// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: a SIP address (display name, user, domain).
package org.linphone.core;

public class Address {
    private String mDisplayName;
    private final String mUsername;
    private final String mDomain;

    Address(String displayName, String username, String domain) {
        mDisplayName = displayName;
        mUsername = username;
        mDomain = domain;
    }

    /**
     * Parses "sip:user@domain" (the scheme is optional); null when the user or the domain is
     * missing.
     */
    static Address parse(String uri) {
        String s = uri.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        // A URI with no user part, such as sip:example.org, gives null here, though the SDK parses
        // it.
        if (at <= 0 || at == s.length() - 1) {
            return null;
        }
        return new Address(null, s.substring(0, at), s.substring(at + 1));
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getDomain() {
        return mDomain;
    }
}
