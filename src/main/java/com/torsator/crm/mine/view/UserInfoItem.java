/*
 * Settings-style row with a left icon, title, subtitle, description, arrow and right icon, all
 * bound in initView and exposed as public fields. It can be filled three ways: from XML attributes
 * in the AttributeSet constructor, from strings in the programmatic constructors, or from a
 * UserInfoItemBean through setItemBean. UserInfoItemBean also serves as the item type that
 * MineFuncView's constructor accepts.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;

public class UserInfoItem extends LinearLayout {

    /**
     * Every constructor calls initView before setting any text, so all the public child views are
     * bound once construction ends.
     */
    public TextView title;

    public UserInfoItem(Context context) {
        super(context);
        initView(context, null);
    }

    public UserInfoItem(Context context, String title, String subTitle) {
        super(context);
        initView(context, null);
        this.title.setText(title);
        this.subTitle.setText(subTitle);
    }

    /**
     * This overload alone also sets desc. The others leave it at the layout default.
     */
    public UserInfoItem(Context context, String title, String subTitle,String desc) {
        super(context);
        initView(context, null);
        this.title.setText(title);
        this.subTitle.setText(subTitle);
        this.desc.setText(desc);
    }

    public TextView arrow;
    public TextView subTitle;
    public ImageView rightIcon;
    public TextView desc;
    public TextView leftIcon;


    public UserInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_user, this);
        leftIcon = findViewById(R.id.left_icon);
        title = findViewById(R.id.title);
        arrow = findViewById(R.id.arrow);
        subTitle = findViewById(R.id.subtitle);
        rightIcon = findViewById(R.id.right_icon);
        desc = findViewById(R.id.desc);
        // Only the XML constructor passes attrs. The programmatic constructors skip this block and
        // keep the layout defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItem);
            // indices into R.styleable.UserInfoItem: 0 desc, 1 left icon, 2 arrow visible, 3 icon visible, 4 subtitle, 5 title
            title.setText(typedArray.getString(5));
            subTitle.setText(typedArray.getString(4));
            desc.setText(typedArray.getString(0));
            Drawable drawable = typedArray.getDrawable(1);
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless the drawable already has bounds, so
                // they are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                leftIcon.setCompoundDrawables(drawable, null, null, null);
            }
            // Both flags default to true when the attribute is missing. A hidden arrow keeps its
            // space (INVISIBLE), while a hidden left icon gives its space up (GONE).
            boolean arrowVisible = typedArray.getBoolean(2, true);
            arrow.setVisibility(arrowVisible ? VISIBLE : INVISIBLE);
            boolean iconVisible = typedArray.getBoolean(3, true);
            leftIcon.setVisibility(iconVisible ? VISIBLE : GONE);

        }
    }

    /**
     * Holds the bean last passed to setItemBean; it is null until then.
     */
    private UserInfoItemBean itemBean;

    /**
     * An icon of 0 means no resource, so the left icon keeps whatever it showed before. desc is
     * set even when null, and a TextView shows null as empty text.
     */
    public void setItemBean(UserInfoItemBean itemBean) {
        this.itemBean = itemBean;
        title.setText(itemBean.getTitle());
        subTitle.setText(itemBean.getSubTitle());
        if (itemBean.getIcon() != 0) {
            Drawable drawable = getResources().getDrawable(itemBean.getIcon());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftIcon.setCompoundDrawables(drawable, null, null, null);
        }
        desc.setText(itemBean.getDesc());
    }

    public UserInfoItemBean getItemBean() {
        return itemBean;
    }

    /**
     * Plain holder for one row's texts and icon resource id. The three-argument constructor leaves
     * desc null.
     */
    public static class UserInfoItemBean {
        private String title;
        private String subTitle;
        private int icon;

        public UserInfoItemBean() {
        }

        public UserInfoItemBean(String title, String subTitle, int icon) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = icon;
        }

        public UserInfoItemBean(String title, String subTitle,String desc, int icon) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = icon;
            this.desc = desc;
        }

        private String desc;
        public String getDesc() {
            return desc;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

}
