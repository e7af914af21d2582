/*
 * Shows a centered popup for rebuilding a task: the user edits a task title, ticks up to four
 * checkboxes and picks quick-note tags fetched from the server. onCreate binds the views, prefills
 * the title, then requests the note list, whose success callback feeds setNoteItems to draw the
 * tags. Tag clicks flip the sel flag on the matching CustomNoteItem, so noteItems holds the
 * selection state. On confirm, the registered listener receives the popup and reads the results
 * through getTaskTitle, getSelectIds and getSelectNoteItems.
 */
package com.torsator.crm.call.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.call.model.CustomNoteBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.lxj.xpopup.core.CenterPopupView;
import com.noober.background.view.BLCheckBox;

import java.util.ArrayList;
import java.util.List;

public class RebuildPopView extends CenterPopupView implements View.OnClickListener {


    /**
     * Initial title, copied into taskName once onCreate has bound the views; null leaves the field
     * as the layout defines it.
     */
    private String task_name;
    BLCheckBox  check1,check2,check3,check4;
    EditText taskName;

    private View.OnClickListener listener;
    private TagLayout tagLayout;
    private LinearLayout note_container;


    /**
     * Filled by setNoteItems or the server reply; its indices must match tag positions, because
     * the tag click handler toggles sel by position.
     */
    private List<CustomNoteBean.CustomNoteItem> noteItems;

    public RebuildPopView(Context context) {
        super(context);
    }

    public RebuildPopView(Context context, String task_name) {
        super(context);
        this.task_name=task_name;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
    /**
     * Only usable after onCreate, since taskName is bound there.
     */
    public String getTaskTitle(){

        return taskName.getText().toString();
    }

    /**
     * Maps each checked box to a fixed id in box order: check1→0, check2→2, check3→1, check4→4, so
     * ticking only check2 and check3 gives [2, 1].
     */
    public List getSelectIds(){

        List ids = new ArrayList();
        if (check1.isChecked())
            ids.add(0);
        if (check2.isChecked())
            ids.add(2);
        if (check3.isChecked())
            ids.add(1);
        if (check4.isChecked())
            ids.add(4);
        return ids;
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        check1 = findViewById(R.id.check1);
        check2 = findViewById(R.id.check2);
        check3 = findViewById(R.id.check3);
        check4 = findViewById(R.id.check4);
        taskName = findViewById(R.id.taskName);


        tagLayout = findViewById(R.id.tag_layout);
        tagLayout.setTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text, int tagCount) {
                if (noteItems != null) {
                    noteItems.get(position).sel = !noteItems.get(position).sel;
                }
            }
        });
        note_container = findViewById(R.id.note_container);

        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        if (task_name!=null)
            taskName.setText(task_name);

        // Runs after the views are bound so that the success callback can fill tagLayout and
        // note_container.
        getNoteList();
    }
    public List<String> getSelectNoteItems(){
        // Null when no list has been loaded yet; an empty list when items exist but none is
        // selected.
        if (noteItems==null)
            return null;
        List<String> res = new ArrayList();
        for (CustomNoteBean.CustomNoteItem i:noteItems){
            if (i.sel)
                res.add(i.content);
        }
        return res;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_rebuild_task;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
            case R.id.confirm:
                // Confirm passes this popup to the listener and does not dismiss it, so closing is
                // left to the listener.
                if (listener!=null)
                    ((OnClickListener) listener).onClick(this);
                break;

        }
    }

    public void setNoteItems(List<CustomNoteBean.CustomNoteItem> noteItems) {
        this.noteItems = noteItems;
    
        if (noteItems != null && noteItems.size() > 0) {
            // Views are null-checked because this can run before onCreate binds them; the list is
            // still stored either way.
            if (note_container != null)
                note_container.setVisibility(View.VISIBLE);
            if (tagLayout != null) {

                // Tags are rebuilt from scratch in list order, which keeps tag position i aligned
                // with noteItems index i.
                tagLayout.cleanTags();
                for (int i = 0; i < noteItems.size(); i++) {
                    CustomNoteBean.CustomNoteItem item = noteItems.get(i);
                    tagLayout.addTag(item.content);
                    if (item.sel) {
                        tagLayout.setCheckTag(new int[]{i});
                    }
                }
            }
        } else {
            if (note_container != null)
                note_container.setVisibility(View.GONE);
            if (tagLayout != null)
                tagLayout.cleanTags();
        }
    }
    private void getNoteList() {

        //接口获取快捷标签

        HttpTask.startPostRequest((Activity) getContext(), "/api/get_customize_note", null, CustomNoteBean.class, new Request.CallBack<CustomNoteBean>() {
            @Override
            public void success(Request.Result<CustomNoteBean> result) {

                noteItems = result.data.note_list;
                setNoteItems(noteItems);
            }

            @Override
            public void failure(Request.Result<CustomNoteBean> result) {

            }
        });
    }
}
