/*
 * Centre popup that shows the ads passed in at construction in a banner. onCreate sets the image
 * loader before giving the data to the banner, and registers a click handler that opens http links
 * in the app's web page. It also wires the close button to dismiss.
 */
package com.torsator.crm.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torsator.crm.R;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.home.model.BannerBean;
import com.torsator.crm.untils.PageManager;
import com.lxj.xpopup.core.CenterPopupView;
import com.stx.xhb.androidx.XBanner;

import java.util.List;

/**
 * Home screen pop-up ad: the ads in a banner, a tap opens the ad's link, close dismisses.
 */
public class HomePopAdView extends CenterPopupView {

    /**
     * Each entry becomes a banner model, and both banner callbacks cast the model back to
     * BannerBean.
     */
    private List<BannerBean> ads;

    public HomePopAdView(Context context, List<BannerBean> ads) {
        super(context);
        this.ads = ads;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_home_ad;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        XBanner banner = findViewById(R.id.banner);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerBean item = (BannerBean) model;
                // Loads image_url into the banner's item view, which this cast requires to be an
                // ImageView.
                Glide.with(getContext()).load(item.image_url).into((ImageView) view);
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerBean item = (BannerBean) model;
                // Same rule as the banner on the mine page: only http(s) links open.
                if (item.jump_url != null && item.jump_url.startsWith("http")) {
                    // Dismissed before the web page starts, so the popup is not left over the
                    // screen on return.
                    dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("URLKEY", item.jump_url);
                    PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
                }
            }
        });
        // Data is set after the loader and click listener, so every page the banner builds already
        // has both.
        banner.setBannerData(ads);
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
