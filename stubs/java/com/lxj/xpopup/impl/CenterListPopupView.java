// Stand-in for XPopup (com.lxj:xpopup), which no registry serves here: a centred list of strings to pick one from.
package com.lxj.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * bindLayoutId, if not 0, is the app's layout with tv_title and recyclerView; bindItemLayoutId, if
 * not 0, the row layout with tv_text. With 0 the views are built in code.
 */
public class CenterListPopupView extends CenterPopupView {

    private final int bindLayoutId;
    private final int bindItemLayoutId;
    private CharSequence title;
    private String[] data;
    private int[] iconIds;
    private int checkedPosition = -1;
    private OnSelectListener selectListener;

    public CenterListPopupView(@NonNull Context context, int bindLayoutId, int bindItemLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ListBody body = bindLayoutId != 0 ? ListBody.find(this) : ListBody.build(this, PopupViews.centerWidth(getContext()), false);
        body.bind(title, data, iconIds, bindItemLayoutId, checkedPosition, new ListBody.OnItemClick() {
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

    public CenterListPopupView setStringData(CharSequence title, String[] data, int[] iconIds) {
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    /**
     * Marks one row as selected; -1 marks none.
     */
    public CenterListPopupView setCheckedPosition(int position) {
        this.checkedPosition = position;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
