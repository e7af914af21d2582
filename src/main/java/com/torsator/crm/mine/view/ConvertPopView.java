/*
 * Center popup that lists ConvertBeans as ConvertItem rows and allows a single choice. Tapping a
 * row sets selsect on exactly that bean and rebuilds the rows. The convert button hands the first
 * selected bean to the CallBack and dismisses the popup. The beans' selsect flags are the only
 * selection state, and they are changed in place.
 */
package com.torsator.crm.mine.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.mine.model.ConvertBean;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class ConvertPopView extends CenterPopupView {


    private LinearLayout container;
    /**
     * The row click handlers mutate these same objects, so the list passed to the constructor
     * holds the final selection.
     */
    private List<ConvertBean> datas;
    private CallBack callBack;

    public ConvertPopView(Context context, List<ConvertBean> datas, CallBack callBack) {
        super(context);
        this.datas = datas;
        this.callBack = callBack;
    }



    @Override
    protected void onCreate() {
        super.onCreate();
        container = findViewById(R.id.container);
        findViewById(R.id.convert).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first bean flagged selsect. With none flagged, a toast asks for a
                // choice and the popup stays open.
                ConvertBean selectBean = null;
                for (ConvertBean convertBean : datas) {
                    if (convertBean.selsect) {
                        selectBean = convertBean;
                        break;
                    }
                }
                if (selectBean == null) {
                    ToastUtils.showShort("请选择兑换选项");
                    return;
                }
                if (callBack != null) {
                    callBack.selsectComplete(selectBean);
                }
                ConvertPopView.this.dismiss();
            }
        });
        // Rows can only be built once the container exists, so the list stored by the constructor
        // is rendered here.
        setDatas(datas);
    }

    /**
     * Before onCreate this only stores the list. Afterwards it drops every row and builds one
     * ConvertItem per bean.
     */
    public void setDatas(List<ConvertBean> list) {
        this.datas = list;
        if (container == null) {
            return;
        }
        container.removeAllViews();
        for (ConvertBean convertBean : list) {
            ConvertItem convertItem = new ConvertItem(getContext(),convertBean);
            convertItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped row's bean, compared by identity, and clears the rest,
                    // then rebuilds the rows so the icons refresh. For example, tapping the second
                    // of three beans leaves the flags false, true, false.
                    for (ConvertBean bean : datas) {
                        bean.selsect = bean == ((ConvertItem)v).getConvertBean();
                        setDatas(datas);
                    }
                }
            });
            container.addView(convertItem);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_convert_view;
    }

    public interface CallBack {
        void selsectComplete(ConvertBean option);
    }
}
