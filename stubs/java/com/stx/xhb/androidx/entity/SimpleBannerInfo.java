// Stand-in for XBanner (com.github.xiaohaibin:XBanner), which no registry serves here: one banner item; its URL is what the page loads.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
