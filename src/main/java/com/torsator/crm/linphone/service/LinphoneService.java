/*
 * Android service that ties the Linphone core's lifetime to its own. onCreate makes sure
 * LinphoneManager is set up, the first onStartCommand records this instance and starts the core,
 * and onDestroy destroys the manager and clears the instance. isReady is true only after a start
 * command has been handled and the manager holds a core. Removing the app's task ends all calls
 * and stops the service.
 */
package com.torsator.crm.linphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torsator.crm.linphone.manager.LinphoneManager;
import com.torsator.crm.untils.logUtils.LogUtil;

import org.linphone.core.Core;

public class LinphoneService extends Service {
    private static LinphoneService sInstance;
    /**
     * True when LinphoneManager reported not ready at onCreate and this service called getInstance
     * on it.
     */
    private boolean misLinphoneManagerOwned;

    public static synchronized boolean isReady() {
        return sInstance != null && LinphoneManager.getCore() != null;
    }

    public static LinphoneService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        misLinphoneManagerOwned = false;
        if (!LinphoneManager.isReady()) {

            // Called only for its side effect on the manager; the returned instance is discarded.
            LinphoneManager.getInstance();



            misLinphoneManagerOwned = true;
        }
        LogUtil.i("====Sip服务已经创建=====");


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Later start commands return early, so startCore runs once per instance; START_STICKY
        // asks the system to restart the service if it is killed.
        if (sInstance != null) {
            return START_STICKY;
        }

        sInstance = this;

        LinphoneManager.getInstance().startCore();

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Calls are ended before stopSelf, because onDestroy then destroys the manager that owns
        // the core.
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.terminateAllCalls();
        }

        stopSelf();
        super.onTaskRemoved(rootIntent);

        LogUtil.i("linphone", "sip服务已经关闭！！！");

    }

    @Override
    public void onDestroy() {
        LinphoneManager.getInstance().destroy();
        // Cleared after destroying the manager, so isReady turns false from here on.
        sInstance = null;
        super.onDestroy();
        LogUtil.i("linphone", "sip服务已经销毁！！！");
    }



}
