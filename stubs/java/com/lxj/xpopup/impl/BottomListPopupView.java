// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: a bottom sheet listing strings to pick one from.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BottomPopupView {

    private CharSequence title;
    private String[] data;
    private int[] iconIds;
    private OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ListBody body = ListBody.build(this, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Always passes -1, so no row shows as checked. XPopup's BottomListPopupView also takes a
        // bound layout and offers setCheckedPosition, which this stub lacks.
        body.bind(title, data, iconIds, 0, -1, new ListBody.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public BottomListPopupView setStringData(CharSequence title, String[] data, int[] iconIds) {
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public BottomListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
