/*
 * Centered popup shown around a call, for marking its result and choosing note tags. Every
 * clickable view in it except the settings icon sends its id to ClickOption.click, and the result
 * labels are kept in items so that a click selects only the label clicked. Note tags come from
 * setNoteItems, which may be called before or after creation, and tapping a tag flips the matching
 * item's sel flag. info_text, is_ctc and single are read in onCreate, so set them before the popup
 * is created.
 */
package com.torsator.crm.call.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.call.model.CustomNoteBean;
import com.torsator.crm.sms.model.SmsHandupBean;
import com.torsator.crm.untils.CacheUtils;
import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.lxj.xpopup.core.CenterPopupView;
import com.noober.background.view.BLLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CallMarkView extends CenterPopupView implements View.OnClickListener {

    public CallMarkView(Context context) {
        super(context);
    }

    private ClickOption option;
    private boolean single;
    public void setOption(ClickOption option) {
        this.option = option;
    }

    public ClickOption getOption() {
        return option;
    }

    private TagLayout tagLayout;
    private BLLinearLayout note_container;

    private TextView info,wuyixiang,konghao,weijietong,sms,yixiang;
    private List<TextView> items = new ArrayList<>();
    public TextView next;
    private LinearLayout call_option;
    private ImageView setting;
    public String info_text;
    public boolean is_ctc;
    public void setSingle(boolean single) {
        this.single = single;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        next = (TextView) findViewById(R.id.call_next);
        next.setOnClickListener(this);

        findViewById(R.id.stop_call).setOnClickListener(this);

        info = (TextView) findViewById(R.id.info);
        if(info_text!=null){
            info.setVisibility(View.VISIBLE);
            info.setText(info_text);
        }

        if(is_ctc){
            next.setEnabled(false);
        }

        wuyixiang = (TextView) findViewById(R.id.wuyixiang);
        wuyixiang.setOnClickListener(this);

        call_option = (LinearLayout) findViewById(R.id.call_option);
        // In single mode the call options row is hidden but keeps its space, and the wuyixiang
        // label is shown in its place.
        if(single){
            call_option.setVisibility(View.INVISIBLE);
            wuyixiang.setVisibility(View.VISIBLE);
        }

        konghao = (TextView) findViewById(R.id.konghao);
        konghao.setOnClickListener(this);
        items.add(konghao);

        weijietong = (TextView) findViewById(R.id.weijietong);
        weijietong.setOnClickListener(this);
        items.add(weijietong);

        sms  = (TextView) findViewById(R.id.hang_up);

        sms.setOnClickListener(this);
        items.add(sms);
        SmsHandupBean smsHandupBean = CacheUtils.getSmsHandupConfig(getContext());
        // The hang-up label appears only when the cached config's handup flag is set.
        sms.setVisibility(smsHandupBean.handup ? View.VISIBLE:View.GONE);


        yixiang = (TextView) findViewById(R.id.yixiang);
        yixiang.setOnClickListener(this);
        items.add(yixiang);

        tagLayout = (TagLayout) findViewById(R.id.tag_layout);
        tagLayout.setTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text, int viewPosition) {

                // position can index noteItems directly because setNoteItems adds the tags in the
                // same order.
                if(noteItems!=null){
                    noteItems.get(position).sel = !noteItems.get(position).sel;
                }
            }
        });
        note_container = (BLLinearLayout) findViewById(R.id.note_container);

        setting = (ImageView) findViewById(R.id.setting);

        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(option!=null){
                    option.noteSetiing();
                }
            }
        });
        // Runs the setNoteItems work again now that tagLayout exists, so items set before creation
        // appear.
        setNoteItems(noteItems);

    }

    private List<CustomNoteBean.CustomNoteItem> noteItems;
    public void setNoteItems(List<CustomNoteBean.CustomNoteItem> noteItems) {
        this.noteItems = noteItems;

        // The note area is made visible on every call, even when there are no items.
        if(note_container!=null){
            note_container.setVisibility(VISIBLE);
        }

        if(noteItems!=null && noteItems.size()>0){
            if(tagLayout!=null){
                tagLayout.cleanTags();
                for (int i = 0; i < noteItems.size(); i++) {
                    CustomNoteBean.CustomNoteItem item = noteItems.get(i);
                    tagLayout.addTag(item.content);
                    if(item.sel){
                        // Marks each item that is already selected as checked right after its tag
                        // is added.
                        tagLayout.setCheckTag(new int[]{i});

                    }

                }

            }

        }else{
            if(tagLayout!=null){
                tagLayout.cleanTags();
            }
        }



    }

    @Override
    public void onClick(View v) {
        // The id is reported for every registered view, including call_next and stop_call, which
        // are not in items; clicking one of those clears the selection on every label in items.
        if(option!=null){
            option.click(v.getId());
        }
        for (TextView item1 : items) {
            item1.setSelected(item1 == v);
        }
        //选中改变样式
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.alert_call_mark;
    }

    public interface ClickOption{

        public void click(int id);

        /**
         * Does nothing by default, so listeners only need to implement click.
         */
        default void noteSetiing(){

        }

    }
}
