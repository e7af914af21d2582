/*
 * Header for the article detail screen. It inflates its own layout, binds its child views through
 * ButterKnife, and then fills them from an ArticleListBean passed to setListBean. The photo grid
 * uses the same sizing as the article list: getRowCount chooses the columns, and the width and
 * height helpers turn them into dp sizes. Child ImageViews are reused when setListBean runs again,
 * and the stored bean supplies the photo list when a photo is tapped.
 */
package com.torsator.crm.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsator.crm.R;
import com.torsator.crm.community.model.ArticleListBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.bumptech.glide.Glide;
import com.kevin.photo_browse.ImageBrowseIntent;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityDetailHeaderView extends RelativeLayout {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon)
    CircleImageView icon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.images)
    GridLayout images;

    public CommunityDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    public CommunityDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is attached to this view first, because ButterKnife.bind searches this view's
     * children for the annotated ids. Binding before inflation would fail to find them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_community_detail, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The bean is kept so that the photo click listeners read the latest image list.
     */
    private ArticleListBean listBean;

    /**
     * Expects a non-null bean. When it is called again, the text and avatar are replaced and grid
     * children are reused. For example, going from 9 photos to 3 hides children 3 to 8 and
     * re-lays-out 0 to 2.
     */
    public void setListBean(ArticleListBean listBean) {
        this.listBean = listBean;
        title.setText(listBean.article_title);
        name.setText(listBean.user_name);
        time.setText(listBean.publish_time);
        content.setText(listBean.article_content);

        if (!StringTool.isEmpty(listBean.user_portrait)) {
            Glide.with(getContext()).load(listBean.user_portrait).placeholder(R.drawable.icon_launcher_logo).into(icon);
        } else {
            icon.setImageDrawable(getContext().getDrawable(R.drawable.icon_launcher_logo));
        }

        // With no photos the grid is hidden entirely.
        if (listBean.img_list != null && listBean.img_list.size() > 0) {

            // For 4 photos this gives 2 columns of 120 dp squares, and for 7 it gives 3 columns
            // over three rows.
            int rowCount = getRowCount(listBean.img_list.size());
            int imageWidth = getIamgeWidth(rowCount);
            int imageHeight = getIamgeHeight(rowCount);
            int margin = DisplayUtils.dip2px(getContext(), 8);
            int imageCount = images.getChildCount();
            if (imageCount > listBean.img_list.size()) {
                for (int i = listBean.img_list.size(); i < imageCount; i++) { // 如果前面有9张，现在只有3张 隐藏多余的child
                    images.getChildAt(i).setVisibility(View.GONE);
                }
            }
            images.setVisibility(View.VISIBLE);
            for (int i = 0; i < listBean.img_list.size(); i++) {
                int x = i / rowCount; // 行
                int y = i % rowCount; // 列
                GridLayout.Spec rowSpec = GridLayout.spec(x, 1f);

                GridLayout.Spec columnSpec = GridLayout.spec(y, 1f);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);

                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                // Cells in the first column get no left margin, and each cell gets an 8 dp bottom
                // gap.
                layoutParams.setMargins(y > 0 ? margin : 0, 0, 0, margin);
                ImageView imageView = null;
                // Only the new children are tagged. Because they are appended in index order, each
                // tag still matches the child's position, which the browser uses as its start
                // index.
                if (imageCount > i) {
                    imageView = (ImageView) images.getChildAt(i);
                    imageView.setLayoutParams(layoutParams);
                } else {
                    imageView = new ImageView(getContext());
                    imageView.setTag(i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    images.addView(imageView, layoutParams);
                    images.setUseDefaultMargins(false);
                }
                imageView.setVisibility(View.VISIBLE);
                ImageView finalImageView = imageView;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current listBean is read when the tap happens, not when the listener
                        // is set.
                        ImageBrowseIntent.showUrlImageBrowse(getContext(), listBean.img_list, Integer.parseInt(finalImageView.getTag().toString()));
                    }
                });
                Glide.with(getContext()).load(listBean.img_list.get(i)).placeholder(R.drawable.icon_launcher_logo).into(imageView);
            }
        } else {
            images.setVisibility(View.GONE);
        }
    }

    /**
     * Single photos get a wide 230 by 150 dp cell. Counts of two and three get squares of 120 and
     * 100 dp, and anything else gets 80 dp.
     */
    private int getIamgeWidth(int rowCount) {
        if (rowCount == 1) {
            return DisplayUtils.dp2px(getContext(), 230);
        } else if (rowCount == 2) {
            return DisplayUtils.dp2px(getContext(), 120);
        } else if (rowCount == 3) {
            return DisplayUtils.dp2px(getContext(), 100);
        } else {
            return DisplayUtils.dp2px(getContext(), 80);
        }
    }

    private int getIamgeHeight(int rowCount) {
        if (rowCount == 1) {
            return DisplayUtils.dp2px(getContext(), 150);
        } else if (rowCount == 2) {
            return DisplayUtils.dp2px(getContext(), 120);
        } else if (rowCount == 3) {
            return DisplayUtils.dp2px(getContext(), 100);
        } else {
            return DisplayUtils.dp2px(getContext(), 80);
        }
    }

    /**
     * Returns the number of columns: totals up to 3 use one row, 4 is laid out 2 by 2, and more
     * use 3 columns.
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
