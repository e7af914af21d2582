/*
 * Holds one SIP account's server address, port, credentials and status, alongside a linphone
 * ProxyConfig for it.
 */
package com.torsator.crm.mine.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.linphone.core.ProxyConfig;

public class SipConfigBean {

    /**
     * The JSON key "default" is a Java keyword, so fastjson maps it onto is_default.
     */
    @JSONField(name = "default")
    public int is_default;
    public String prefix;
    public String account;
    public String sip_name;
    public String id;
    public String passwd;
    public String port;
    public String note;
    public String ip;
    public String uid;

    public int status;

    public ProxyConfig proxyConfig;
}
