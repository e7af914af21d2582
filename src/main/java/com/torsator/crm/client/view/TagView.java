/*
 * A titled block with an optional arrow over a TagLayout of tags, used in two modes. setList
 * mirrors GlobalLabelItem objects as tags and keeps at most one of them selected through their
 * select flags. setListString adds plain text tags with no backing items. The flags are written on
 * the caller's own objects, so owners read the choice from their lists instead of from this view.
 */
package com.torsator.crm.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.dl7.tag.TagLayout;

import java.util.List;

public class TagView extends LinearLayout {

    private TextView titleView;
    private TextView arrow;
    private TagLayout tagLayout;
    private TagViewListener listener;
    private boolean showArrow = false;
    /**
     * Public so owners can attach their own click handler to the title row.
     */
    public LinearLayout title_container;
    /**
     * Null until setList; while null, tag clicks only go to the listener.
     */
    List<GlobalLabelBean.GlobalLabelItem>  list;


    public TagView(Context context) {
        super(context);
        init(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(TagViewListener listener) {
        this.listener = listener;
    }

    public TagViewListener getListener() {
        return listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tag_view, this, true);
        tagLayout = findViewById(R.id.tag_layout);
        titleView = findViewById(R.id.title_view);
        arrow = findViewById(R.id.arrow);
        title_container = findViewById(R.id.title_container);
        tagLayout.setTagClickListener(new com.dl7.tag.TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text, int tagIndex) {
                // single selection: clicking the selected tag clears it, otherwise it becomes the only selected one
                if(list != null) {
                    // position matches list because setList adds the tags in list order.
                    GlobalLabelBean.GlobalLabelItem item = list.get(position);
                    if(item.select) {
                        item.select = false;
                        // Returning here means the listener is told only about new selections, not
                        // about clearing one.
                        return;
                    }else {
                        for (int i = 0; i < list.size(); i++) {
                            GlobalLabelBean.GlobalLabelItem temp = list.get(i);
                            // For example, with A, B, C and A selected, clicking C sets A false
                            // and C true.
                            temp.select = temp == item;
                        }
                    }

                }
                if(listener != null){
                    listener.onTagClick(position, text, tagIndex);
                }
            }
        });
    }

    /**
     * Rebuilds the tags from scratch and checks every item whose select flag is already set.
     */
    public void setList(List<GlobalLabelBean.GlobalLabelItem> list) {
        this.list = list;
        tagLayout.cleanTags();
        for (int i = 0; i < list.size(); i++) {
            GlobalLabelBean.GlobalLabelItem bean = list.get(i);
            tagLayout.addTag(bean.name);
            if(bean.select) {
                tagLayout.setCheckTag(new int[]{i});
            }
        }
    }

    /**
     * Appends without clearing and leaves list unchanged; setCustomList calls cleanTags before
     * this.
     */
    public void setListString(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String bean = list.get(i);
            tagLayout.addTag(bean);

        }
    }

    public TagLayout getTagLayout() {
        return tagLayout;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setShowArrow(boolean show) {
        this.showArrow = show;
        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
        arrow.setVisibility(show ? View.VISIBLE: View.INVISIBLE);
    }

    public interface TagViewListener {
        void onTagClick(int position, String text, int tagIndex);
    }
}
