/*
 * Bottom sheet listing text options, each with an optional icon on the left. setDataList must be
 * called before the sheet is created, because onCreate builds one row for each entry. Clicking a
 * row reports its label and position to ClickOption and closes the sheet. The sheet's height is
 * capped at half the window height.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

public class BottomImportView extends BottomPopupView {

    private List<String> dataList;
    private int[] iconList;

    public BottomImportView(Context context) {
        super(context);
    }


    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public void setDataList(List<String> dataList,int[] iconList) {
        this.dataList = dataList;
        this.iconList = iconList;
    }

    private ClickOption clickOption;
    public void setClickOption(ClickOption clickOption) {
        this.clickOption = clickOption;
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        LinearLayout contentView = (LinearLayout)findViewById(R.id.contentView);
        // Rows follow dataList order, and iconList is matched by position, so rows past the end of
        // iconList get no icon. Example: three labels with two icons leave the third row without
        // one.
        for (int i = 0; i < dataList.size(); i++) {
            View rootView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.bottom_import_list_item, this, false);
            // Copied into a final local so each listener keeps its own row position.
            final int finalI = i;
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read back from the clicked row, so it matches the dataList
                    // entry at that position.
                    TextView labelView = (TextView)v.findViewById(R.id.tv_text);

                    if (clickOption!=null) {
                        clickOption.onClick(labelView.getText().toString(), finalI);
                    }

                    dismiss();

                }
            });
            rootView.setTag( i +"");
            TextView label = (TextView) rootView.findViewById(R.id.tv_text);
            label.setText(dataList.get(i));

            if(iconList!=null && iconList.length>i){
                Drawable drawable= getResources().getDrawable(iconList[i]);
                // A compound drawable needs explicit bounds, so the drawable's minimum size is
                // used for them.
                drawable.setBounds(0, 0,drawable .getMinimumWidth(),  drawable .getMinimumHeight());

                label.setCompoundDrawables(drawable, null,null,null);
            }
            contentView.addView(rootView);

        }

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .5);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_import_list;
    }


    public interface ClickOption{

        public void onClick(String name,int index);
    }

}
