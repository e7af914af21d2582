// Stand-in for TagLayout (com.dl7.tag:TagLayout), which no registry serves here: one tag, a text that is checked or not.
package com.dl7.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    /** Tapping a tag toggles whether it is checked; several tags may be checked at once. */
    public static final int TAG_MODE_MULTI_CHOICE = 2;

    private static final int COLOR_NORMAL_TEXT = Color.parseColor("#666666");
    private static final int COLOR_NORMAL_BORDER = Color.parseColor("#DDDDDD");
    private static final int COLOR_CHECKED = Color.parseColor("#0876F4");

    private boolean mChecked;

    public TagView(Context context) {
        super(context);
        int horizontal = dp(10);
        int vertical = dp(4);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        updateLook();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        updateLook();
    }

    private void updateLook() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        if (mChecked) {
            background.setColor(COLOR_CHECKED);
            setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(Math.max(1, dp(1)), COLOR_NORMAL_BORDER);
            setTextColor(COLOR_NORMAL_TEXT);
        }
        setBackground(background);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text, int tagMode);
    }

    public interface OnTagLongClickListener {
        void onTagLongClick(int position, String text, int tagMode);
    }
}
