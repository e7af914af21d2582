// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves here: supplies a CommonNavigator's titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null for no indicator. */
    public abstract IPagerIndicator getIndicator(Context context);

    /** The share of the width that title index takes in adjust mode. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
