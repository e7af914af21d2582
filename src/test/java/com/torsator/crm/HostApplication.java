/*
 * Starts the androidx.startup InitializationProvider, which starts WorkManager, before
 * MyApplication.onCreate runs, because Robolectric does not create the manifest's providers
 * itself.
 */
package com.torsator.crm;

import androidx.startup.InitializationProvider;

import com.torsator.crm.base.MyApplication;

import org.robolectric.Robolectric;

/**
 * MyApplication as Android starts it: the manifest's content providers (androidx.startup, which
 * starts WorkManager) are created before Application.onCreate. Robolectric doesn't install them.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        // The authority must match the manifest's provider entry, package name plus
        // ".androidx-startup". It has to run before super.onCreate so that anything MyApplication
        // sets up can already use the work started by the provider.
        Robolectric.setupContentProvider(InitializationProvider.class, getPackageName() + ".androidx-startup");
        super.onCreate();
    }
}
