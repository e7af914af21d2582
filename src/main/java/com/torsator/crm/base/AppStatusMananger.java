/*
 * Holds one process-wide status flag in a lazily created singleton. The flag starts at
 * STATUS_FORCE_KILLED and changes only through setAppStatus.
 */
package com.torsator.crm.base;

/**
 * Whether this process went through the app's launch flow. A process the system restarted to
 * restore a page keeps the default STATUS_FORCE_KILLED; the splash page sets STATUS_NORMAL, and
 * BaseActivity sends any page created while the status is still -1 back to the splash page.
 */
public class AppStatusMananger {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;

    private static AppStatusMananger instance;
    private int appStatus = STATUS_FORCE_KILLED;

    private AppStatusMananger() {
    }

    /**
     * Synchronized so that two threads calling first at the same moment still share a single
     * instance. The appStatus field itself is read and written without any lock.
     */
    public static synchronized AppStatusMananger getInstance() {
        if (instance == null) {
            instance = new AppStatusMananger();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
