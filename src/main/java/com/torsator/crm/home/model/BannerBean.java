/*
 * Banner entry whose image_url is what getXBannerUrl hands XBanner to load; jump_url is only
 * stored.
 */
package com.torsator.crm.home.model;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

public class BannerBean extends SimpleBannerInfo {
    public String image_url;
    public String jump_url;

    @Override
    public Object getXBannerUrl() {
        return image_url;
    }
}
