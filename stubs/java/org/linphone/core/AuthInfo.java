// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: credentials the core keeps for an account.
package org.linphone.core;

public class AuthInfo {
    final String mUsername;
    final String mUserid;
    final String mPassword;
    final String mHa1;
    final String mRealm;
    final String mDomain;

    AuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        mUsername = username;
        mUserid = userid;
        mPassword = passwd;
        mHa1 = ha1;
        mRealm = realm;
        mDomain = domain;
    }

    /**
     * A null realm or domain on either side matches anything.
     */
    boolean matches(String realm, String username, String domain) {
        if (mUsername == null || !mUsername.equals(username)) {
            return false;
        }
        if (realm != null && mRealm != null && !mRealm.equals(realm)) {
            return false;
        }
        return domain == null || mDomain == null || mDomain.equals(domain);
    }
}
