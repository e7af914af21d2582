// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: title and rows of the list popups.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The title view and the RecyclerView of a list popup, found in the app's bound layout (ids
 * tv_title, recyclerView) or built in code.
 */
final class ListBody {

    interface OnItemClick {
        void onItemClick(int position);
    }

    final TextView titleView;
    final RecyclerView recyclerView;

    private ListBody(TextView titleView, RecyclerView recyclerView) {
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }

    static ListBody find(ViewGroup popup) {
        Context context = popup.getContext();
        TextView title = popup.findViewById(PopupViews.id(context, "tv_title"));
        RecyclerView list = popup.findViewById(PopupViews.id(context, "recyclerView"));
        return new ListBody(title, list);
    }

    static ListBody build(ViewGroup popup, int width, boolean bottom) {
        Context context = popup.getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(PopupViews.card(context, bottom));
        card.setPadding(0, PopupViews.dp(context, 8), 0, PopupViews.dp(context, 8));

        TextView title = new TextView(context);
        title.setTextSize(17);
        title.setTextColor(PopupViews.TEXT_COLOR);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.CENTER);
        int pad = PopupViews.dp(context, 12);
        title.setPadding(pad, pad, pad, pad);
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(context);
        card.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popup.addView(card, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ListBody(title, list);
    }

    /**
     * Shows the title (hidden when empty) and one row per string; icons go left of the text by
     * index. itemLayoutId 0 builds plain text rows, otherwise the layout's tv_text gets the text.
     */
    void bind(CharSequence title, String[] data, int[] iconIds, int itemLayoutId, int checkedPosition, OnItemClick click) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new Adapter(data, iconIds, itemLayoutId, checkedPosition, click));
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(View itemView, TextView textView) {
            super(itemView);
            this.textView = textView;
        }
    }

    private static class Adapter extends RecyclerView.Adapter<Holder> {
        private final String[] data;
        private final int[] iconIds;
        private final int itemLayoutId;
        private final int checkedPosition;
        private final OnItemClick click;

        Adapter(String[] data, int[] iconIds, int itemLayoutId, int checkedPosition, OnItemClick click) {
            this.data = data;
            this.iconIds = iconIds;
            this.itemLayoutId = itemLayoutId;
            this.checkedPosition = checkedPosition;
            this.click = click;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (itemLayoutId != 0) {
                View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
                return new Holder(itemView, (TextView) itemView.findViewById(PopupViews.id(context, "tv_text")));
            }
            TextView textView = new TextView(context);
            textView.setTextSize(15);
            // The checked row shows in the accent colour.
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{PopupViews.ACCENT_COLOR, PopupViews.TEXT_COLOR}));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablePadding(PopupViews.dp(context, 10));
            textView.setPadding(PopupViews.dp(context, 20), PopupViews.dp(context, 13), PopupViews.dp(context, 20), PopupViews.dp(context, 13));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(textView, textView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            holder.textView.setText(data[position]);
            // With a bound row layout, the icon still goes in as a left drawable of tv_text.
            // XPopup's rows show it in a separate iv_image view instead.
            int icon = iconIds != null && position < iconIds.length ? iconIds[position] : 0;
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            holder.itemView.setSelected(position == checkedPosition);
            holder.textView.setSelected(position == checkedPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        click.onItemClick(adapterPosition);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.length;
        }
    }
}
