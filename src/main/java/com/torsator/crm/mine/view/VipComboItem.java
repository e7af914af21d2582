/*
 * Card view for one VIP package option. setComboBean fills the title, a price whose fractional
 * part and unit are shrunk, a logo, a subtitle and description split from memo, and a recommend
 * badge. setSel swaps the card background between a selected and an unselected style. Every
 * constructor binds the views in init, so both methods work any time after construction. The sel
 * field holds the selection state and only setSel changes it.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.VipPackageBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.GlideUtils;
import com.noober.background.drawable.DrawableCreator;

public class VipComboItem extends LinearLayout {
    public TextView titleView;
    public TextView subtitle;
    public ImageView logo;
    public TextView priceView;
    public TextView recommend;
    private VipPackageBean.ComboBean comboBean;
    public TextView descView;
    private RelativeLayout contentView;
    /**
     * Mirrors the last value passed to setSel; it starts false.
     */
    private boolean sel;

    public VipComboItem(Context context) {
        super(context);
        init(context);
    }

    public VipComboItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipComboItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates item_vip_combo into this view and caches its children. All three constructors run
     * it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_vip_combo, this, true);
        titleView = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        priceView = findViewById(R.id.price);
        recommend = findViewById(R.id.recommend);
        contentView = findViewById(R.id.content_view);
        descView = findViewById(R.id.desc);
        logo = findViewById(R.id.logo);
    }

    public void setComboBean(VipPackageBean.ComboBean bean) {
        this.comboBean = bean;

        // The title, price, logo and memo steps share one try block. An exception partway through,
        // such as split on a null memo, skips the remaining steps but still lets the recommend
        // badge below be set.
        try {
            titleView.setText(bean.title);
            // The price text is discount_price followed by unit. For example, "99.50" plus
            // "/month" gives "99.50/month".
            String price = bean.discount_price + bean.unit;
            SpannableString spanStr = new SpannableString(price);
            int dotIndex = price.indexOf(".");
            // In that example dotIndex is 2, so ".50/month" is drawn at 60% size. With no dot, the
            // whole string keeps full size.
            if (dotIndex >= 0) {
                spanStr.setSpan(new RelativeSizeSpan(0.6f), dotIndex, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            priceView.setText(spanStr);
            GlideUtils.load(logo, bean.img_url, R.drawable.icon_vip_test, R.drawable.icon_vip_test);



            // memo is split on '-'. "Save 20-199" puts "Save 20" in subtitle and a struck-through
            // "199" in descView. A memo with no '-' clears subtitle and shows whole in descView.
            // Three or more parts leave both views unchanged.
            String [] ms = bean.memo.split("-");
            if (ms != null && ms.length == 2) {
                subtitle.setText(ms[0]);
                SpannableString span = new SpannableString(ms[1]);
                span.setSpan(new RelativeSizeSpan(1f), 0, ms[1].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new StrikethroughSpan(), 0, ms[1].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                descView.setText(span);
            } else if (ms != null && ms.length == 1){
                subtitle.setText("");
                descView.setText(ms[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An is_recommen of 1 shows "推荐" and 2 shows "体验" on a green background with two corners
        // rounded by 9dp. Any other value hides the badge but keeps its space.
        if (bean.is_recommen == 1) {
            recommend.setText("推荐");
            recommend.setVisibility(VISIBLE);

        } else if (bean.is_recommen == 2) {
            recommend.setText("体验");
            recommend.setVisibility(VISIBLE);
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(0, DisplayUtils.dp2px(getContext(),9), DisplayUtils.dp2px(getContext(),9), 0)
                    .setSolidColor(Color.parseColor("#40B55E"))
                    .build();
            recommend.setBackground(drawable);
        } else {
            recommend.setVisibility(INVISIBLE);
        }


    }

    /**
     * Returns the bean last passed to setComboBean, or null before the first call.
     */
    public VipPackageBean.ComboBean getComboBean() {
        return comboBean;
    }


    /**
     * Both styles use 7dp corners and a 2dp stroke and differ only in their fill and stroke
     * colors. Only content_view's background changes.
     */
    public void setSel(Boolean sel) {
        this.sel = sel;

        if (sel) {
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(getContext(),7))
                    .setSolidColor(Color.parseColor("#FBF2DB"))
                    .setStrokeColor(Color.parseColor("#F2CB59"))
                    .setStrokeWidth(DisplayUtils.dip2px(getContext(),2))
                    .build();
            contentView.setBackground(drawable);
        } else {
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dip2px(getContext(),7))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#F1F1F1"))
                    .setStrokeWidth(DisplayUtils.dip2px(getContext(),2))
                    .build();
            contentView.setBackground(drawable);
        }
    }

    /**
     * Returns the stored flag boxed; it is false until setSel is called.
     */
    public Boolean getSel() {
        return sel;
    }
}
