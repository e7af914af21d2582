/*
 * Builds the account screen: initData makes one UserInfoItem row for each label in a fixed list,
 * fills it from UserBean's user_info and sends each click to a handler chosen by the row's tag.
 * Nickname, company and title edits open SetUserInfoActivity for a result, passing the row's
 * position in items, and onActivityResult writes the returned text back into that row. The avatar
 * row runs a bottom-sheet choice, then capture or album pick, then upload. The city row opens a
 * province/city picker that is built the first time from cached area JSON. The WeChat row binds or
 * unbinds depending on whether wx_id is set, and a logout button is added below the rows.
 */
package com.torsator.crm.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.model.AreaBean;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.login.activity.LoginActivity;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.view.UserInfoItem;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PhotoSelectUtil;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.wxapi.WechatTool;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.content_view)
    LinearLayout contentView;

    /**
     * A new picker is created on every tap of the city row, so this field only holds the most
     * recent one.
     */
    private PickerView pickerView;
    /**
     * An empty array means the area data has not been parsed yet. setCity uses a length of 0 as
     * the signal to parse the cache, and once filled the array is kept for the life of the
     * activity.
     */
    private String[] mProvinceDatas = new String[]{};
    /**
     * Maps each province name to its city names. Because keys are province names, a repeated name
     * would overwrite the earlier entry's cities.
     */
    private Map<String,String[]> mCitisDatasMap = new HashMap<>();
    /**
     * Holds the rows in the same order they were added to contentView. Row positions in this list
     * are sent to SetUserInfoActivity and read back in onActivityResult. They can differ from
     * positions in the label array because the expiry row may be skipped.
     */
    private List<UserInfoItem> items = new ArrayList<>();
    @BindView(R.id.logout_container)
    LinearLayout logout_container;
    @BindView(R.id.recommend)
    Switch recommend;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        // The switch starts from the cached value, and onViewClicked writes it back on each click.
        recommend.setChecked(CacheUtils.getRecommend(this));
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("账户信息");
        // The order of this array sets the display order of the rows. The tag and click cases
        // depend on these exact strings.
        String[] types = {"头像","昵称","登录账号","公司名称","公司职务","所在城市","会员到期时间","修改登录密码","绑定微信号","账户注销","删除个人信息"};
        for(int i=0;i<types.length;i++) {
            String type = types[i];
            // The membership-expiry row is left out for users whose vip_type is 0, so every later
            // row moves up one place in items.
            if (type.equals("会员到期时间")&&UserBean.getInstance().user_info.vip_type == 0) {
                continue;
            }
            if(type.equals("绑定微信号")) {

            }

            final UserInfoItem item = new UserInfoItem(this);
            items.add(item);
            item.leftIcon.setVisibility(View.GONE);
            item.title.setText(type);
            item.subTitle.setText("");
            // The tag is the label itself. The click switch and findViewWithTag in
            // uploadWithImagePath look rows up by this text, so renaming a label means changing
            // those places too.
            item.setTag(type);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. A fresh params object is
            // made per row, so the avatar row's top margin affects only that row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
            if (type.equals("头像")) {
                item.rightIcon.setVisibility(View.VISIBLE);
                item.subTitle.setVisibility(View.INVISIBLE);
                params.topMargin = DisplayUtils.dp2px(this,10);
                String avatar = UserBean.getInstance().user_info.portrait;
                if (!StringTool.isEmpty(avatar)) {
                    Glide.with(this).load(avatar).placeholder(R.drawable.login_app_icon).into(item.rightIcon);
                }
            } else if (type.equals("昵称")) {
                item.subTitle.setText(UserBean.getInstance().user_info.nick_name);
            } else if (type.equals("登录账号")) {
                // The login-account and expiry rows hide their arrow because the click switch has
                // no case for them, so tapping them does nothing.
                item.arrow.setVisibility(View.INVISIBLE);
                item.subTitle.setText(UserBean.getInstance().user_info.auth_mobile);
            } else if (type.equals("公司名称")) {
                item.subTitle.setText(UserBean.getInstance().user_info.company_name);
            }else if (type.equals("公司职务")) {
                item.subTitle.setText(UserBean.getInstance().user_info.title);
            }else if (type.equals("所在城市")) {
                item.subTitle.setText(UserBean.getInstance().user_info.city);
            }else if (type.equals("会员到期时间")) {
                item.arrow.setVisibility(View.INVISIBLE);
                item.subTitle.setText(UserBean.getInstance().user_info.vip_etime);
            }
            item.setLayoutParams(params);
            contentView.addView(item);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getTag().toString()) {
                        case "头像":{
                            selectImage();
                        } break;
                        case "昵称":{
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",0);
                            // v is the row itself, so indexOf gives its position in items. For
                            // example, the nickname row is at index 1 whether or not the expiry
                            // row exists, because it comes before that row.
                            bundle.putInt("index",items.indexOf(v));
                            PageManager.getInstance().startActivityForResult(SetUserInfoActivity.class,bundle);
                        } break;
                        case "公司名称":{
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",1);
                            bundle.putInt("index",items.indexOf(v));
                            PageManager.getInstance().startActivityForResult(SetUserInfoActivity.class,bundle);
                        } break;
                        case "公司职务":{
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",2);
                            bundle.putInt("index",items.indexOf(v));
                            PageManager.getInstance().startActivityForResult(SetUserInfoActivity.class,bundle);
                        } break;
                        case "所在城市":{
                            setCity(v);
                        } break;
                        case "修改登录密码":{
                            PageManager.getInstance().startActivity(FixPswActivity.class);
                        } break;
                        case "绑定微信号": {
                            // An empty wx_id leads to binding and a non-empty one to unbinding.
                            // Both callbacks update wx_id, so the next tap takes the other branch.
                            String wxId = UserBean.getInstance().user_info.wx_id;
                            if (StringTool.isEmpty(wxId)) {
                                bindWechat();
                            } else {
                                unbindWechat();
                            }
                        } break;
                        case "账户注销":{
                            PageManager.getInstance().startActivity(AccountResetActivity.class);
                        } break;
                        case "删除个人信息":{
                            PageManager.getInstance().startActivity(UserInfoDeleteExpActivity.class);
                        } break;
                    }
                }
            });
        }

        TextView box_content = new TextView(this);
        box_content.setGravity(Gravity.CENTER);
        box_content.setText("退出登录");
        box_content.setTextColor(getResources().getColor(R.color.colorPressed));
        box_content.setTextSize(15);
        box_content.setBackgroundColor(Color.WHITE);
        // The button is 44dp high, with a 21dp gap above and 60dp below inside logout_container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DisplayUtils.dp2px(this,44));
        params.topMargin = DisplayUtils.dp2px(this,21);
        params.bottomMargin = DisplayUtils.dp2px(this,60);
        logout_container.addView(box_content,params);
        box_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event with code 119 is posted before the session is cleared, then the login
                // screen is opened.
                EventBusUtils.post(new EventBusUtils.EventMessage<>("",119));
                UserBean.getInstance().logOut();
                PageManager.getInstance().startActivity(LoginActivity.class,true);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 1 is applied. Any other code leaves the rows as they were. For example,
        // a nickname edit that returns index 1 and new content sets row 1's subtitle. UserBean is
        // not changed here.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            int idx = bundle.getInt("index");
            String title = bundle.getString("content");
            UserInfoItem item = items.get(idx);
            item.subTitle.setText(title);
        }
    }

    @OnClick({R.id.recommend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.recommend:
                // The state is stored as the string "1" or "0", not as a boolean.
                String a = recommend.isChecked()?"1":"0";
                CacheUtils.saveRecommend(this,a);
                break;
        }
    }

    private void selectImage() {
        BottomImportView bottomImportView = new BottomImportView(this);

        // The options are indexed 0, 1 and 2. Index 2 matches neither branch below, so choosing it
        // just closes the sheet.
        List<String> list = Arrays.asList("拍照","手机相册","取消");
        bottomImportView.setDataList(list);
        bottomImportView.setClickOption(new BottomImportView.ClickOption() {
            @Override
            public void onClick(String title, int idx) {
                if (idx == 0) {
                    PhotoSelectUtil.tackPhoto(UserInfoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> list) {
                            // Only the first selected item is used, and its compressed file path
                            // is the one uploaded.
                            if (list.size()>0) {
                                LocalMedia media = list.get(0);
                                uploadWithImagePath(media.getCompressPath());
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (idx == 1) {
                    PhotoSelectUtil.selectPhotoWithAlbum(UserInfoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> list) {
                            if (list.size()>0) {
                                LocalMedia media = list.get(0);
                                uploadWithImagePath(media.getCompressPath());
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
        new XPopup.Builder(this).asCustom(bottomImportView).show();
    }

    private void uploadWithImagePath(String path) {
        // The file goes into the raw map under the key "avatar" for HttpTask.upload to send.
        Map params = new HashMap();
        File file = new File(path);
        params.put("avatar",file);
        HttpTask.upload(this, "/api/update_avatar", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The new image URL is read from photo_file in the response. If it is empty, the
                // avatar row keeps its current image.
                String url = (String) result.data.get("photo_file");
                if (!StringTool.isEmpty(url)) {
                    // The avatar row is found by its tag rather than through items, so its
                    // position does not matter.
                    UserInfoItem item = (UserInfoItem) contentView.findViewWithTag("头像");
                    Glide.with(UserInfoActivity.this).load(url).placeholder(R.drawable.login_app_icon).into(item.rightIcon);
                }
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    private void setCity(View v) {
        UserInfoItem item = (UserInfoItem) v;
        // The parse happens only while the province array is still empty. After a successful
        // parse, later taps reuse the arrays.
        if (mProvinceDatas.length == 0) {
            String jsonStr = CacheUtils.getAreaData(this);
            List<AreaBean> list = JSON.parseArray(jsonStr,AreaBean.class);
            // If the cache yields no list, the user gets a message and a fetch of area data
            // starts. This tap ends there, and a later tap can succeed once getAreaData has saved
            // the cache.
            if(list == null)
            {
                ToastUtils.showShort("获取地址列表失败，请稍后重试");
                getAreaData();
                return;
            }
            // Each province fills one array slot and one map entry. For example, two provinces
            // with 3 and 2 cities give a province array of length 2 and map values of length 3 and
            // 2.
            mProvinceDatas = new String[list.size()];
            for(int i=0;i<list.size();i++) {
                AreaBean bean = list.get(i);
                mProvinceDatas[i] = bean.fn;
                String[] citis = new String[bean.sub.size()];
                for(int j=0;j<bean.sub.size();j++) {
                    AreaBean.CityBean city = bean.sub.get(j);
                    citis[j] = city.fn;
                }
                mCitisDatasMap.put(bean.fn,citis);
            }

        }


        PickerData pickerData = new PickerData();
        pickerData.setFirstDatas(mProvinceDatas);
        pickerData.setSecondDatas(mCitisDatasMap);

        pickerView = new PickerView(UserInfoActivity.this,pickerData);
        pickerView.show(v);

        // Sets which province and city the picker starts on.
        pickerData.setInitSelectText("河北省", "石家庄市"); // 初始选择元素

        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData pickerData) {

            }

            @Override
            public void OnPickerConfirmClick(final PickerData pickerData) {
                // The row text changes right away, before the request. UserBean is updated and
                // archived only in the success callback.
                item.subTitle.setText(pickerData.getSelectText());
                Map params = new HashMap();
                // The province goes under the key "provice", the same spelling as
                // user_info.provice, which the success callback updates.
                params.put("provice",pickerData.getFirstText());
                params.put("city",pickerData.getSecondText());
                HttpTask.startPostRequest(UserInfoActivity.this, "/api/set_user_info", params, Map.class, new Request.CallBack() {
                    @Override
                    public void success(Request.Result result) {
                        UserBean.getInstance().user_info.city = pickerData.getSecondText();
                        UserBean.getInstance().user_info.provice = pickerData.getFirstText();
                        UserBean.getInstance().archive();
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        });
    }

    private void unbindWechat() {
        // The unbind request is sent only if the user confirms this dialog, which uses the custom
        // my_dialog layout.
        new XPopup.Builder(this).asConfirm("提示", "当前账号已绑定微信，是否解绑？解绑后将无法通过微信登录账号", null, null, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                HttpTask.startPostRequest(UserInfoActivity.this, "/api/unbind_wechat", null, Map.class, new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result result) {
                        ToastUtils.showShort("解绑成功");
                        // Clearing wx_id makes the next tap on the WeChat row start binding.
                        UserBean.getInstance().user_info.wx_id = null;
                    }

                    @Override
                    public void failure(Request.Result result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
            }
        },null,false,R.layout.my_dialog).show();
    }

    private void bindWechat() {
        WechatTool.shareInstance().wechatAuthInfo(new WechatTool.OnWechatCallBack() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // Both openid and unionid must be present. Otherwise nothing is sent and the user
                // sees no message.
                if (result != null) {
                    final String openid = result.get("openid");
                    final String unionid = result.get("unionid");
                    if (openid != null && unionid != null) {
                        Map params = new HashMap();
                        params.put("openid",openid);
                        params.put("unionid",unionid);
                        HttpTask.startPostRequest(UserInfoActivity.this, "/api/bind_wechat", params, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result<Map> result) {
                                ToastUtils.showShort("绑定成功");
                                // The openid, not the unionid, is stored as wx_id, which makes the
                                // next tap on the row offer unbinding.
                                UserBean.getInstance().user_info.wx_id = openid;
                            }

                            @Override
                            public void failure(Request.Result result) {
                                ToastUtils.showShort(result.msg);
                            }
                        });
                    }
                }
            }

            // Cancelling authorization and authorization errors are both ignored without any
            // feedback.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void getAreaData() {
        //获取地址列表
        HttpTask.startPostRequest(this, "/api/get_city_code", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // area_list is turned back into a JSON string and cached, which is the form
                // setCity parses. On failure nothing is cached and nothing is shown.
                String json = JSON.toJSONString(result.data.get("area_list"));
                CacheUtils.saveAreaData(UserInfoActivity.this,json);
            }

            @Override
            public void failure(Request.Result result) {

            }
        });
    }
}
