/*
 * Binds one article to a list row: title, text, time, author, counts, a label hidden when blank,
 * like and dislike icons chosen by status flags, a grid of photos, and the author avatar.
 * BaseQuickAdapter calls convert for each bound row, and the holder's views may still show an
 * earlier article, so each branch sets visibility or image explicitly. Three private helpers size
 * the photo grid: getRowCount picks a column count from the photo total, and the width and height
 * helpers turn that count into fixed dp sizes. Taps on comment, up and down go to the adapter's
 * child click listener.
 */
package com.torsator.crm.community.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.community.model.ArticleListBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.photo_browse.ImageBrowseIntent;
import com.noober.background.view.BLTextView;

import java.util.List;

public class ArticleListAatpter extends BaseQuickAdapter<ArticleListBean, BaseViewHolder> {

    public ArticleListAatpter(int layoutResId, List<ArticleListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ArticleListBean item) {
        // Counts are joined to an empty string so the CharSequence form of setText is used,
        // because a bare int would be read as a string resource id. The addOnClickListener calls
        // send taps on those three views to the item child click listener set on this adapter.
        holder.setText(R.id.title, item.article_title)
                .setText(R.id.content, item.article_content)
                .setText(R.id.time, item.publish_time)
                .setText(R.id.label, item.article_label)
                .setText(R.id.name, "来自：" + item.user_name)
                .setText(R.id.comment, "" + item.comment_num)
                .setText(R.id.up, "" + item.top_num)
                .setText(R.id.down, "" + item.step_num)
                .addOnClickListener(R.id.comment)
                .addOnClickListener(R.id.up)
                .addOnClickListener(R.id.down);

        TextView labelView = holder.getView(R.id.label);
        // The label is shown again in the else branch, so a recycled row that hid it for an
        // earlier article shows it once more.
        if (StringTool.isEmpty(item.article_label)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
        }

        BLTextView upView = holder.getView(R.id.up);
        BLTextView downView = holder.getView(R.id.down);

        // Any nonzero status picks the highlighted icon and zero picks the plain one.
        int downId = item.step_status != 0 ? R.drawable.icon_comment_cai_sel : R.drawable.icon_comment_cai;
        int topId = item.top_status != 0 ? R.drawable.icon_zan_sel : R.drawable.icon_zan;
        Drawable topDrawable = mContext.getResources().getDrawable(topId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
        // bounds of its own minimum size before it is placed on the left.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        upView.setCompoundDrawables(topDrawable, null, null, null);
        Drawable downDrawable = mContext.getResources().getDrawable(downId);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        downView.setCompoundDrawables(downDrawable, null, null, null);


        GridLayout imageLayout = holder.getView(R.id.images);
        if (item.img_list != null && item.img_list.size() > 0) {

            // The count is columns per row: 1 to 3 photos sit in one row, 4 make a 2 by 2 grid,
            // and 5 or more use 3 columns, so 5 photos give 100 dp square cells in two rows.
            int rowCount = getRowCount(item.img_list.size());
            int imageWidth = getIamgeWidth(rowCount);
            int imageHeight = getIamgeHeight(rowCount);
            int margin = DisplayUtils.dip2px(mContext, 8);
            // Child ImageViews are never removed, so the grid keeps as many children as the
            // largest article it has shown and reuses them.
            int imageCount = imageLayout.getChildCount();
            if (imageCount > item.img_list.size()) {
                for (int i = item.img_list.size(); i < imageCount; i++) { // 如果前面有9张，现在只有3张 隐藏多余的child
                    imageLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            imageLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.img_list.size(); i++) {
                // With 3 columns, photo index 4 goes to row 1, column 1. Only cells after the
                // first column get an 8 dp left margin, and every cell gets an 8 dp bottom margin.
                int x = i / rowCount; // 行
                int y = i % rowCount; // 列
                GridLayout.Spec rowSpec = GridLayout.spec(x, 1f);

                GridLayout.Spec columnSpec = GridLayout.spec(y, 1f);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);

                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                layoutParams.setMargins(y > 0 ? margin : 0, 0, 0, margin);
                ImageView imageView = null;
                // A child at the same index is reused. New ones are appended in order, so each
                // child's tag equals its index, which the click handler below depends on.
                if (imageCount > i) {
                    imageView = (ImageView) imageLayout.getChildAt(i);
                    imageView.setLayoutParams(layoutParams);
                } else {
                    imageView = new ImageView(mContext);
                    imageView.setTag(i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageLayout.addView(imageView, layoutParams);
                    imageLayout.setUseDefaultMargins(false);
                }
                // This is needed because an earlier bind with fewer photos may have hidden this
                // child.
                imageView.setVisibility(View.VISIBLE);
                ImageView finalImageView = imageView;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the whole photo list at the tapped photo, using the position
                        // parsed from the view's tag.
                        ImageBrowseIntent.showUrlImageBrowse(mContext, item.img_list, Integer.parseInt(finalImageView.getTag().toString()));
                    }
                });
                Glide.with(mContext).load(item.img_list.get(i)).placeholder(R.drawable.icon_launcher_logo).into(imageView);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        // With no portrait URL the logo is set directly, so a recycled row never keeps the
        // previous author's avatar.
        if (!StringTool.isEmpty(item.user_portrait)) {
            Glide.with(mContext).load(item.user_portrait).placeholder(R.drawable.icon_launcher_logo).into((ImageView) holder.getView(R.id.icon));
        } else {
            ((ImageView) holder.getView(R.id.icon)).setImageDrawable(mContext.getDrawable(R.drawable.icon_launcher_logo));
        }

    }

    /**
     * Cell width per column count: 230 dp for one, 120 for two, 100 for three, and 80 otherwise.
     * Combined with the heights, a single photo gets a 230 by 150 dp cell, and larger counts get
     * square cells.
     */
    private int getIamgeWidth(int rowCount) {
        if (rowCount == 1) {
            return DisplayUtils.dp2px(mContext, 230);
        } else if (rowCount == 2) {
            return DisplayUtils.dp2px(mContext, 120);
        } else if (rowCount == 3) {
            return DisplayUtils.dp2px(mContext, 100);
        } else {
            return DisplayUtils.dp2px(mContext, 80);
        }
    }

    private int getIamgeHeight(int rowCount) {
        if (rowCount == 1) {
            return DisplayUtils.dp2px(mContext, 150);
        } else if (rowCount == 2) {
            return DisplayUtils.dp2px(mContext, 120);
        } else if (rowCount == 3) {
            return DisplayUtils.dp2px(mContext, 100);
        } else {
            return DisplayUtils.dp2px(mContext, 80);
        }
    }

    /**
     * Maps the photo total to a column count: 1 to 3 stay as they are, 4 gives 2, and anything
     * larger gives 3.
     */
    private int getRowCount(int size) {
        if (size <= 3) {
            return size;
        } else if (size == 4) {
            return 2;
        } else {
            return 3;
        }
    }
}
