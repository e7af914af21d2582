/*
 * Centered popup with one text input, an optional description and an optional checkbox, used to
 * enter a task name. Callers set the title, hint, description, starting text, checkbox visibility
 * and input type before showing it, and onCreate copies each value that is set into its view.
 * Confirm reports the entered text to the ClickOption, with 1 if the box is checked and 0 if not,
 * and any click handled here then closes the popup.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torsator.crm.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AddTaskView extends CenterPopupView implements View.OnClickListener {

    private EditText nameView;
    private TextView titleView,descView;
    private CheckBox checkView;

    /**
     * -1 means no input type was chosen, so the input keeps the type from its layout.
     */
    public int inputType = -1;
    public String name,title,subTitle,holder;
    public boolean isCheck;


    private ClickOption option;
    public AddTaskView(Context context) {
        super(context);
    }
    public AddTaskView(Context context,String title,String subTitle,String holder,boolean isAllowReplay) {
        super(context);
        this.title = title;
        this.subTitle = subTitle;
        this.holder = holder;
        this.isCheck = isAllowReplay;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        nameView = (EditText) findViewById(R.id.et_input);
        if(holder!=null){

            nameView.setHint(holder);
        }
        titleView = (TextView)findViewById(R.id.tv_title);
        if(title!=null){

            titleView.setText(title);
        }
        descView = (TextView)findViewById(R.id.tv_content);
        if(subTitle!=null){
            descView.setVisibility(View.VISIBLE);
            descView.setText(subTitle);
        }
        checkView = (CheckBox)findViewById(R.id.check);
        if(isCheck){

            checkView.setVisibility(View.VISIBLE);

        }
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Text assigned to name before creation fills the input in advance, for example when
        // editing an existing name.
        if (name!=null){
            nameView.setText(name);
        }
        if(inputType != -1){
            nameView.setInputType(inputType);
        }
    }


    public void setOption(ClickOption option) {
        this.option = option;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.tv_confirm){
            if (option != null){
                // A box that is hidden or unchecked reports 0, and a checked box reports 1.
                if (checkView.isChecked()) {
                    option.click(nameView.getText().toString(),1);
                }else{
                    option.click(nameView.getText().toString(),0);
                }
            }
        }

        dismiss();

    }


    /**
     * Returns null until onCreate has run.
     */
    public EditText getNameView() {
        return nameView;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_addtask_input_view;
    }

    public interface ClickOption{
        public void click(String task,Integer isAllowReplay);
    }

    /**
     * Works before or after creation: the value is stored for onCreate, and it is also applied at
     * once if the input already exists.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        if(nameView!=null){
            nameView.setInputType(inputType);
        }
    }
}
