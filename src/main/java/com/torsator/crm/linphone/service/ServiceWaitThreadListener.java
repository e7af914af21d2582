/*
 * Declares one no-argument callback, onServiceReady, for implementers.
 */
package com.torsator.crm.linphone.service;

public interface ServiceWaitThreadListener {
    public void onServiceReady();
}
