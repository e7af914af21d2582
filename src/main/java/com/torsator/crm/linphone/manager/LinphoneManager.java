/*
 * Keeps one process-wide holder around the Linphone Core and reacts to its call events. The
 * constructor copies the bundled config files into app storage, builds the core and
 * account-creator listeners and registers itself as the shared instance. startCore must run next:
 * it creates the core from those files, starts it and drives it with a 20 ms timer that posts
 * iterate onto the main looper. Call-state callbacks open the incoming, outgoing or in-call page.
 * For outgoing calls made while isTask is set, they also control recording and write duration and
 * progress into the TelCallUtils call record. destroy undoes all of this and clears the shared
 * instance.
 */
package com.torsator.crm.linphone.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.linphone.SipErrorMessage;
import com.torsator.crm.linphone.activity.CallActivity;
import com.torsator.crm.linphone.activity.CallIncomingActivity;
import com.torsator.crm.linphone.activity.CallOutgoingActivity;
import com.torsator.crm.linphone.service.LinphoneService;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.AccountCreator;
import org.linphone.core.AccountCreatorListenerStub;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.Config;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.LogCollectionState;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.tools.Log;

/**
 * Initializes the Linphone core and reacts to call and registration state changes.
 */

public class LinphoneManager {
    /**
     * Set by the constructor, not only by getInstance, so constructing a manager directly also
     * replaces the shared instance; destroy clears it again.
     */
    private static LinphoneManager sInstance;

    private CallManager mCallManager;
    private Context mContext;
    /**
     * Stays null until startCore runs and again after destroy, so getCore can return null even
     * while an instance exists.
     */
    private Core mCore;
    private AndroidAudioManager mAudioManager;
    private CoreListenerStub mCoreListener;

    private AccountCreator mAccountCreator;
    private AccountCreatorListenerStub mAccountCreatorListener;

    private Handler mHandler;
    private Runnable mIterateRunnable;
    private Timer mTimer;
    /**
     * Only read for outgoing calls; cleared here when a call comes in and after an outgoing task
     * call is released.
     */
    public boolean isTask;

    public static synchronized LinphoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new LinphoneManager(MyApplication.getContext());
        }

        return sInstance;
    }

    /**
     * Returns null when no instance exists, and otherwise the instance's core, which is itself
     * null before startCore.
     */
    public static Core getCore() {
        if (isReady()) {
            return sInstance.mCore;
        } else {
            return null;
        }
    }

    public static boolean isReady() {
        return sInstance != null;
    }

    public LinphoneManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());

        String basePath = context.getFilesDir().getAbsolutePath();
        Factory.instance().setLogCollectionPath(basePath);
        Factory.instance().enableLogCollection(LogCollectionState.Disabled);
        Factory.instance().setDebugMode(false, context.getString(R.string.app_name));

        try {
            // The default config is copied only when the user file is missing, which keeps earlier
            // changes; the factory config is overwritten on every construction.
            copyIfNotExist(R.raw.linphonerc_default, basePath + "/.linphonerc");
            copyFromPackage(R.raw.linphonerc_factory, "linphonerc");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        mCoreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state,
                                           String message) {
                LogUtil.e("sipState:" + state + "  sipMessage:" + message, null);
                if (state == Call.State.IncomingReceived) {
                    isTask = false;
                    LogUtil.d("===============sip:来电==============");
                    PageManager.getInstance().startActivity(CallIncomingActivity.class);
                } else if (state == Call.State.OutgoingProgress) {
                    LogUtil.d("===============sip:正在拨号中==============");
                    PageManager.getInstance().startActivity(CallOutgoingActivity.class);
                } else if (state == Call.State.Connected) {
                    LogUtil.d("===============sip:通话已接通==============");
                    // Recording and the connected status are applied only to outgoing calls made
                    // while isTask is set; an incoming call has already cleared that flag.
                    if (call.getDir() == Call.Dir.Outgoing && isTask) {
                        if (!call.isRecording() && CacheUtils.isAutoRecord(mContext))
                            call.startRecording();
                        if (TelCallUtils.getInstense().getCallBean() != null) {
                            TelCallUtils.getInstense().getCallBean().setCall_status(1);
                        }
                    }
                    PageManager.getInstance().startActivity(CallActivity.class);
                } else if (state == Call.State.End || state == Call.State.Released) {
                    LogUtil.d("===============sip:通话已挂断==============");
                    EventBusUtils.post(new EventBusUtils.EventMessage<>("", 131));
                    if (call.getDir() == Call.Dir.Outgoing && isTask) {
                        // The call record is only finalised on Released, so duration, progress and
                        // the database update happen once per call.
                        if (state == Call.State.Released) {
                            LogUtil.d("===============sip:更新通话状态==============");
                            if (call.isRecording())
                                call.stopRecording();
                            if (TelCallUtils.getInstense().getCallBean() != null) {
                                TelCallUtils.getInstense().getCallBean().setCall_period(call.getDuration());
                                TelCallUtils.getInstense().getCallBean().setProgress(1);
                                TelCallUtils.getInstense().updateDb();
                                // Depending on isFollow, the finished record is either posted as
                                // event 886 or its follow-up status is uploaded.
                                if (!TelCallUtils.getInstense().isFollow) {
                                    EventBusUtils.post(new EventBusUtils.EventMessage<>(TelCallUtils.getInstense().getCallBean(), 886));
                                } else {
                                    TelCallUtils.getInstense().uploadFollowStatus();
                                }

                            } else {
                                EventBusUtils.post(new EventBusUtils.EventMessage<>("", 131));
                            }
                            isTask = false;
                        }
                    }

                    PageManager.getInstance().finishCallActivity();
                } else if (state == Call.State.Error) {
                    LogUtil.e("===============sip:拨打出现错误==============\n" + message, null);
                    ProxyConfig defaultProxyConfig = core.getDefaultProxyConfig();
                    // Without a default proxy config, or with one not in the Ok state, a
                    // registration failure toast is shown in place of the mapped SIP error.
                    if (defaultProxyConfig == null || defaultProxyConfig.getState() != RegistrationState.Ok) {
                        ToastUtils.showShort("网络电话注册失败");
                    } else {
                        ToastUtils.showShort(SipErrorMessage.mapErrorMessage(message));
                    }
                }
            }
            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
                // Registration changes are only logged here; they do not change any state in this
                // class.
                switch (state) {
                    case Ok:
                        LogUtil.d("sip设置初始化成功");
                        break;
                    case None:
                    case Cleared:
                        LogUtil.e("sip断开", null);
                        break;
                    case Failed:
                        LogUtil.e("sip连接失败", null);
                        break;
                    case Progress:
                        LogUtil.d("sip初始化中");
                        break;
                    default:
                        break;
                }
            }
        };

        mAccountCreatorListener = new AccountCreatorListenerStub() {
            @Override
            public void onIsAccountExist(AccountCreator accountCreator, AccountCreator.Status status, String resp) {
                // When the account exists, the creator is asked next whether it is linked.
                if (status.equals(AccountCreator.Status.AccountExist)) {
                    accountCreator.isAccountLinked();
                }
            }

            @Override
            public void onLinkAccount(AccountCreator accountCreator, AccountCreator.Status status, String resp) {
                status.equals(AccountCreator.Status.AccountNotLinked);
            }

            @Override
            public void onIsAccountLinked(AccountCreator accountCreator, AccountCreator.Status status, String resp) {
                status.equals(AccountCreator.Status.AccountNotLinked);
            }
        };

        sInstance = this;
    }

    public void startCore() {
        String basePath = mContext.getFilesDir().getAbsolutePath();
        // The first path is the user's writable config and the second the factory config, matching
        // the two files copied in the constructor.
        mCore = Factory.instance().createCore(basePath + "/.linphonerc", basePath + "/linphonerc", mContext);
        mCore.addListener(mCoreListener);
        configureCore();

        mCore.start();

        mIterateRunnable = new Runnable() {
            @Override
            public void run() {
                // The null check covers an iteration that is already queued on the handler when
                // destroy sets mCore to null.
                if (mCore != null) {
                    mCore.iterate();
                }
            }
        };

        TimerTask lTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread only posts the runnable, so every iterate call on the
                        // core happens on the main looper.
                        mHandler.post(mIterateRunnable);
                    }
                };

        // Iterate the core on the main thread every 20 ms
        mTimer = new Timer("Linphone scheduler");
        mTimer.schedule(lTask, 0, 20);

        initManmager();
    }

    /**
     * Managers are built once and reused across startCore calls; until startCore runs,
     * getCallManager and getAudioManager return null.
     */
    private synchronized void initManmager() {
        if (mAudioManager == null) {
            mAudioManager = new AndroidAudioManager(mContext);
        }
        if (mCallManager == null) {
            mCallManager = new CallManager(mContext);
        }
    }

    /**
     * Replaces the context used by later config reads, file copies and core creation.
     */
    public void updateContext(Context context) {
        mContext = context;
    }

    /**
     * Goes through getInstance, so it creates the shared instance if none exists.
     */
    public static synchronized CallManager getCallManager() {
        return getInstance().mCallManager;
    }

    public static synchronized AndroidAudioManager getAudioManager() {
        return getInstance().mAudioManager;
    }

    public AuthInfo getAuthInfo(ProxyConfig config) {
        if (config == null)
            return null;
        Address identity = config.getIdentityAddress();
        // The lookup passes a null realm and uses the identity's username and domain; a null
        // config returns null before mCore is touched.
        return mCore.findAuthInfo(null, identity.getUsername(), identity.getDomain());
    }


    public static String getDisplayableAddress(Address address) {
        String result;
        String scheme = "sip";
        String username = address.getUsername();
        String domain = address.getDomain();
        result = scheme + ":" + username + "@" + domain;
        return result;
    }

    public AccountCreator getAccountCreator() {
        if (mAccountCreator == null) {
            // Created once, on first use, and reused afterwards; this needs a started core, and
            // the URL comes from the xmlrpc_url key in the assistant section, or null when absent.
            mAccountCreator = mCore.createAccountCreator(getXmlrpcUrl());
            mAccountCreator.setListener(mAccountCreatorListener);
        }
        return mAccountCreator;
    }

    private String getXmlrpcUrl() {
        String xmlrpcUrl = null;
        if (getConfig() == null) return null;
        xmlrpcUrl = getConfig().getString("assistant", "xmlrpc_url", null);
        return xmlrpcUrl;
    }

    /**
     * Sources are tried in order: the running core's config first; then, without a ready service,
     * the user file if it exists or else the bundled default read line by line into a string; with
     * a ready service but no core, the user file path.
     */
    private Config getConfig() {
        if (mCore != null) {
            return mCore.getConfig();
        }
        // Without a running service, read the config from the file or the bundled default
        if (!LinphoneService.isReady()) {
            File linphonerc = new File(mContext.getFilesDir().getAbsolutePath() + "/.linphonerc");
            if (linphonerc.exists()) {
                return Factory.instance().createConfig(linphonerc.getAbsolutePath());
            } else if (mContext != null) {
                InputStream inputStream = mContext.getResources().openRawResource(R.raw.linphonerc_default);
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                StringBuilder text = new StringBuilder();
                try {
                    while (( line = buffreader.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                } catch (IOException e) {
                    Log.e(e);
                }
                return Factory.instance().createConfigFromString(text.toString());
            }
        } else {
            return Factory.instance().createConfig(mContext.getFilesDir().getAbsolutePath() + "/.linphonerc");
        }
        return null;
    }

    private void copyIfNotExist(int ressourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            // Only the file name is passed on, because openFileOutput writes into the files
            // directory, the same directory that basePath points to; for basePath + "/.linphonerc"
            // the copy lands at that same path.
            copyFromPackage(ressourceId, lFileToCopy.getName());
        }
    }

    private void copyFromPackage(int ressourceId, String target) throws IOException {
        // Mode 0 is private mode, so an existing file with this name is overwritten rather than
        // appended to.
        FileOutputStream lOutputStream = mContext.openFileOutput(target, 0);
        InputStream lInputStream = mContext.getResources().openRawResource(ressourceId);
        int readByte;
        // Each read may fill less than the buffer, so only readByte bytes are written on each
        // pass.
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    private void configureCore() {
        String basePath = mContext.getFilesDir().getAbsolutePath();
        String userCerts = basePath + "/user-certs";
        File f = new File(userCerts);
        if (!f.exists()) {
            // A failed mkdir is only logged; the path is still handed to the core below.
            if (!f.mkdir()) {
                LogUtil.e(userCerts + " can't be created.", null);
            }
        }
        mCore.setUserCertificatesPath(userCerts);
    }

    public synchronized void destroy() {
        // The timer is cancelled first so that no more iterate calls are posted while the core is
        // being stopped.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mCore != null) {
            mCore.removeListener(mCoreListener);
            mCore.stop();
            mCore = null;
        }

        if (mAudioManager != null) {
            mAudioManager.destroy();
        }

        // After this, getCore returns null and isReady is false, and the next getInstance call
        // builds a new manager.
        sInstance = null;
    }

    public static synchronized void ensureServiceIsRunning() {
        // startService throws IllegalStateException when the app is not allowed to start a
        // service, as on newer Android versions while in the background; the error is logged and
        // no start is retried.
        if (!LinphoneService.isReady()) {
            try {
                MyApplication.getContext().startService(new Intent().setClass(MyApplication.getContext(), LinphoneService.class));
            } catch (IllegalStateException ise) {
                LogUtil.e("Linphone", "LinphoneManager启动linPhone服务失败" + ise.getLocalizedMessage(), null);
                ise.printStackTrace();
            }

        }
    }
}
