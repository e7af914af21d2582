/*
 * Lets the user manage a short list of quick notes shown as tags. initData fetches the list from
 * the server and rebuilds the tag layout. A long press on a tag offers rename or delete, and the
 * add button creates a new note. Each successful add, rename or delete calls initData again, so
 * noteBeanList and the tags are replaced together from the server's copy. Leaving through the
 * title bar or the back key goes through backAction, which broadcasts the current list as JSON
 * over the event bus before finishing.
 */
package com.torsator.crm.call.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.model.CustomNoteBean;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomNoteActivity extends BaseActivity {

    @BindView(R.id.tag_layout)
    TagLayout tagLayout;
    /**
     * Holds the notes in the same order as the tags, so a tag position indexes straight into it;
     * each load replaces it rather than editing it. It starts empty, so leaving before the first
     * load broadcasts an empty list.
     */
    private List<CustomNoteBean.CustomNoteItem> noteBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_note;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("自定义快捷备注");
        // A long press opens a two-entry menu for the pressed tag.
        tagLayout.setTagLongClickListener(new TagView.OnTagLongClickListener() {
            @Override
            public void onTagLongClick(int position, String text, int index) {
                // The tag position is a valid index here because initData adds tags in
                // noteBeanList order.
                CustomNoteBean.CustomNoteItem data = noteBeanList.get(position);
                new XPopup.Builder(CustomNoteActivity.this).asCenterList(null,
                        new String[]{"修改标签名称", "删除标签"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int stage, String text) {
                                // Index 1 is the second menu entry, delete; any other index, that
                                // is 0, falls through to rename.
                                if (stage == 1) {
                                    Map map = new HashMap();
                                    map.put("note_id", data.note_id);
                                    HttpTask.startPostRequest(CustomNoteActivity.this, "/api/delete_customize_note", map, Map.class, new Request.CallBack<Map>() {
                                        @Override
                                        public void success(Request.Result<Map> data) {
                                            // Reloads from the server rather than removing the
                                            // note locally, which keeps the tags and the list
                                            // aligned.
                                            initData();
                                        }

                                        @Override
                                        public void failure(Request.Result<Map> data) {
                                            ToastUtils.showShort(data.msg);
                                        }
                                    });
                                } else {
                                    AddTaskView addTaskView = new AddTaskView(CustomNoteActivity.this, "修改标签名称", null, "请输入标签名称", false);
                                    // Prefills the dialog with the note's current text.
                                    addTaskView.name = data.content;
                                    addTaskView.setOption(new AddTaskView.ClickOption() {
                                        @Override
                                        public void click(String value, Integer sure) {
                                            // Empty input is rejected with a toast and nothing is
                                            // sent.
                                            if (StringTool.isEmpty(value)) {
                                                ToastUtils.showShort("请输入标签名称");
                                                return;
                                            }
                                            Map params = new HashMap();
                                            params.put("content", value);
                                            params.put("note_id", data.note_id);
                                            // Uses the same endpoint as creating a note in
                                            // onViewClicked; here note_id is sent along with
                                            // content, whereas creating sends content alone.
                                            HttpTask.startPostRequest(CustomNoteActivity.this, "/api/set_customize_note", params, Map.class, new Request.CallBack<Map>() {
                                                @Override
                                                public void success(Request.Result<Map> data) {
                                                    initData();
                                                }

                                                @Override
                                                public void failure(Request.Result<Map> data) {
                                                    ToastUtils.showShort(data.msg);
                                                }
                                            });
                                        }
                                    });
                                    BasePopupView basePopupView = new XPopup.Builder(CustomNoteActivity.this).asCustom(addTaskView);
                                    basePopupView.show();
                                }
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void initData() {
        HttpTask.startPostRequest(this, "/api/get_customize_note", null, CustomNoteBean.class, new Request.CallBack<CustomNoteBean>() {
            @Override
            public void success(Request.Result<CustomNoteBean> data) {
                // The server list replaces the local one. The tags are then cleared and re-added
                // in that order so tag positions match list indices.
                noteBeanList = data.data.note_list;
                tagLayout.cleanTags();
                for (CustomNoteBean.CustomNoteItem noteBean : noteBeanList) {
                    tagLayout.addTag(noteBean.content);
                }

            }

            @Override
            public void failure(Request.Result<CustomNoteBean> data) {
                ToastUtils.showShort(data.msg);
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        backAction();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Posts the list as JSON with event code 122 before finish(), even when nothing changed.
     */
    public void backAction() {
        EventBusUtils.post(new EventBusUtils.EventMessage(JSON.toJSONString(noteBeanList), 122));
        finish();
    }

    @OnClick(R.id.addNote)
    public void onViewClicked() {
        // Caps the list at eight: with 8 notes the toast shows and no dialog opens, while with 7
        // one more may be added. The null check covers a null note_list from the server.
        if (noteBeanList != null && noteBeanList.size() >= 8) {
            ToastUtils.showShort("最多支持8个快捷备注");
            return;
        }
        AddTaskView addTaskView = new AddTaskView(CustomNoteActivity.this, "新建快捷备注", null, "请输入备注名称", false);
        addTaskView.setOption(new AddTaskView.ClickOption() {
            @Override
            public void click(String value, Integer sure) {
                if (StringTool.isEmpty(value)) {
                    ToastUtils.showShort("请输入备注名称");
                    return;
                }
                Map map = new HashMap();
                map.put("content", value);
                // Sends content only, with no note_id, and reloads the list on success.
                HttpTask.startPostRequest(CustomNoteActivity.this, "/api/set_customize_note", map, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> data) {
                        initData();
                    }

                    @Override
                    public void failure(Request.Result<Map> data) {
                        ToastUtils.showShort(data.msg);
                    }
                });
            }
        });
        new XPopup.Builder(this).asCustom(addTaskView).show();
    }

}
