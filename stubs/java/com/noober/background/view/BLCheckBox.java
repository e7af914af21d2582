// Stand-in for BackgroundLibrary (com.noober.background:core), which no registry serves here: a plain CheckBox.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class BLCheckBox extends CheckBox {

    public BLCheckBox(Context context) {
        super(context);
    }

    /**
     * bl_ attributes in attrs are ignored in this stub, unlike BackgroundLibrary, which builds the
     * view's background from them.
     */
    public BLCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
