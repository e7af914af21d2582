// Stand-in for TagLayout (com.dl7.tag:TagLayout), which no registry serves here: tags laid out in rows that wrap.
package com.dl7.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class TagLayout extends FlexboxLayout {

    private TagView.OnTagClickListener mTagClickListener;
    private TagView.OnTagLongClickListener mTagLongClickListener;

    public TagLayout(Context context) {
        super(context);
        setFlexWrap(FlexWrap.WRAP);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void addTag(String text) {
        final TagView tag = new TagView(getContext());
        tag.setText(text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tag.setChecked(!tag.isChecked());
                if (mTagClickListener != null) {
                    mTagClickListener.onTagClick(indexOfChild(tag), tag.getText().toString(), TagView.TAG_MODE_MULTI_CHOICE);
                }
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mTagLongClickListener == null) {
                    return false;
                }
                mTagLongClickListener.onTagLongClick(indexOfChild(tag), tag.getText().toString(), TagView.TAG_MODE_MULTI_CHOICE);
                return true;
            }
        });
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        addView(tag, lp);
    }

    public void addTags(List<String> texts) {
        for (String text : texts) {
            addTag(text);
        }
    }

    public void cleanTags() {
        removeAllViews();
    }

    public void deleteTag(int position) {
        removeViewAt(position);
    }

    /** Checks the tags at these positions; others keep their state. */
    public void setCheckTag(int... positions) {
        for (int position : positions) {
            View child = getChildAt(position);
            if (child instanceof TagView) {
                ((TagView) child).setChecked(true);
            }
        }
    }

    public void setTagClickListener(TagView.OnTagClickListener listener) {
        mTagClickListener = listener;
    }

    public void setTagLongClickListener(TagView.OnTagLongClickListener listener) {
        mTagLongClickListener = listener;
    }
}
