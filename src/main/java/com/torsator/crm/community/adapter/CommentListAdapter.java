/*
 * Binds one article comment to a list row: the author name, time, text, like count, and a like
 * icon that is highlighted when the comment's like status is nonzero. The avatar loads from the
 * portrait URL, or falls back to the logo when there is none. A tap on the like count goes to the
 * adapter's child click listener.
 */
package com.torsator.crm.community.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torsator.crm.R;
import com.torsator.crm.community.model.ArticleCommentBean;
import com.torsator.crm.untils.StringTool;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.view.BLTextView;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<ArticleCommentBean, BaseViewHolder> {

    public CommentListAdapter(int layoutResId, List<ArticleCommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ArticleCommentBean item) {
        // The like count is joined to an empty string so it is shown as text and not looked up as
        // a resource id.
        holder.setText(R.id.title, item.user_name)
                .setText(R.id.time, item.comment_time)
                .setText(R.id.content, item.comment_content)
                .setText(R.id.up, "" + item.top_num)
                .addOnClickListener(R.id.up);

        BLTextView upView = holder.getView(R.id.up);
        int topId = item.top_status != 0 ? R.drawable.icon_zan_sel : R.drawable.icon_zan;
        Drawable topDrawable = mContext.getResources().getDrawable(topId);
        // Bounds must be set here because setCompoundDrawables relies on them to draw the icon.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        upView.setCompoundDrawables(topDrawable, null, null, null);

        // Setting the logo in the else branch clears any avatar left on a recycled row.
        if (!StringTool.isEmpty(item.user_portrait)) {
            Glide.with(mContext).load(item.user_portrait).placeholder(R.drawable.icon_launcher_logo).into((ImageView) holder.getView(R.id.icon));
        } else {
            ((ImageView) holder.getView(R.id.icon)).setImageDrawable(mContext.getDrawable(R.drawable.icon_launcher_logo));
        }

    }


}
