// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves here: the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Tells the indicator where the titles are, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
