/*
 * Extends AppCompatTextView only to report itself as focused at all times; the three constructors
 * pass straight to the superclass.
 */
package com.torsator.crm.untils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueTextView extends  androidx.appcompat.widget.AppCompatTextView {
    public MarqueTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MarqueTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    /**
     * Returns true regardless of real focus, so focus-dependent behaviour such as marquee
     * scrolling stays active.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
