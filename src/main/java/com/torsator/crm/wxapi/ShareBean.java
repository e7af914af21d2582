/*
 * Public fields with no logic, named in snake_case like the keys of the response.
 */
package com.torsator.crm.wxapi;

/**
 * What /api/weixin_share returns for sharing a page to WeChat: title, description and the URL of
 * the thumbnail image.
 */
public class ShareBean {

    public String share_title;
    public String share_desc;
    public String share_image;
}
