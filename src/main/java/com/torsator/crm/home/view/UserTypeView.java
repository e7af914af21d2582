/*
 * Asks the user to pick a user type and a main business. At creation it fills two radio groups
 * from parallel code and name arrays, tagging each button with its code. Confirm reads the checked
 * code from each group. If either is unchosen it shows a toast and stays open; otherwise it
 * dismisses and then calls the listener.
 */
package com.torsator.crm.home.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsator.crm.R;
import com.torsator.crm.untils.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Asks a new user for a user type and a main business; confirm hands both codes to the listener
 * and closes the dialog.
 */
public class UserTypeView extends CenterPopupView {

    // Code 6 is the calling business that MainActivity answers with a "not supported" notice.
    private static final int[] USER_TYPE_CODES = {1, 2, 3, 4, 5, 6};
    /**
     * Index-aligned with the codes. addOptions indexes the names by the codes' length, so each
     * names array must be at least as long as its codes.
     */
    private static final String[] USER_TYPE_NAMES = {"电话销售", "客户回访", "通知提醒", "售后服务", "其他", "呼死你"};
    private static final int[] BUSINESS_TYPE_CODES = {1, 2, 3, 4, 5};
    private static final String[] BUSINESS_TYPE_NAMES = {"教育培训", "金融保险", "房产家居", "企业服务", "其他"};

    private ClickListener listener;
    private RadioGroup userTypeGroup;
    private RadioGroup businessTypeGroup;

    public UserTypeView(Context context) {
        super(context);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_user_type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        userTypeGroup = findViewById(R.id.user_type_group);
        businessTypeGroup = findViewById(R.id.business_type_group);
        addOptions(userTypeGroup, USER_TYPE_CODES, USER_TYPE_NAMES);
        addOptions(businessTypeGroup, BUSINESS_TYPE_CODES, BUSINESS_TYPE_NAMES);
        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int userType = checkedCode(userTypeGroup);
                int businessType = checkedCode(businessTypeGroup);
                // User type is checked first, so when both groups are empty only the user-type
                // toast appears.
                if (userType == 0) {
                    ToastUtils.showShort("请选择用户类型");
                    return;
                }
                if (businessType == 0) {
                    ToastUtils.showShort("请选择主营业务");
                    return;
                }
                // The popup is dismissed before the listener is called, so the listener runs while
                // the dialog is already closing.
                dismiss();
                if (listener != null) {
                    listener.selectOption(userType, businessType);
                }
            }
        });
    }

    private void addOptions(RadioGroup group, int[] codes, String[] names) {
        for (int i = 0; i < codes.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // A unique id lets getCheckedRadioButtonId lead back to this exact button through
            // findViewById.
            button.setId(View.generateViewId());
            button.setText(names[i]);
            // The code is stored as an Integer tag, which checkedCode unboxes.
            button.setTag(codes[i]);
            group.addView(button);
        }
    }

    /**
     * 0 when nothing is checked.
     */
    private int checkedCode(RadioGroup group) {
        int checkedId = group.getCheckedRadioButtonId();
        if (checkedId == View.NO_ID) {
            // 0 can stand for "none" because both code arrays start at 1.
            return 0;
        }
        return (Integer) group.findViewById(checkedId).getTag();
    }

    /**
     * Receives codes from the arrays above; for example, choosing "金融保险" gives a businesstype of
     * 2.
     */
    public interface ClickListener {
        void selectOption(int usetype, int businesstype);
    }
}
