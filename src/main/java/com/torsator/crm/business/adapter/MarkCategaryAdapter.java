/*
 * Shows each global label as a tile with its name and an image loaded from its URL, sized so that
 * five tiles span the screen width minus a fixed margin.
 */
package com.torsator.crm.business.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torsator.crm.R;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MarkCategaryAdapter extends BaseQuickAdapter<GlobalLabelBean.GlobalLabelItem, BaseViewHolder> {

    public MarkCategaryAdapter(int layoutResId, @Nullable List<GlobalLabelBean.GlobalLabelItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GlobalLabelBean.GlobalLabelItem item) {
        helper.setText(R.id.title,item.name);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Width is (screen width − 24dp) / 5 in pixels, using integer division; for example, a
        // 1080 px screen at 3x density gives (1080 − 72) / 5 = 201 px.
        int width = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 24))/5;
        params.width = width;
        helper.itemView.setLayoutParams(params);
        GlideUtils.load((ImageView) helper.getView(R.id.image),item.url);
    }
}
