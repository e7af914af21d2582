/*
 * Shows one customer record as a header view above a list of its follow-up notes, and lets the
 * user change the record, add, edit or delete notes, play call recordings and place calls.
 * initView builds the adapter and its row listeners; initData then parses the "crm" extra into
 * crmBean, attaches the header, sets the adapter and loads the notes, so initView has to run
 * first. Every server action posts a map of fields, and only the success callback changes crmBean
 * or dataScource and then refreshes the header or list. onResume reloads crmBean from the server,
 * and an event with code 126 reloads the notes.
 */
package com.torsator.crm.client.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.client.adapter.ClueDetailAdapter;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.CrmFollowNoteBean;
import com.torsator.crm.client.view.CrmFollowNoteHeaderView;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.audioPlayerView.AudioPlayerView;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClueDetailActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter, so the note rows are changed by editing this list and
     * then notifying the adapter.
     */
    private List<CrmFollowNoteBean> dataScource = new ArrayList<>();
    private ClueDetailAdapter myAdapter;
    private CrmFollowNoteHeaderView headerView;
    /**
     * Stays null until initData parses the "crm" extra, and is replaced whole by each successful
     * loadCrmInfo.
     */
    private CrmBean crmBean;
    /**
     * One player instance is shared by every recording that is played; palyRecord only swaps its
     * path.
     */
    AudioPlayerView player;

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null)
            player.setStatus(1);
    }

    @Override
    protected void initView() {
        player = new AudioPlayerView(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new ClueDetailAdapter(R.layout.item_clue_detial, dataScource);
        // Taps on a whole row do nothing; note actions come from the row's child views and from a
        // long press.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                CrmFollowNoteBean item = (CrmFollowNoteBean) adapter.getItem(position);
                // A long press asks for confirmation before deleting; the dialog uses the custom
                // my_dialog layout and has no title.
                new XPopup.Builder(ClueDetailActivity.this).asConfirm(null, "确定删除该跟进记录吗？", null, null, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion posts to the same set_follow_note endpoint as editing, marked
                        // by op_status "0" along with the note id and its customer id.
                        Map map = new HashMap<>();
                        map.put("id", item.id);
                        map.put("cid", item.cid);
                        map.put("op_status", "0");
                        HttpTask.startPostRequest(ClueDetailActivity.this, "/api/set_follow_note", map, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result<Map> result) {
                                // The row is removed from the local list only after the server
                                // accepts the change, so a failed request leaves the list
                                // unchanged.
                                dataScource.remove(item);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                    }
                }, null, false, R.layout.my_dialog).show();
                return false;
            }
        });

        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CrmFollowNoteBean item = (CrmFollowNoteBean) adapter.getItem(position);
                // Playback prefers the local file: if record_path is set and the file exists, it
                // plays that path and returns; if the file is missing, it logs this and falls back
                // to record_url; if both are empty, nothing plays.
                if (view.getId() == R.id.play_recode) {

                    if (!StringTool.isEmpty(item.record_path)) {
                        File file = new File(item.record_path);
                        if (file.exists()) {
                            palyRecord(item.record_path);
                            return;
                        } else {
                            LogUtil.d("录音文件不存在");
                        }
                    }
                    if (!StringTool.isEmpty(item.record_url)) {
                        palyRecord(item.record_url);
                    }
                } else if (view.getId() == R.id.edit_record) {
                    Bundle bundle = new Bundle();
                    // The note id is passed as a string, so for example id 42 becomes "42" for
                    // RecordUpdateActivity.
                    bundle.putString("follow_id", item.id + "");
                    PageManager.getInstance().startActivity(RecordUpdateActivity.class, false, bundle);

                } else if (view.getId() == R.id.edit) {
                    AddTaskView addTaskView = new AddTaskView(ClueDetailActivity.this, "编辑记录", null, "请输入跟进记录", false);
                    // Fills the editor with the current note text so the user edits it rather than
                    // retyping it.
                    if (item.note != null) {
                        addTaskView.name = item.note;
                    }
                    addTaskView.setOption(new AddTaskView.ClickOption() {
                        @Override
                        public void click(String name, Integer type) {
                            // Empty input only shows a hint toast, and no request is sent.
                            if (StringTool.isEmpty(name)) {
                                ToastUtils.showShort("请输入跟进记录");
                                return;
                            }
                            Map map = new HashMap<>();
                            map.put("id", item.id);
                            map.put("note", name);
                            map.put("cid", item.cid);
                            HttpTask.startPostRequest(ClueDetailActivity.this, "/api/set_follow_note", map, Map.class, new Request.CallBack<Map>() {
                                @Override
                                public void success(Request.Result<Map> result) {
                                    // The note text is updated in place only after the server
                                    // accepts it, and the list is redrawn to show it.
                                    item.note = name;
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void failure(Request.Result result) {
                                    ToastUtils.showShort(result.msg);
                                }
                            });
                        }
                    });
                    new XPopup.Builder(ClueDetailActivity.this).asCustom(addTaskView).show();
                }
            }
        });
    }


    /**
     * Shows the shared player in a popup after setting its source, which may be a local path or a
     * URL. With autoDismiss off, no dismiss on outside touch, and onBackPressed returning true,
     * neither a touch outside nor the back key closes it.
     */
    protected void palyRecord(String path) {
        player.setAudio_path(path);
        new XPopup.Builder(this).autoDismiss(false)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                })
                .asCustom(player).show();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the header picks up changes made in screens opened from here,
        // such as the customer info or tag screens.
        super.onResume();
        loadCrmInfo();
    }

    /**
     * Posts the customer id and replaces crmBean with the returned record, then redraws the header
     * from it.
     */
    private void loadCrmInfo() {
        // Skips the request while no record is known, for example when the "crm" extra was empty.
        if (crmBean == null)
            return;
        Map map = new HashMap<>();
        map.put("crm_id", crmBean.id);
        HttpTask.startPostRequest(this, "/api/get_crm_detail", map, CrmBean.class, new Request.CallBack<CrmBean>() {
            @Override
            public void success(Request.Result<CrmBean> result) {
                crmBean = result.data;
                headerView.setCrmBean(crmBean);
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_clue_detail;
    }


    @Override
    protected void initData() {
        // The right title-bar button opens contract creation through onRightClick.
        mTitleBar.setTitle("通话详情");
        mTitleBar.getRightView().setText("新建合同");
        Bundle bundle = getIntent().getExtras();
        // If the extra is empty, crmBean stays null, which the later handlers and loadMore do not
        // check.
        String crm = bundle.getString("crm");
        if (!StringTool.isEmpty(crm)) {
            crmBean = JSON.parseObject(crm, CrmBean.class);
        }
        // The header must be attached to the adapter created in initView, so it is built here and
        // not before initView.
        headerView = new CrmFollowNoteHeaderView(this);
        myAdapter.setHeaderView(headerView);
        headerView.setClickOption(new CrmFollowNoteHeaderView.ClickOption() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.like:
                        Map map = new HashMap<>();
                        map.put("id", crmBean.id);
                        // Sends the negated flag, and the local flag is flipped only on success;
                        // for example, is_collect false sends true and becomes true after the
                        // reply.
                        map.put("is_collect", !crmBean.is_collect);
                        HttpTask.startPostRequest(ClueDetailActivity.this, "/api/set_crm_collect", map, Map.class, new Request.CallBack() {
                            @Override
                            public void success(Request.Result result) {
                                crmBean.is_collect = !crmBean.is_collect;
                                headerView.setCrmBean(crmBean);
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                        break;
                    case R.id.call:
                        // Builds the call target from the record, sending the numeric id as a
                        // string cid, exactly as the call_phone button does.
                        PhoneNumberBean phoneNumberBean = new PhoneNumberBean();
                        phoneNumberBean.cid = crmBean.id + "";
                        phoneNumberBean.setPhone_number(crmBean.phone_number);
                        phoneNumberBean.setName(crmBean.name);
                        TelCallUtils.getInstense().callPhone(ClueDetailActivity.this, phoneNumberBean, true);
                        break;
                    case R.id.label:
                        new XPopup.Builder(ClueDetailActivity.this).asCenterList("请选择跟进状态", new String[]{"初访", "意向", "报价", "成交", "流失"},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // Maps the five status choices to server codes offset by
                                        // two, so the first choice (position 0) sends
                                        // follow_status 2 and the last (position 4) sends 6.
                                        int type = position + 2;
                                        Map map = new HashMap<>();
                                        map.put("follow_status", type);
                                        map.put("id", crmBean.id);
                                        HttpTask.startPostRequest(ClueDetailActivity.this, "/api/set_crm_phone", map, Map.class, new Request.CallBack() {
                                            @Override
                                            public void success(Request.Result result) {
                                                crmBean.follow_status = type;
                                                headerView.setCrmBean(crmBean);
                                            }

                                            @Override
                                            public void failure(Request.Result result) {
                                                ToastUtils.showShort(result.msg);
                                            }
                                        });
                                    }
                                }).show();
                        break;
                    case R.id.remind_action: {
                        Bundle bundle = new Bundle();
                        // RemindActivity receives the full record as JSON under the key
                        // "crmPhone", not "crm".
                        bundle.putString("crmPhone", JSON.toJSONString(crmBean));
                        PageManager.getInstance().startActivity(RemindActivity.class, false, bundle);
                        break;
                    }
                    case R.id.remark_aciton: {
                        Bundle bundle = new Bundle();
                        // TagActivity receives only the numeric customer id, as an int under
                        // "cid".
                        bundle.putInt("cid", crmBean.id);
                        PageManager.getInstance().startActivity(TagActivity.class, false, bundle);
                        break;
                    }

                    case R.id.remark:
                        AddTaskView addTaskView = new AddTaskView(ClueDetailActivity.this, "修改备注", null, "请输入备注", false);
                        // Fills the editor with the existing remark when there is one.
                        if (!StringTool.isEmpty(crmBean.note)) {
                            addTaskView.name = crmBean.note;
                        }
                        addTaskView.setOption(new AddTaskView.ClickOption() {
                            @Override
                            public void click(String text, Integer type) {
                                if (StringTool.isEmpty(text)) {
                                    ToastUtils.showShort("请输入备注");
                                    return;
                                }
                                Map map = new HashMap<>();
                                map.put("id", crmBean.id);
                                map.put("note", text);
                                // The remark is saved through the same set_crm_phone endpoint used
                                // for the follow status, and it differs only in the fields sent.
                                HttpTask.startPostRequest(ClueDetailActivity.this, "/api/set_crm_phone", map, Map.class, new Request.CallBack() {
                                    @Override
                                    public void success(Request.Result result) {
                                        crmBean.note = text;
                                        headerView.setCrmBean(crmBean);
                                    }

                                    @Override
                                    public void failure(Request.Result result) {
                                        ToastUtils.showShort(result.msg);
                                    }
                                });
                            }
                        });
                        new XPopup.Builder(ClueDetailActivity.this).asCustom(addTaskView).show();
                        break;
                    case R.id.userinfo_action: {
                        Bundle bundle = new Bundle();
                        bundle.putString("crm", JSON.toJSONString(crmBean));
                        PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
                        break;
                    }
                    case R.id.weachat_btn:
                        // Does nothing when the record has no phone number; otherwise it copies
                        // the number to the clipboard, shows a toast and opens the WeChat app so
                        // the number can be pasted there.
                        if (StringTool.isEmpty(crmBean.phone_number)) {
                            return;
                        }
                        StringTool.putTextIntoClip(ClueDetailActivity.this, crmBean.phone_number);
                        ToastUtils.showShort("微信号码已复制");
                        WechatTool.launchWechatApp(ClueDetailActivity.this);
                        break;
                }
            }
        });

        // The adapter is set only after the header is attached, and the first note load starts
        // right after.
        recyclerView.setAdapter(myAdapter);
        loadMore();
    }

    /**
     * Fetches all notes for the current customer. On success it clears the list before refilling
     * it, so each reload replaces the rows instead of appending duplicates.
     */
    private void loadMore() {
        Map map = new HashMap<>();
        map.put("cid", crmBean.id);
        HttpTask.startPostRequest(this, "/api/get_follow_note", map, Map.class, new Request.CallBack<Map>() {

            @Override
            public void success(Request.Result<Map> result) {
                dataScource.clear();
                // The reply is parsed as a plain Map, so the "n" entry holds untyped JSON objects.
                // Serializing that entry and parsing it again with fastjson turns them into real
                // CrmFollowNoteBean instances.
                List<CrmFollowNoteBean> list = JSON.parseArray(JSON.toJSONString(((List<CrmFollowNoteBean>) result.data.get("n"))), CrmFollowNoteBean.class);
                dataScource.addAll(list);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });

    }

    @Override
    public void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("crm", JSON.toJSONString(crmBean));
        PageManager.getInstance().startActivity(ContractCreadActivity.class, false, bundle);
    }


    @Override
    protected boolean isEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<Object> message) {
        switch (message.getCode()) {
            case 126:
                loadMore();
                break;
        }
    }


    @OnClick({R.id.call_phone, R.id.add_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.call_phone:
                PhoneNumberBean phoneNumberBean = new PhoneNumberBean();
                phoneNumberBean.cid = crmBean.id + "";
                phoneNumberBean.setPhone_number(crmBean.phone_number);
                phoneNumberBean.setName(crmBean.name);
                TelCallUtils.getInstense().callPhone(this, phoneNumberBean, true);
                break;
            case R.id.add_record:
                AddTaskView addTaskView = new AddTaskView(this, "添加跟进记录", null, "请输入跟进记录", false);
                addTaskView.setOption(new AddTaskView.ClickOption() {
                    @Override
                    public void click(String text, Integer type) {
                        if (StringTool.isEmpty(text)) {
                            ToastUtils.showShort("请输入跟进记录");
                            return;
                        }
                        Map map = new HashMap<>();
                        map.put("cid", crmBean.id);
                        map.put("note", text);
                        // A new note is posted with only cid and note, with no id.
                        HttpTask.startPostRequest(ClueDetailActivity.this, "/api/set_follow_note", map, Map.class, new Request.CallBack() {
                            @Override
                            public void success(Request.Result result) {
                                // The list is reloaded from the server instead of inserting the
                                // new note locally.
                                loadMore();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });

                    }
                });
                new XPopup.Builder(this).asCustom(addTaskView).show();

                break;
        }
    }
}
