/*
 * Binds a sectioned form where headers show group names and each item is either a text input (type
 * 1) or a tappable option (type 2), both using one layout. Input rows write typed text back into
 * the item's subTitle through a watcher kept in the EditText's tag. Option rows show the chosen
 * value or the placeholder, and taps on them are reported through the child-click listener.
 */
package com.torsator.crm.call.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torsator.crm.R;
import com.torsator.crm.call.model.UserFormGroupBean;
import com.torsator.crm.call.model.UserFormSectionMultiEntity;
import com.torsator.crm.untils.StringTool;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserFormAdapter extends BaseSectionMultiItemQuickAdapter<UserFormSectionMultiEntity, BaseViewHolder> {


    public UserFormAdapter(int layoutResId,
                           List<UserFormSectionMultiEntity> data) {
        super(layoutResId, data);
        // 1 为输入项，2 为选项，共用同一布局
        addItemType(1, R.layout.item_user_form_1);
        addItemType(2, R.layout.item_user_form_1);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, UserFormSectionMultiEntity item) {
        helper.setText(R.id.header_view, item.groupBean.sectionName);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserFormSectionMultiEntity item) {

        final EditText editText = helper.getView(R.id.edit_view);
        helper.
                setText(R.id.name, item.t.title)
                .addOnClickListener(R.id.option_view);

        // The watcher from this view's previous binding is removed first; otherwise setting text
        // below, or later typing, would write into another item's subTitle.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        switch (helper.getItemViewType()) {
            case 1:
                editText.setHint(item.t.placeholder);
                editText.setInputType(item.t.keyType);
                // Text is set before the new watcher is attached, so filling the field does not
                // trigger the write-back.
                helper.setText(R.id.edit_view, item.t.subTitle);
                helper.setVisible(R.id.edit_view, true);
                helper.setVisible(R.id.option_view, false);
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String content=editText.getText().toString().trim();
                        // Stores the trimmed text, so "  ab " is kept as "ab" while the field
                        // still shows the spaces.
                        item.t.subTitle=content;
                    }
                };

                editText.addTextChangedListener(textWatcher);
                editText.setTag(textWatcher);

                break;
            case 2:
                // An empty subTitle means nothing is chosen yet, so the placeholder stands in as
                // the option text.
                if (StringTool.isEmpty(item.t.subTitle)) {
                    helper.setText(R.id.option_view, item.t.placeholder);
                } else {
                    helper.setText(R.id.option_view, item.t.subTitle);
                }
                helper.setVisible(R.id.edit_view, false);
                helper.setVisible(R.id.option_view, true);
                break;
        }


    }
}
