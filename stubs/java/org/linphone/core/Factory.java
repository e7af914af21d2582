// Stand-in for linphone-sdk-android (org.linphone.core), a native SIP stack that no registry serves here: the entry point that makes cores, configs and auth infos.
package org.linphone.core;

import android.content.Context;

import java.io.File;

public class Factory {
    private static Factory sInstance;

    private boolean mDebugEnabled;
    private String mDebugTag = "Linphone";
    private LogCollectionState mLogCollection = LogCollectionState.Disabled;
    private String mLogCollectionPath;

    public static synchronized Factory instance() {
        if (sInstance == null) {
            sInstance = new Factory();
        }
        return sInstance;
    }

    /**
     * The user config overrides the factory config; either file may be missing.
     */
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        Config config = new Config();
        config.readFile(factoryConfigPath);
        config.readFile(configPath);
        return new Core(config);
    }

    public Config createConfig(String path) {
        Config config = new Config();
        config.readFile(path);
        return config;
    }

    public Config createConfigFromString(String data) {
        Config config = new Config();
        config.readString(data);
        return config;
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }

    public synchronized void setDebugMode(boolean enable, String tag) {
        mDebugEnabled = enable;
        if (tag != null) {
            mDebugTag = tag;
        }
    }

    public synchronized void enableLogCollection(LogCollectionState state) {
        mLogCollection = state;
    }

    public synchronized void setLogCollectionPath(String path) {
        mLogCollectionPath = path;
    }

    public synchronized boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    public synchronized String getDebugTag() {
        return mDebugTag;
    }

    /**
     * The file collected logs go to, or null while collection is disabled or has no folder.
     */
    public synchronized String getLogCollectionFile() {
        if (mLogCollection != LogCollectionState.Enabled || mLogCollectionPath == null) {
            return null;
        }
        return new File(mLogCollectionPath, "linphone.log").getAbsolutePath();
    }
}
