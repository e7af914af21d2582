/*
 * Plain public-field holder for SIP account connection strings and extension credentials; it has
 * no methods.
 */
package com.torsator.crm.home.model;

public class SipAccountBean {

    public String sip_uri;
    public String extension_account;
    public String extension_pwd;
    public String wss_url;
    public String ice_servers;
    public String fs_ip;
}
