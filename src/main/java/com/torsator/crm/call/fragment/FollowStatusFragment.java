/*
 * Shows three single-choice tag groups for a client record and returns the chosen codes to the
 * caller. initView parses the optional "crm" and "phone" JSON arguments. initData then builds the
 * groups, preselects items from the parsed CrmBean or from defaults, and passes them to
 * configView, which adds one TagView per group to contentView. getTags later walks the same list
 * and maps each group's selected code to follow_status, phone_from or hid. When a phone argument
 * is present, the time row is shown so the user can pick a reminder time, which is stored in
 * remindTime.
 */
package com.torsator.crm.call.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.client.view.TagView;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.untils.DisplayUtils;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FollowStatusFragment extends BaseFragment {

    @BindView(R.id.content_view)
    LinearLayout contentView;

    /**
     * Holds the three groups in display order. getTags reads the select flags of the same item
     * objects that configView handed to each TagView.
     */
    private List<GlobalLabelBean> list = new ArrayList<>();
    private CrmBean crmBean;
    private PhoneNumberBean phoneNumberBean;

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Both arguments are optional JSON strings. With no "crm", the defaults in initData
            // stay in force, and the time row is revealed only when "phone" is present.
            String crm = arguments.getString("crm");
            if (crm != null)
                crmBean = JSON.parseObject(crm, CrmBean.class);
            String number = arguments.getString("phone");
            if (number != null) {
                phoneNumberBean = JSON.parseObject(number, PhoneNumberBean.class);
                chooseTime.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        GlobalLabelBean labelBean = new GlobalLabelBean();
        labelBean.items = new ArrayList<>();
        labelBean.title = "跟进状态";
        String[] titles = new String[]{"初访", "意向", "报价", "成交", "流失"};
        for (int i = 0; i < titles.length; i++) {
            GlobalLabelBean.GlobalLabelItem item = new GlobalLabelBean.GlobalLabelItem();
            item.name = titles[i];
            // Follow-status codes start at 2, not 0: i=0 gives "2" and the fifth item gives "6".
            item.code = (i + 2) + "";
            // Without a CrmBean the first item is the default. With one, its follow_status
            // replaces the default entirely, so a value outside 2..6 leaves no item selected and
            // getTags then omits follow_status. Example: follow_status 4 selects the third title,
            // code "4".
            item.select = i == 0;
            if (crmBean != null)
                item.select = item.code.equals(crmBean.follow_status + "");
            labelBean.items.add(item);
        }

        GlobalLabelBean sourceBean = new GlobalLabelBean();
        sourceBean.items = new ArrayList<>();
        sourceBean.title = "客户来源";
        String[] srcTitles = new String[]{"个人资源", "来电咨询", "转介绍", "其他"};
        for (int i = 0; i < srcTitles.length; i++) {
            GlobalLabelBean.GlobalLabelItem item = new GlobalLabelBean.GlobalLabelItem();
            item.name = srcTitles[i];
            // Source codes are the plain index, "0" to "3".
            item.code = i + "";
            // The last entry, code "3", is the default when no CrmBean was passed.
            item.select = i == 3;
            if (crmBean != null)
                item.select = item.code.equals(crmBean.phone_from + "");
            sourceBean.items.add(item);
        }
        GlobalLabelBean hidBean = new GlobalLabelBean();
        hidBean.items = new ArrayList<>();
        hidBean.title = "意向度";
        String[] hidTitles = new String[]{"一星", "二星", "三星", "四星", "五星"};
        for (int i = 0; i < hidTitles.length; i++) {
            GlobalLabelBean.GlobalLabelItem item = new GlobalLabelBean.GlobalLabelItem();
            item.name = hidTitles[i];
            // Codes are 0.2 steps formatted to one decimal: i=0 gives "0.2" and i=4 gives "1.0".
            // String.format uses Locale.US, so the decimal separator is always a dot.
            item.code = String.format(Locale.US, "%.1f", 0.2 * (i + 1));
            item.select = i == 0;
            // This matches only when the text form of crmBean.hid is exactly the one-decimal code,
            // such as "0.6" for the third star. Any other spelling leaves the group with nothing
            // selected.
            if (crmBean != null)
                item.select = item.code.equals(crmBean.hid + "");
            hidBean.items.add(item);
        }

        // The order of these adds sets the top-to-bottom order of the TagViews.
        list.add(labelBean);
        list.add(sourceBean);
        list.add(hidBean);

        configView();
    }

    private void configView() {
        // Clearing first keeps a repeat call from stacking a second set of TagViews under the
        // first.
        contentView.removeAllViews();
        for (GlobalLabelBean bean : list) {
            TagView tagView = new TagView(getContext());
            tagView.setTitle(bean.title);
            tagView.setList(bean.items);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts a 13 dp gap above each group, converted to pixels for the current screen
            // density.
            lp.topMargin = DisplayUtils.dp2px(getActivity(), 13.0F);
            tagView.setLayoutParams(lp);
            contentView.addView(tagView);
        }
    }


    /**
     * Keys are chosen by matching each group's title against the same literals used in initData,
     * so renaming a title there silently drops its key here. If several items in a group are
     * selected, the last one wins because put overwrites. If none is selected, the key is absent.
     */
    public Map getTags() {
        Map<String, String> map = new HashMap<>();
        for (GlobalLabelBean labelBean : list) {
            if (labelBean.title.equals("跟进状态")) {
                for (GlobalLabelBean.GlobalLabelItem item : labelBean.items) {
                    if (item.select) {
                        map.put("follow_status", item.code);
                    }
                }

            } else if (labelBean.title.equals("客户来源")) {
                for (GlobalLabelBean.GlobalLabelItem item : labelBean.items) {
                    if (item.select) {
                        map.put("phone_from", item.code);
                    }
                }
            } else if (labelBean.title.equals("意向度")) {
                for (GlobalLabelBean.GlobalLabelItem item : labelBean.items) {
                    if (item.select) {
                        map.put("hid", item.code);
                    }
                }
            }
        }
        return map;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crm_tag;
    }

    /**
     * Stays null until a time is picked in the picker; it is public so the owner of this fragment
     * can read it.
     */
    public String remindTime;

    @BindView(R.id.time_view)
    TextView timeView;

    @BindView(R.id.choose_time)
    LinearLayout chooseTime;

    @OnClick(R.id.choose_time)
    public void onViewClicked() {
        // The picker range runs from this moment to three months later, so earlier times cannot be
        // chosen.
        Calendar begin = Calendar.getInstance();
        //三个月之后
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        // The setType flags show year, month, day, hour and minute but hide seconds, matching the
        // minute-precision format used on selection.
        TimePickerView pickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                // The formatted time is both shown in timeView and kept in remindTime, overwriting
                // any earlier pick.
                remindTime = simpleDateFormat.format(date);
                timeView.setText(remindTime);
            }
        })
                .setRangDate(begin, end)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        pickerView.setDate(Calendar.getInstance());//弹出时选中当前时间
        pickerView.show();
    }
}
