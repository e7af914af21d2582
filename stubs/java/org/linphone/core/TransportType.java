// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: SIP transports.
package org.linphone.core;

public enum TransportType {
    Udp,
    Tcp,
    Tls
}
