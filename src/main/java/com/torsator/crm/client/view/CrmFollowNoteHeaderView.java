/*
 * The constructor inflates the header into this view and registers the view itself as click
 * listener on every id in ACTION_IDS, and onClick passes the clicked id on. setCrmBean fills the
 * texts and can be called again with a new bean, since every optional line sets its visibility
 * both ways.
 */
package com.torsator.crm.client.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.untils.StringTool;

import java.util.List;

/**
 * Header of the follow-up note list: the customer's details and its actions, each reported to
 * the ClickOption by view id.
 */
public class CrmFollowNoteHeaderView extends LinearLayout implements View.OnClickListener {

    private static final String[] FOLLOW_STATUS = {"未知", "初访", "意向", "报价", "成交", "流失"};
    /**
     * Every id here must exist in header_crm_follow_note, or findViewById returns null and the
     * constructor fails.
     */
    private static final int[] ACTION_IDS = {R.id.like, R.id.call, R.id.label, R.id.remind_action,
            R.id.remark_aciton, R.id.remark, R.id.userinfo_action, R.id.weachat_btn};

    private TextView userName, phone, company, tags;
    private TextView label, remark;
    private ImageView like;
    private ClickOption clickOption;

    public CrmFollowNoteHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.header_crm_follow_note, this, true);
        userName = findViewById(R.id.user_name);
        phone = findViewById(R.id.phone);
        company = findViewById(R.id.company);
        tags = findViewById(R.id.tags);
        label = findViewById(R.id.label);
        remark = findViewById(R.id.remark);
        like = findViewById(R.id.like);
        for (int id : ACTION_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setClickOption(ClickOption clickOption) {
        this.clickOption = clickOption;
    }

    public void setCrmBean(CrmBean crmBean) {
        // A null name or number leaves just the prefix.
        userName.setText("联系人：" + (crmBean.name == null ? "" : crmBean.name));
        phone.setText("电话：" + (crmBean.show_phone_number == null ? "" : crmBean.show_phone_number));
        if (StringTool.isEmpty(crmBean.company)) {
            company.setVisibility(GONE);
        } else {
            company.setVisibility(VISIBLE);
            company.setText("公司：" + crmBean.company);
        }
        // follow_status 0 and 1 both read as the first entry, as in the clue list.
        int status = Math.max(crmBean.follow_status - 1, 0);
        // Example: follow_status 3 gives index 2, the third entry; follow_status 7 gives index 6,
        // past the end, so the first entry is shown.
        label.setText(status < FOLLOW_STATUS.length ? FOLLOW_STATUS[status] : FOLLOW_STATUS[0]);
        remark.setText(StringTool.isEmpty(crmBean.note) ? "备注：无" : "备注：" + crmBean.note);
        like.setImageResource(crmBean.is_collect ? R.drawable.icon_shoucang_on : R.drawable.icon_shoucang_off);
        List<String> labels = crmBean.label_list;
        if (labels == null || labels.size() == 0) {
            tags.setVisibility(GONE);
        } else {
            tags.setVisibility(VISIBLE);
            StringBuilder text = new StringBuilder("标签：");
            for (int i = 0; i < labels.size(); i++) {
                // The separator goes before every label but the first: ["A", "B"] becomes
                // "标签：A、B".
                text.append(i == 0 ? "" : "、").append(labels.get(i));
            }
            tags.setText(text.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setClickOption are dropped.
        if (clickOption != null) {
            clickOption.onClick(v.getId());
        }
    }

    public interface ClickOption {
        void onClick(int id);
    }
}
