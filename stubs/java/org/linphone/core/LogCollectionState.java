// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: log collection switch.
package org.linphone.core;

public enum LogCollectionState {
    Disabled,
    Enabled
}
