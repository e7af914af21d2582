/*
 * Reads the phone book through ContactUtils and turns each name-to-numbers entry into a
 * ContactsBean with a section letter. It then sorts the beans and shows them in one list. The
 * letter comes from the first character: Latin letters map directly, and hanzi are compared
 * against LETTER_BOUNDS with a Chinese Collator. The right button builds one phone row per number
 * of each ticked contact, asks for a task name, and posts the task.
 */
package com.torsator.crm.call.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.adapter.SortAdapter;
import com.torsator.crm.call.model.ContactsBean;
import com.torsator.crm.call.view.AddTaskView;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.contacts.ContactUtils;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone book, grouped by first letter. With the "forSip" extra a tapped contact is returned as
 * event 117 (the contact as JSON) and the screen closes; without it contacts are ticked and the
 * ticked numbers become a new call task.
 */
public class ContactsActivity extends BaseActivity {

    /**
     * The first hanzi of each pinyin initial in Chinese collation order; a hanzi belongs to the
     * last one it does not sort before. Initials I, U and V start no pinyin syllable.
     */
    private static final String LETTER_BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * Matched by position with LETTER_BOUNDS, so both strings must keep the same length (23 each);
     * bound i yields letter i.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private ListView listView;
    private SortAdapter adapter;
    private List<ContactsBean> dataSource = new ArrayList<>();
    private boolean forSip;
    /**
     * Shared by firstLetter and the sort, so grouping and in-group order follow the same
     * collation. It is used only from UI-thread code.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("通讯录");
        // Without extras, forSip stays false and the screen works in import mode.
        if (getIntent().getExtras() != null) {
            forSip = getIntent().getExtras().getBoolean("forSip");
        }
        if (!forSip) {
            mTitleBar.getRightView().setText("导入");
        }
        listView = findViewById(R.id.list_view);
        adapter = new SortAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataSource directly, which relies on the adapter showing
                // this list in the same order.
                ContactsBean bean = dataSource.get(position);
                if (forSip) {
                    EventBusUtils.post(new EventBusUtils.EventMessage<String>(JSON.toJSONString(bean), 117));
                    PageManager.getInstance().finishActivity();
                } else {
                    bean.isSelect = !bean.isSelect;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        ContactUtils.queryContactsSafely(this, new ContactUtils.CallBack() {
            @Override
            public void getReuslt(final Map<String, List<String>> data) {
                // Answers on a worker thread after a read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null map means no contacts were read, and the list stays empty.
                        if (data == null) {
                            ToastUtils.showShort("未获得通讯录读取权限");
                            return;
                        }
                        showContacts(data);
                    }
                });
            }
        });
    }

    private void showContacts(Map<String, List<String>> data) {
        // Cleared before refilling so that a repeated callback does not duplicate contacts.
        dataSource.clear();
        for (Map.Entry<String, List<String>> entry : data.entrySet()) {
            ContactsBean bean = new ContactsBean();
            bean.setName(entry.getKey());
            bean.setNumbers(entry.getValue());
            bean.setFirstLetter(firstLetter(entry.getKey()));
            dataSource.add(bean);
        }
        // Sorted by letter ("#" last), then by name, so each letter's contacts sit together.
        Collections.sort(dataSource, new Comparator<ContactsBean>() {
            @Override
            public int compare(ContactsBean o1, ContactsBean o2) {
                boolean other1 = o1.getFirstLetter().equals("#");
                boolean other2 = o2.getFirstLetter().equals("#");
                if (other1 != other2) {
                    // For example, "#" against "A" gives other1 true and returns 1, so "#" sorts
                    // after every letter.
                    return other1 ? 1 : -1;
                }
                // Letters are single uppercase characters, so compareTo orders them
                // alphabetically. Ties fall back to the collator on the full name.
                int byLetter = o1.getFirstLetter().compareTo(o2.getFirstLetter());
                return byLetter != 0 ? byLetter : collator.compare(o1.getName(), o2.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * A-Z for a Latin or Chinese first character, "#" otherwise.
     */
    private String firstLetter(String name) {
        // An empty name goes to the "#" group.
        if (StringTool.isEmpty(name)) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        // Characters outside this ideograph range, such as digits, symbols or other scripts, go to
        // "#".
        if (c < '\u4e00' || c > '\u9fa5') {
            return "#";
        }
        String s = String.valueOf(c);
        int index = -1;
        // The scan moves forward while the character sorts at or after each bound and stops at the
        // first bound it sorts before. A hanzi collating between 哈 (index 7) and 击 (index 8) ends
        // at 7, which gives "H". A hanzi before 阿 keeps -1 and gets "#".
        for (int i = 0; i < LETTER_BOUNDS.length(); i++) {
            if (collator.compare(s, String.valueOf(LETTER_BOUNDS.charAt(i))) >= 0) {
                index = i;
            } else {
                break;
            }
        }
        return index < 0 ? "#" : String.valueOf(LETTERS.charAt(index));
    }

    /**
     * Import mode: names the task, then creates it from the ticked contacts' numbers.
     */
    @Override
    public void onRightClick(View v) {
        if (forSip) {
            return;
        }
        // One row per number, so a contact with two numbers adds two rows that share its name.
        final List<Map<String, String>> phones = new ArrayList<>();
        for (ContactsBean bean : dataSource) {
            if (!bean.isSelect) {
                continue;
            }
            for (String number : bean.getNumbers()) {
                Map<String, String> phone = new HashMap<>();
                phone.put("name", bean.getName());
                phone.put("phone_number", number);
                phones.add(phone);
            }
        }
        // Stops before the dialog when nothing is ticked, or when the ticked contacts have no
        // numbers.
        if (phones.size() == 0) {
            ToastUtils.showShort("请选择联系人");
            return;
        }
        AddTaskView taskView = new AddTaskView(this, "创建任务", null, "请输入任务名称", false);
        taskView.setOption(new AddTaskView.ClickOption() {
            @Override
            public void click(String name, Integer isAllowReplay) {
                if (StringTool.isEmpty(name)) {
                    ToastUtils.showShort("请输入任务名称");
                    return;
                }
                // Uses the phone rows captured when the button was tapped; ticks changed
                // afterwards do not reach this task.
                createTask(name, phones);
            }
        });
        new XPopup.Builder(this).asCustom(taskView).show();
    }

    private void createTask(String name, List<Map<String, String>> phones) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("phone_list", JSON.toJSONString(phones));
        HttpTask.startPostRequest(this, "/api/create_task", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // Same ending as the file import: the task list reloads (111) and the main screen
                // shows.
                EventBusUtils.post(new EventBusUtils.EventMessage<String>("CallFragment", 111));
                PageManager.getInstance().startActivity(MainActivity.class);
                ToastUtils.showShort("任务创建成功");
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
