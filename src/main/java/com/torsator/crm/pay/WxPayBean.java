/*
 * Fields of a server prepay response, parsed by fastjson and copied into a PayReq by PayTool.
 */
package com.torsator.crm.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付bean  json数据使用fastjson解析自动生成，不是规范的json，不是标准的变量名称，和Wx需要请求的参数有出入，仅供解析
 */
public class WxPayBean {

    public String appid;
    public String nonce_str;
    /**
     * Maps the JSON key "package", which is a Java keyword.
     */
    @JSONField(name = "package")
    public String packageValue;
    public String partnerid;
    public String prepay_id;
    public String sign;
    public String timestamp;

}
