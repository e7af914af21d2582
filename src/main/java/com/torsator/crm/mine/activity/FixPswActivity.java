/*
 * Lets a signed-in user change the login password. The confirm button first checks the three
 * fields locally and then posts the old and new password to the server. On success the user is
 * logged out and MainActivity opens; on failure the server's message is shown.
 */
package com.torsator.crm.mine.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.noober.background.view.BLButton;

import java.util.HashMap;
import java.util.Map;

public class FixPswActivity extends BaseActivity {

    @BindView(R.id.orginPsw)
    EditText orginPsw;
    @BindView(R.id.psw_one)
    EditText pswOne;
    @BindView(R.id.psw_two)
    EditText pswTwo;
    @BindView(R.id.confirm_btn)
    BLButton confirmBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fix_psw;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("修改登录密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Checks run in order and stop at the first problem with a single toast: original empty, new
     * empty, repeat empty, then mismatch. The comparison is exact and nothing is trimmed here, so
     * "abc" and "abc " count as different.
     */
    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {
        if (StringTool.isEmpty(orginPsw.getText().toString())){
            ToastUtils.showShort("请输入原密码");
            return;
        }
        if (StringTool.isEmpty(pswOne.getText().toString())){
            ToastUtils.showShort("请输入新密码");
            return;
        }
        if (StringTool.isEmpty(pswTwo.getText().toString())){
            ToastUtils.showShort("请再次输入新密码");
            return;
        }
        if (!pswOne.getText().toString().equals(pswTwo.getText().toString())){
            ToastUtils.showShort("新密码不一致");
            return;
        }
        Map map = new HashMap();
        map.put("old_passwd",orginPsw.getText().toString());
        map.put("new_passwd",pswOne.getText().toString());
        // Only the first new-password field is sent; the second exists just for the match check
        // above.
        HttpTask.startPostRequest(this, "/api/reset_passwd", map,Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.showShort("修改成功");
                // The local session is ended before MainActivity is opened.
                UserBean.getInstance().logOut();
                PageManager.getInstance().startActivity(MainActivity.class);
            }

            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }
}
