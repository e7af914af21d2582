/*
 * Bottom popup that asks for a name, whose meaning depends on the export type (contacts prefix,
 * email address, file name or task name). Unless the range list is turned off, it also lets the
 * user pick one row range from a total split into fixed-size chunks. onCreate fills the texts for
 * the type, builds one DataExportViewCountItem per chunk and wires the confirm button. Confirm
 * checks the input and the selection, hands the text and range to viewOption, then closes.
 */
package com.torsator.crm.business.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torsator.crm.R;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class DataExportParmasView extends BottomPopupView {
    private LinearLayout itemContainer;
    private TextView confirmBtn,descView;
    private EditText inputView;
    /**
     * Chunk size and total rows default to 1000 and 3000, giving three ranges unless the
     * four-argument constructor overrides them.
     */
    private int unit = 1000;
    private int totlal = 3000;
    /**
     * When false, the range list and its title are hidden and confirm reports 0 and 0.
     */
    private boolean showNumber = true;
    private TextView titleView,inputTitleView,numberTitle;
    public ParmasViewOption viewOption;
    public interface ParmasViewOption{
        void confirmOption(String filename,int start,int number);
    }

    /**
     * ParmasViewOption for callers that take the chosen range as its first and last row.
     * confirmOption gets (text, first row, last row) from the confirm button, so from and to are
     * both 0 when no range is shown.
     */
    public interface ViewOption extends ParmasViewOption {
        void confirmClick(String defaultName, int from, int to);

        @Override
        default void confirmOption(String filename, int start, int number) {
            confirmClick(filename, start, number);
        }
    }

    public DataExportParmasView(@NonNull Context context, DataExportView.Exportype type) {
        super(context);
        this.type = type;
    }
    public DataExportParmasView(@NonNull Context context, DataExportView.Exportype type, int unit,int total) {
        super(context);
        this.type = type;
        this.unit=unit;
        this.totlal=total;
    }


    public DataExportParmasView(@NonNull Context context, DataExportView.Exportype type, boolean  showNumber) {
        super(context);
        this.type = type;
        this.showNumber = showNumber;
    }
    /**
     * Chooses the titles, hints and initial text set in onCreate; a type with no case there, such
     * as sea or none, keeps the layout's own texts.
     */
    private  DataExportView.Exportype type;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_export_data;
    }

    /**
     * Read only in onCreate, and only for types other than contacts and email, so it must be set
     * before the popup is shown.
     */
    public String defaultName;//默认名称
    @Override
    protected void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.title_view);
        inputTitleView = findViewById(R.id.input_title);
        descView = findViewById(R.id.desc);
        confirmBtn = findViewById(R.id.confirm_btn);
        inputView = findViewById(R.id.input_view);
        itemContainer = findViewById(R.id.item_container);
        numberTitle = findViewById(R.id.number_title);
        confirmBtn.setOnClickListener(v -> {
            // An empty input shows the input's hint as the toast, so the hint set for the type
            // doubles as the error message.
            if (StringTool.isEmpty(inputView.getText().toString())){
                ToastUtils.showShort(inputView.getHint().toString());
                return;
            }
            if (showNumber){
                //导出数量选择
                DataExportViewCountItem selectitem = null;
                // Finds the first selected row; the row clicks keep at most one selected.
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    DataExportViewCountItem item = (DataExportViewCountItem) itemContainer.getChildAt(i);
                    if (item.getSelect()){
                        selectitem = item;
                        break;
                    }
                }
                if (selectitem==null){
                    ToastUtils.showShort("请选择导入的条数");
                    return;
                }
                // With no viewOption the click passes the checks but does nothing, and the popup
                // stays open.
                if (viewOption!=null){
                    // The tag was built when the row was created as the two range bounds joined by
                    // "*", so splitting it yields those bounds as text.
                    String[] parms = StringTool.splite3(selectitem.getTag().toString());
                    int start = Integer.parseInt(parms[1]);
                    int number = Integer.parseInt(parms[0]);
                    viewOption.confirmOption(inputView.getText().toString(),number,start);
                    dismiss();
                }
            }else {
                if (viewOption!=null){
                    viewOption.confirmOption(inputView.getText().toString(),0,0);
                    dismiss();
                }
            }

        });
        // Contacts start with the prefix "qkb", email is left for the cached address below, and
        // every other type starts with defaultName.
        if (type ==DataExportView.Exportype.contacts||type==DataExportView.Exportype.email) {
            if (type ==DataExportView.Exportype.contacts){
                inputView.setText("qkb");
            }
        }else {
            inputView.setText(defaultName);
        }

        switch (type){
            case contacts:
                titleView.setText("导出到通讯录");
                inputTitleView.setText("请输入导入通讯录名称前缀");
                descView.setText("前缀效果：qkb_名称");
                inputView.setHint("请输入通讯录名称前缀");
                descView.setVisibility(View.VISIBLE);
                break;
            case email:
                titleView.setText("导出到邮箱");
                inputTitleView.setText("请输入邮箱地址");
                // An email address cached by CacheUtils is prefilled when present; otherwise only
                // the hint is set.
                String value = CacheUtils.getExportEmail(getContext());
                if (!StringTool.isEmpty(value)){
                    inputView.setText(value);
                }else {
                    inputView.setHint( "请输入邮箱地址");
                }
                descView.setVisibility(View.GONE);
                break;
            case exl:
                titleView.setText("导出到文件");
                inputTitleView.setText("请输入文件名");
                inputView.setHint("请输入文件名");
                descView.setText("导出文件路径：文件管理器>手机存储>Download文件夹>1qkb文件夹");
                descView.setVisibility(View.VISIBLE);
                break;
            case task:
                titleView.setText("导出到任务");
                inputTitleView.setText("请输入任务名称");
                inputView.setHint("请输入请输入文件名");
                descView.setVisibility(View.GONE);
                break;
        }

        if (showNumber){
            // Counts chunks, rounding up; for example, a total of 2500 with unit 1000 gives
            // ceil(2.5) = 3 rows: 1 -- 1000, 1001 -- 2000 and 2001 -- 2500. A total of 0 gives no
            // rows, so confirm always stops at the selection toast.
            int pageCount = (int) Math.ceil(totlal*1f/(unit*1f));
            int start = 1;
            int number = unit;

            for (int i = 0; i < pageCount; i++) {
                if (start>totlal)break;
                DataExportViewCountItem item = new DataExportViewCountItem(getContext());
                item.setTitle(String.format("%d -- %d",start,number));
                item.setTag(start+"*"+number);
                // Selecting a row clears all others by comparing each child with the clicked view,
                // so the list acts as a single choice.
                item.setOnClickListener(v -> {
                    for (int j = 0; j < itemContainer.getChildCount(); j++) {
                        DataExportViewCountItem item1 = (DataExportViewCountItem) itemContainer.getChildAt(j);
                        item1.setSelect(item1==v);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i!=0){
                    params.topMargin = DisplayUtils.dip2px(getContext(),10);
                }
                itemContainer.addView(item,params);
                start = number + 1;
                number = number + unit;
                // The last range is capped at the total so it never runs past it.
                if (number>totlal)number=totlal;
            }
        }else {
            numberTitle.setVisibility(GONE);
            itemContainer.setVisibility(GONE);

        }

    }

    public void setViewOption(ParmasViewOption viewOption) {
        this.viewOption = viewOption;
    }
}
