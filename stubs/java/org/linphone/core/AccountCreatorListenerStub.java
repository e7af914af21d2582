// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: account creator listener whose callbacks do nothing until overridden.
package org.linphone.core;

public class AccountCreatorListenerStub {

    public void onIsAccountExist(AccountCreator creator, AccountCreator.Status status, String resp) {
    }

    public void onLinkAccount(AccountCreator creator, AccountCreator.Status status, String resp) {
    }

    public void onIsAccountLinked(AccountCreator creator, AccountCreator.Status status, String resp) {
    }
}
