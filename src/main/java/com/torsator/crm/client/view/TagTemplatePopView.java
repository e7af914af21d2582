/*
 * A centered popup lists the given template groups as TagTemplateItem rows, with at most one row
 * selected and expanded at a time. Cancel closes it. Confirm hands the selected row's group to the
 * listener, or shows a toast and stays open when no row is selected.
 */
package com.torsator.crm.client.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class TagTemplatePopView extends CenterPopupView implements View.OnClickListener {


    private LinearLayout container;
    private TemplateOption linster;

    public void setLinster(TemplateOption linster) {
        this.linster = linster;
    }

    /**
     * Given at construction and read only in onCreate to build one row per group.
     */
    private List<GlobalLabelBean.GlobalLabelItem> list;

    public TagTemplatePopView(Context context, List<GlobalLabelBean.GlobalLabelItem> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        container = findViewById(R.id.container);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        for (int i = 0 ; i < list.size(); i++) {
            GlobalLabelBean.GlobalLabelItem group = list.get(i);
            TagTemplateItem templateItem = new TagTemplateItem(getContext(), group);
            templateItem.setTag(i+"");
            templateItem.setListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row gets setSel: true only for the clicked one, which toggles it, and
                    // false for the rest. For example, with row 1 open, clicking row 2 collapses 1
                    // and opens 2; clicking row 2 again leaves none selected.
                    for (int j = 0; j < container.getChildCount() ; j++) {
                        TagTemplateItem item = (TagTemplateItem) container.getChildAt(j);
                        // Identity works because TagTemplateItem reports itself as the clicked
                        // view.
                        item.setSel(item == v);
                    }
                }
            });
            container.addView(templateItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.confirm:
                // The click handler above keeps at most one row selected, so the first match is
                // the only one.
                TagTemplateItem targetItem = null;
                for (int j = 0; j < container.getChildCount() ; j++) {
                    TagTemplateItem item = (TagTemplateItem) container.getChildAt(j);
                    if(item.getSel()) {
                        targetItem = item;
                        break;
                    }
                }

                if(targetItem == null) {
                    ToastUtils.showShort("请选择行业模板");
                }else{
                    // The popup closes before the listener runs, so the listener may open another
                    // popup.
                    dismiss();
                    if(linster != null) {
                        linster.confirm(targetItem.getGroup());
                    }
                }
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tag_template;
    }

    /**
     * Receives the chosen template group on confirm.
     */
    public interface TemplateOption {
        void confirm(GlobalLabelBean.GlobalLabelItem group);
    }

}
