// Stand-in for BackgroundLibrary (com.noober.background:core), which no registry serves here: a plain ImageView.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BLImageView extends ImageView {

    public BLImageView(Context context) {
        super(context);
    }

    /**
     * bl_ attributes in attrs are ignored in this stub, unlike BackgroundLibrary, which builds the
     * view's background from them.
     */
    public BLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
