/*
 * A centered list popup that caps its height at half the screen height, which it reads through
 * DisplayUtils; the constructor passes both layout ids unchanged to the parent.
 */
package com.torsator.crm.aiTask.view;

import android.content.Context;

import com.torsator.crm.untils.DisplayUtils;
import com.lxj.xpopup.impl.CenterListPopupView;

public class CustomCenterListPopView extends CenterListPopupView {

        public CustomCenterListPopView(Context context, int bindItemLayoutId, int bindLayoutId) {
            super(context, bindItemLayoutId, bindLayoutId);
        }

        /**
         * The cast truncates any fraction, so a screen height of 1921 gives a cap of 960.
         */
        @Override
        protected int getMaxHeight() {
            // 设置最大高度为屏幕高度的50%
            return (int) (DisplayUtils.getScreenHeight(getContext()) * 0.5);
        }
}
