/*
 * Holds one lazily created, shared choice of back-end environment and the base request and H5 URLs
 * it selects. The URL fields stay null until setEvironment runs, so it has to be called before the
 * getters are read; a crm.server system property, when set, then replaces both base URLs whatever
 * environment was chosen.
 */
package com.torsator.crm.netWork;

public class HttpConfig {
    public static final int PRODUCTION = 0;
    public static final int DEBUGPRE = 1;

    private static HttpConfig instane;
    private int evironment = PRODUCTION;
    private String baseRequestURL;
    private String baseH5URL;
    private String appsecret;

    public synchronized static HttpConfig getInstance() {
        if (instane == null) {
            instane = new HttpConfig();
        }
        return instane;
    }

    public int getEvironment() {
        return evironment;
    }

    public void setEvironment(int evironment) {
        this.evironment = evironment;
        // Any value other than DEBUGPRE, say 7, takes the production URLs, yet getEvironment keeps
        // returning 7.
        switch (evironment) {
            case DEBUGPRE:
                baseRequestURL = "http://203.0.113.10:6003";
                appsecret = "";
                baseH5URL = "https://api.service.example";
                break;
            case PRODUCTION:
            default:
                baseRequestURL = "https://api.service.example";
                appsecret = "";
                baseH5URL = "https://api.service.example";
                break;

        }
        // Points the app at the back end stand-in (stubs/server) for tests and ./run.
        String server = System.getProperty("crm.server");
        if (server != null) {
            baseRequestURL = server;
            baseH5URL = server;
        }
    }

    public String getBaseRequestURL() {
        return baseRequestURL;
    }

    public String getBaseH5URL() {
        return baseH5URL;
    }

    public String getAppsecret() {
        return appsecret;
    }


}
