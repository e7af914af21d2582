/*
 * Binds each message to a row with its content and time, and registers the refuse and confirm
 * buttons for child-click handling.
 */
package com.torsator.crm.mine.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.Message;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    public MessageAdapter(int layoutResId, @Nullable List<Message> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        // Rows are recycled, so the refuse/confirm container is hidden first. It is shown again
        // only when notice_type and active are both 1, so a reused view never keeps buttons from
        // another message.
        container.setVisibility(View.GONE);
        if(item.notice_type == 1 && item.active == 1){
            container.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.title, item.content)
                .setText(R.id.time,item.ctime)
                .addOnClickListener(R.id.refuse)
                .addOnClickListener(R.id.confirm);
    }
}
