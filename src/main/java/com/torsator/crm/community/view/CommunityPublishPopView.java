/*
 * Bottom popup for writing a comment. Its content layout is supplied by getImplLayoutId, and once
 * the popup is created, the publish button hands the entered text to the Option callback set by
 * the caller. The popup does not dismiss itself or clear the text after publishing.
 */
package com.torsator.crm.community.view;

import android.content.Context;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.noober.background.view.BLEditText;

public class CommunityPublishPopView extends BottomPopupView {
    
    private BLEditText editText;
    private TextView publish;
    private Option option;

    public CommunityPublishPopView(Context context) {
        super(context);
    }

    /**
     * Views are looked up here rather than in the constructor, since the content layout is
     * attached by the time onCreate runs.
     */
    @Override
    protected void onCreate() {
        super.onCreate();

        editText = findViewById(R.id.edit_view);
        publish = findViewById(R.id.publish);
        // With no Option set, a tap does nothing. Blank input shows a toast and is not published.
        publish.setOnClickListener(view -> {
            if (option != null) {
                if (editText.getText() == null) return;
                if (StringTool.isEmpty(editText.getText().toString())) {
                    ToastUtils.showShort("请输入评论");
                    return;
                }
                option.onPublish(editText.getText().toString());
            }
        });
    }

    public void setOption(Option option) {
        this.option = option;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_comment_edit;
    }

    /**
     * Receives the entered comment text, which is never blank.
     */
    public interface Option {
        void onPublish(String content);
    }
}
