/*
 * A right-side drawer popup (XPopup's DrawerPopupView) lists selectable label groups and reports
 * the user's choice. It holds one "客户标签" block fed by setCustomList, and one TagView per
 * GlobalLabelBean in list. setList must be called before the popup is created, because onCreate
 * builds the views from list; setCustomList needs the custom block that onCreate creates. Choices
 * live in the select flags of the shared GlobalLabelItem objects, which the TagViews flip on
 * click. Confirm marks confirm_btn selected so onDismiss keeps those flags; any other dismissal
 * clears every flag and rebuilds the views.
 */
package com.torsator.crm.client.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torsator.crm.R;
import com.torsator.crm.client.model.GlobalLabelBean;
import com.torsator.crm.untils.DisplayUtils;
import com.lxj.xpopup.core.DrawerPopupView;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.List;

public class TagDrawView extends DrawerPopupView {



    private LinearLayout contentView;

    private TagView customTagView;

    private BLTextView reset_btn;

    private BLTextView confirm_btn;

    /**
     * Receives confirm, reset and custom-title callbacks; when null, the buttons still reset and
     * dismiss.
     */
    private ClickOption listener;

    public void setListener(ClickOption listener) {
        this.listener = listener;
    }

    public TagDrawView(Context context) {
        super(context);
    }

    /**
     * Must be non-null by onCreate, since setupSubviews and reset iterate it directly.
     */
    private List<GlobalLabelBean> list;

    /**
     * May stay null; reset skips it, and confirm then passes null to the listener.
     */
    private List<GlobalLabelBean> customList;

    @Override
    protected void onCreate() {
        super.onCreate();
        contentView = findViewById(R.id.content_view);
        confirm_btn = findViewById(R.id.confirm_btn);
        reset_btn = findViewById(R.id.reset_btn);
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state tells onDismiss the choice was confirmed; without it, the
                // dismiss below would clear every select flag that was just reported.
                v.setSelected(true);
                if(listener != null) {
                    listener.onClick(list, customList);
                }
                dismiss();
            }
        });
        reset_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared before onReset, so the listener already sees an empty
                // selection; reset also unselects confirm_btn, so the following onDismiss resets
                // once more.
                reset();
                if(listener != null) {
                    listener.onReset();
                }
                dismiss();
            }
        });
        setupSubviews();
    }

    /**
     * Called from onCreate and again from reset; each call creates a new customTagView, so tags
     * shown by setCustomList are gone after a reset.
     */
    private void setupSubviews() {

        customTagView = new TagView(getContext());
        customTagView.setTitle("客户标签");
        customTagView.setShowArrow(true);
        // The custom block has no items of its own; tapping its title only hands off to
        // listener.showCusom.
        customTagView.title_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.showCusom();
                }
            }
        });

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.bottomMargin = DisplayUtils.dp2px(getContext(),13);
        customTagView.setLayoutParams(lp1);
        contentView.addView(customTagView);

        for (GlobalLabelBean globalLabelBean : list) {
            TagView tagView1 = new TagView(getContext());
            tagView1.setTitle(globalLabelBean.title);
            // The TagView gets the group's own item objects, so tag clicks change the select flags
            // inside list itself.
            tagView1.setList(globalLabelBean.items);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DisplayUtils.dp2px(getContext(),13);
            tagView1.setLayoutParams(lp);
            contentView.addView(tagView1);
        }
    }

    public void setList(List<GlobalLabelBean> list) {
        this.list = list;
    }

    /**
     * Clears the custom block and shows the names of the selected items from all groups as plain
     * tags, e.g. groups {A selected, B} and {C selected} give tags "A", "C". customTagView must
     * exist, so call this after onCreate.
     */
    public void setCustomList(List<GlobalLabelBean> list) {
        this.customList = list;
        customTagView.getTagLayout().cleanTags();
        List<String> selList = new ArrayList<>();
        for (GlobalLabelBean globalLabelBean : list) {
            for (GlobalLabelBean.GlobalLabelItem item : globalLabelBean.items) {
                if(item.select) {
                    selList.add(item.name);
                }
            }
        }
        customTagView.setListString(selList);
    }

    public List<GlobalLabelBean> getList() {
        return list;
    }

    /**
     * Removes the user's picks in both lists and redraws, because the existing TagViews still show
     * the old checked tags.
     */
    private void reset() {
        confirm_btn.setSelected(false);
        if(customList != null) {
            for (GlobalLabelBean globalLabelBean : customList) {
                for(GlobalLabelBean.GlobalLabelItem globalLabelItem: globalLabelBean.items) {
                    globalLabelItem.select = false;
                }
            }
        }

        for(GlobalLabelBean globalLabelBean: list) {
            for(GlobalLabelBean.GlobalLabelItem globalLabelItem: globalLabelBean.items) {
                globalLabelItem.select = false;
            }
        }
        // Without clearing first, setupSubviews would append a second copy of every group.
        contentView.removeAllViews();
        setupSubviews();
    }

    @Override
    protected int getImplLayoutId() {
        return   R.layout.drawer_tag_view;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Runs on every dismissal; after confirm the button stays selected, so the confirmed selection
     * is kept.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        // closing without confirming discards the selection
        if(!confirm_btn.isSelected()) {
            reset();
        }

    }
    /**
     * Callbacks for the reset button, the confirm button (both lists with their select flags) and
     * the custom block's title.
     */
    public interface ClickOption {
        void onReset();
        void onClick(List<GlobalLabelBean> list, List<GlobalLabelBean> customList);
        void showCusom();
    }
}
