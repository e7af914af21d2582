// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: registration states of a proxy config.
package org.linphone.core;

public enum RegistrationState {
    None,
    Progress,
    Ok,
    Cleared,
    Failed
}
