/*
 * Adds a new customer or edits an existing one through three fixed tabs: basic info, follow status
 * and tags. Each tab is a fragment that receives the same arguments, copied from the intent
 * extras. The crm extra marks editing, the phone extra carries a call record, and the hanld flag
 * chooses the plain add path. Together these fields steer the title, the back behaviour, the
 * request endpoint and the event posted afterwards. confirmInfo runs from the right title button
 * or from the back dialog; it gathers every fragment's input into one parameter map, may save the
 * contact to the phone book, and posts the map to the server.
 */
package com.torsator.crm.call.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.view.MyViewPager;
import com.torsator.crm.call.fragment.BusinessFragment;
import com.torsator.crm.call.fragment.CrmTagFragment;
import com.torsator.crm.call.fragment.FollowStatusFragment;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.home.activity.MainActivity;
import com.torsator.crm.home.adapter.BaseFragmentPagerAdapter;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.EventBusUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.contacts.ContactUtils;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CustomerInfoActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    MyViewPager myViewPager;
    @BindView(R.id.tab)
    MagicIndicator tab;
    /**
     * These are the tab titles. The list's size also sets the page count, the navigator count and
     * the offscreen limit.
     */
    private List<String> dataScource = new ArrayList<>(Arrays.asList("基本信息", "跟进状态", "标签"));
    private BaseFragmentPagerAdapter fragmentAdapter;
    private CrmBean crmBean;
    private PhoneNumberBean phoneNumberBean;
    /**
     * Read from the hanld extra. True selects the plain add path: back just finishes, a phone
     * number is required, and the data goes to set_crm_message.
     */
    private boolean hanldAddCrm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_info;
    }

    @Override
    protected void initView() {
        mTitleBar.getRightView().setTextColor(getResources().getColor(R.color.colorPressed));
        mTitleBar.getRightView().setText("确定");
        mTitleBar.setTitle("添加客户");
        // If both the crm and phone extras are present, the phone check runs later and sets the
        // title last, so the add title wins.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String crmBeanString = bundle.getString("crm");
            if (crmBeanString != null) {
                crmBean = JSON.parseObject(crmBeanString, CrmBean.class);
                mTitleBar.setTitle("编辑客户信息");
            }
            String phone = bundle.getString("phone");
            if (phone != null) {
                phoneNumberBean = JSON.parseObject(phone, PhoneNumberBean.class);
                mTitleBar.setTitle("添加客户");
            }
            hanldAddCrm = bundle.getBoolean("hanld");
        }
        setViewPager();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setViewPager() {
        fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), new BaseFragmentPagerAdapter.OnRegisterFragmentCallBack() {

            @Override
            public Fragment createFragment(int position) {
                // Every page gets its own copy of the forwarded extras. Only keys that are present
                // are copied, and hanld is copied only when true.
                Bundle bundle = new Bundle();
                Bundle arguments = getIntent().getExtras();
                if (arguments != null) {
                    String crmBeanString = arguments.getString("crm");
                    if (crmBeanString != null) {
                        // Re-parses the extras each time a page is created; the values match those
                        // read in initView because both come from the same intent.
                        crmBean = JSON.parseObject(crmBeanString, CrmBean.class);
                        mTitleBar.setTitle("编辑客户信息");
                        bundle.putString("crm", crmBeanString);
                    }
                    String phoneData = arguments.getString("phone");
                    if (phoneData != null) {
                        phoneNumberBean = JSON.parseObject(phoneData, PhoneNumberBean.class);
                        mTitleBar.setTitle("添加客户");
                        bundle.putString("phone", phoneData);
                    }
                    hanldAddCrm = arguments.getBoolean("hanld");
                    if (hanldAddCrm) {
                        bundle.putBoolean("hanld", hanldAddCrm);
                    }
                    String phoneNumber = arguments.getString("phoneNumber");
                    if (phoneNumber != null) {
                        bundle.putString("phoneNumber", phoneNumber);
                    }
                }


                // Positions 0, 1 and 2 follow the order of dataScource; any other position yields
                // null.
                switch (position) {
                    case 0:
                        BusinessFragment businessFragment = new BusinessFragment();
                        businessFragment.setArguments(bundle);
                        return businessFragment;
                    case 1:
                        FollowStatusFragment followStatusfragment = new FollowStatusFragment();
                        followStatusfragment.setArguments(bundle);
                        return followStatusfragment;
                    case 2:
                        CrmTagFragment crmTagFragment = new CrmTagFragment();
                        crmTagFragment.setArguments(bundle);
                        return crmTagFragment;
                }
                return null;
            }

            @Override
            public int size() {
                return dataScource.size();
            }
        });
        myViewPager.setAdapter(fragmentAdapter);
        myViewPager.setScrollEnabled(false);
        //添加页面数量，默认只加载一个页面
        myViewPager.setOffscreenPageLimit(dataScource.size());
        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Adjust mode, together with the equal weight of 1.0 from getTitleWeight, spreads the
        // three titles evenly across the bar.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataScource.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

                simplePagerTitleView.setText(dataScource.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#88ffffff"));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorWhite));
                // Tapping a title moves the pager to that tab's page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#ffffff"));
                indicator.setMode(1);
                // The offset is given in dp and converted to pixels for the device.
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        tab.setNavigator(commonNavigator);
        // Keeps the indicator's selection in step with the pager's current page.
        ViewPagerHelper.bind(tab, myViewPager);

    }

    @Override
    public void onLeftClick(View v) {
        backDetection();
    }

    @Override
    public void onBackPressed() {
        backDetection();
    }

    public void backDetection() {
        // Plain add path: the page closes without a prompt and without posting an event.
        if (hanldAddCrm) {
            finish();
            return;
        }
        // Editing an existing customer: posts event 887 tagged WaitTaskFragment and closes at
        // once.
        if (crmBean != null) {
            EventBusUtils.post(new EventBusUtils.EventMessage("WaitTaskFragment", 887));
            PageManager.getInstance().finishActivity();
        } else {
            try {
                // New customer (no crm extra, hanld false): asks whether to save before leaving.
                // Confirming runs confirmInfo, which closes the page only after the server
                // accepts.
                new XPopup.Builder(this).asConfirm(null, "保存客户到线索", "放弃", "保存", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                confirmInfo();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Discarding posts the same event as the edit path, then closes
                                // after a 500 ms delay.
                                tab.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBusUtils.post(new EventBusUtils.EventMessage("WaitTaskFragment", 887));
                                        PageManager.getInstance().finishActivity();
                                    }
                                }, 500);

                            }
                        }, false, R.layout.my_dialog)
                        .show();
            } catch (Exception e) {
                // If the dialog cannot be shown, the error is only logged and the page stays open.
                e.printStackTrace();
            }
        }
    }

    public void confirmInfo() {
        Map crmParams = new HashMap();
        // The basic-info fragment's map becomes the request body, and entries from the other tabs
        // are merged into it. If getRequestParams returns null, confirmInfo does nothing further.
        BusinessFragment fragment = (BusinessFragment) fragmentAdapter.fragments.get(0);
        if (fragment.getRequestParams() != null) {
            Map requestParams = fragment.getRequestParams();
            // A phone number is required only on the hanld path; the other paths may send without
            // one.
            if (requestParams.get("phone_number") == null && hanldAddCrm) {
                ToastUtils.showShort("电话不能为空");
                return;
            }
                FollowStatusFragment fragment1 = (FollowStatusFragment) fragmentAdapter.fragments.get(1);
                Map tags = fragment1.getTags();
                // Follow-status entries are merged key by key. The remind time is added as
                // follow_time only when it is non-empty.
                if (tags.size() > 0) {
                    requestParams.putAll(tags);
                }
                String remindTime = fragment1.remindTime;
                if (!StringTool.isEmpty(remindTime)) {
                    requestParams.put("follow_time", remindTime);
                }
                CrmTagFragment fragment2 = (CrmTagFragment) fragmentAdapter.fragments.get(2);
                List<String> tags2 = fragment2.getTags();
                if (tags2.size() > 0) {
                    // Tags are sent as a JSON array string under label_list, for example ["a","b"]
                    // for two tags.
                    requestParams.put("label_list", JSON.toJSONString(tags2));
                }
                // Call-record fields take priority: when a phone bean exists, the customer id is
                // not sent, even if crm was also given. record_path is added only when it is
                // non-empty.
                if (phoneNumberBean != null) {
                    requestParams.put("op_status", phoneNumberBean.getOp_status());
                    requestParams.put("call_time", phoneNumberBean.getCall_time());
                    requestParams.put("call_period", phoneNumberBean.getCall_period());
                    requestParams.put("call_status", phoneNumberBean.getCall_status());
                    requestParams.put("tid", phoneNumberBean.getTid());
                    if (!StringTool.isEmpty(phoneNumberBean.getRecordPath())) {
                        requestParams.put("record_path", phoneNumberBean.getRecordPath());
                    }
                    requestParams.put("phone_id", phoneNumberBean.getPhone_id());
                } else if (crmBean != null) {
                    requestParams.put("id", crmBean.id);

                }
                // The permission is read here but used only when the basic-info fragment's
                // savePhone is true.
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
                if (fragment.savePhone == true) {

                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        // A contact is saved only when both name and number are set. It becomes
                        // one row [name, number] in a list of rows, written with the MainActivity
                        // instance as context, and is skipped if that activity is not found.
                        if (requestParams.get("name") != null && requestParams.get("phone_number") != null) {
                            String name = (String) requestParams.get("name");
                            String number = (String) requestParams.get("phone_number");
                            List<List<String>> datas = new ArrayList<>();
                            List<String> data = new ArrayList<>();
                            data.add(name);
                            data.add(number);
                            datas.add(data);
                            Activity mainActivity = PageManager.getInstance().getByActivity(MainActivity.class);
                            if (mainActivity != null) {
                                ContactUtils.addContactsSafely(mainActivity, datas, null);
                            }
                        }
                    } else {
                        Activity mainActivity = PageManager.getInstance().getByActivity(MainActivity.class);
                        if (mainActivity != null) {
                            // Without the permission, this asks for it on MainActivity with
                            // request code 10 and shows a failure toast. The upload below goes
                            // ahead either way.
                            ActivityCompat.requestPermissions(mainActivity,
                                    new String[]{Manifest.permission.WRITE_CONTACTS},
                                    10);
                        }
                        ToastUtils.showShort("保存至通讯录失败，缺少访问权限!");
                    }
                }
                // The hanld path posts to set_crm_message; every other path posts to
                // set_crm_phone.
                HttpTask.startPostRequest(this, hanldAddCrm == true ? "/api/set_crm_message" : "/api/set_crm_phone", requestParams, Map.class, new Request.CallBack<Map>() {

                    @Override
                    public void success(Request.Result<Map> data) {
                        // The tag is WaitTaskFragment only when there is neither a call record nor
                        // the hanld flag, for example when editing an existing customer. Otherwise
                        // the tag is addCrm, such as after adding from a call record.
                        String tag = phoneNumberBean == null && !hanldAddCrm ? "WaitTaskFragment" : "addCrm";
                        EventBusUtils.post(new EventBusUtils.EventMessage(tag, 887));
                        PageManager.getInstance().finishActivity();
                    }

                    @Override
                    public void failure(Request.Result<Map> data) {
                        // On failure the page stays open and shows the server's message.
                        ToastUtils.showShort(data.msg);
                    }
                });
        }
    }

    @Override
    public void onRightClick(View v) {
        confirmInfo();
    }

}
