/*
 * Shows an editable customer form that is pre-filled from a CRM record or a phone-number record
 * passed in the fragment arguments. initView reads the arguments and sets up the list, and
 * initData then builds the section rows, the adapter, an optional header and a remark footer.
 * Tapping a selector row opens a popup list, a date picker or a province/city picker, chosen by
 * the row's title. The choice is written back into that row's subTitle, and the host activity
 * reads the public fields list, savePhone, cityCode and remarkView to collect the result.
 */
package com.torsator.crm.call.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.call.adapter.UserFormAdapter;
import com.torsator.crm.call.model.AreaBean;
import com.torsator.crm.call.model.UserFormGroupBean;
import com.torsator.crm.call.model.UserFormSectionMultiEntity;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arguments must be set before initView runs, because creatSectionMultiData reads crmBean,
 * phoneNumberBean, hanldAddCrm and phoneNumber when initData builds the rows.
 */
public class CustomInfoFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in initData over the same list instance, so edits made to row beans through list are
     * what the adapter renders.
     */
    protected UserFormAdapter adapter;

    /**
     * Flat list of section headers and rows in display order; headers use the boolean constructor
     * and rows use a numeric item type.
     */
    public List<UserFormSectionMultiEntity> list = new ArrayList<>();

    private PhoneNumberBean phoneNumberBean;

    private CrmBean crmBean;

     private String phoneNumber;
    /**
     * True hides the radio-group header and leaves the name, phone and company rows without record
     * values, so only the phoneNumber argument can fill the phone row.
     */
    private boolean hanldAddCrm;
    /**
     * Set to true only while the "choose" radio button is checked, and it is set before the
     * contacts permission result is known.
     */
    public boolean savePhone = false;
    /**
     * Starts as the record's com_city_code and is replaced by the city id picked in setCity.
     */
    public String cityCode;

    public TextView remarkView;

    @Override
    protected void initView() {
        // Each of the "crm" and "phone" arguments is a JSON string that is parsed only when
        // present, so either bean can stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String crms = bundle.getString("crm");
            if (crms != null) {
                crmBean = JSON.parseObject(crms, CrmBean.class);
            }
            String phones = bundle.getString("phone");
            if(phones !=null){
                phoneNumberBean = JSON.parseObject(phones, PhoneNumberBean.class);
            }
            hanldAddCrm = bundle.getBoolean("hanld");
            phoneNumber = bundle.getString("phoneNumber");
        }

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end starts the view at the bottom of the form; onResume scrolls it
        // back to position 0.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden on every scroll-state change, including the start of a
                // drag, so an open text field loses its keyboard as soon as the user scrolls.
                SoftKeyUtils.hideSoftKeyboard(getActivity());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initData() {
        // Rows must exist before the adapter is built on the same list.
        creatSectionMultiData();
        adapter = new UserFormAdapter(R.layout.section_header_user_form, list);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The branch is chosen by the row title string, so renaming a title in
                // creatSectionMultiData silently disables its picker.
                UserFormSectionMultiEntity entity = (UserFormSectionMultiEntity) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.option_view:
                        SoftKeyUtils.hideSystemSoftKeyboard(getActivity());
                        CustomerInfoActivity act = (CustomerInfoActivity) getActivity();
                        switch (entity.t.title) {
                            case "客户来源":
                                new XPopup.Builder(getActivity())
                                        .asCenterList(null, new String[]{"个人资源", "来电咨询", "转介绍", "其他"},
                                                new OnSelectListener() {
                                                    @Override
                                                    public void onSelect(int which, String text) {
                                                        entity.t.subTitle = text;
                                                        // Source indexes 0 to 3 follow the order that
                                                        // getPhone_froms maps back to labels, where 0 is the
                                                        // default "个人资源".
                                                        entity.t.optionType = which;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                })
                                        .show();
                                break;
                            case "意向度":
                                new XPopup.Builder(getActivity())
                                        .asCenterList(null, new String[]{"一星", "二星", "三星", "四星", "五星"},
                                                new OnSelectListener() {
                                                    @Override
                                                    public void onSelect(int which, String text) {
                                                        // Only the label is stored here, and optionType is
                                                        // left unchanged.
                                                        entity.t.subTitle = text;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                })
                                        .show();
                                break;
                            case "跟进状态":
                                new XPopup.Builder(getActivity())
                                        .asCenterList(null, new String[]{"初防", "意向", "报价", "成交", "流失"},
                                                new OnSelectListener() {
                                                    @Override
                                                    public void onSelect(int which, String text) {
                                                        entity.t.subTitle = text;
                                                        // Popup index is shifted by two so that values 2 to
                                                        // 6 match getFollowStasus; for example, picking "报价"
                                                        // at index 2 stores 4.
                                                        entity.t.optionType = which + 2;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                })
                                        .show();
                                break;
                            case "性别":
                                new XPopup.Builder(getActivity())
                                        .asCenterList(null, new String[]{"男", "女"},
                                                new OnSelectListener() {
                                                    @Override
                                                    public void onSelect(int which, String text) {
                                                        entity.t.subTitle = text;
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                })
                                        .show();
                                break;
                            case "公司区域": {
                                // rootView serves as the anchor view for the picker, and position
                                // locates the row whose subTitle receives the result.
                                setCity(rootView, position);
                            }
                            break;
                            case "下次跟进时间": {
                                Calendar startDate = Calendar.getInstance();
                                Calendar endDate = Calendar.getInstance();
                                // Selectable range runs from now to three months ahead.
                                endDate.add(Calendar.MONTH,3);
                                //时间选择器
                                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date, View v) {//选中事件回调
                                        // All six picker columns are shown, but this format drops
                                        // the seconds, so the stored value has minute precision.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        entity.t.subTitle = format.format(date);
                                        adapter.notifyDataSetChanged();
                                    }
                                }).setRangDate(startDate,endDate)
                                        .setType(new boolean[]{true, true, true, true, true, true})//默认全部显示
                                        .build();
                                // The picker opens on the current moment, the lower bound of the
                                // range.
                                pvTime.setDate(Calendar.getInstance());
                                pvTime.show();
                            }
                            break;
                        }
                        break;
                }

            }
        });
        // Inflated with the RecyclerView's parent for layout params but not attached (false),
        // because the adapter adds these views itself.
        View headerView = getLayoutInflater().inflate(R.layout.header_user_form_data, (ViewGroup) recyclerView.getParent(), false);
        RadioGroup radioGroup = headerView.findViewById(R.id.radioGroup);

        View footView = getLayoutInflater().inflate(R.layout.fotter_user_form, (ViewGroup) recyclerView.getParent(), false);
        remarkView = footView.findViewById(R.id.remark);
        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When both records carry a note, the phone record's note is applied second and wins.
        if (crmBean != null)
            remarkView.setText(crmBean.note);

        if(phoneNumberBean!=null)
            remarkView.setText(phoneNumberBean.getNote());

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id clears savePhone, and the permission request runs only when
                // the fragment is attached.
                if (checkedId == R.id.choose) {
                    savePhone = true;
                    if (getActivity() != null) {
                        XXPermissions.with(getActivity())
                            .permission(Manifest.permission.WRITE_CONTACTS)
                            .interceptor(new PermissionInterceptor("提示","存储联系人到手机通讯录需要获取'手机通讯录写入'权限"))
                            .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                            }
                        });
                        }
                } else
                    savePhone = false;
            }
        });
        // The header holding the save-to-contacts choice is omitted when hanldAddCrm is true, so
        // savePhone stays false in that mode.
        if (!hanldAddCrm) {
            adapter.addHeaderView(headerView);
        }
        // Header and footer are added before setAdapter, so the list renders with them from its
        // first layout.
        adapter.addFooterView(footView);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.scrollToPosition(0);
    }
    /**
     * Appends three section headers, with typed rows under the first two; the third section is
     * left empty here. When hanldAddCrm is false, the name, phone and company rows require
     * phoneNumberBean or, failing that, crmBean to be non-null, because they read one of them
     * without a null check. Calling this again appends duplicate rows, since list is never
     * cleared.
     */
    public void creatSectionMultiData() {
        //基本信息
        final UserFormGroupBean groupBean = new UserFormGroupBean("基本信息");
        list.add(new UserFormSectionMultiEntity(true, groupBean));
        String name = null;
        if(!hanldAddCrm) {
            if(phoneNumberBean!=null)
                name = phoneNumberBean.getName();
            else
                name = crmBean.name;
        }
        UserFormGroupBean.UserFormBean userName = new UserFormGroupBean.UserFormBean("客户名称", name, "请输入客户名称");
        list.add(new UserFormSectionMultiEntity(1, userName));
        UserFormGroupBean.UserFormBean sex = new UserFormGroupBean.UserFormBean("性别", null, "请选择性别");
        String sex_select;
        // Gender code 1 maps to "男", 2 maps to "女", and anything else, or a missing crmBean, maps
        // to "未知".
        if(crmBean != null) {
            if (crmBean.gender == 1)
                sex_select = "男";
            else if (crmBean.gender == 2)
                sex_select = "女";
            else
                sex_select = "未知";
        }
        else
            sex_select = "未知";

        sex.subTitle = sex_select;
        list.add(new UserFormSectionMultiEntity(2, sex));
        String phone = null;
        if(!hanldAddCrm) {
            if(phoneNumberBean!=null)
                phone = phoneNumberBean.show_phone_number;
            else
                phone = crmBean.show_phone_number;
        }
        // The plain phoneNumber argument fills the row when both records give an empty number, and
        // it is the only source when hanldAddCrm is true.
        if(StringTool.isEmpty(phone))
            phone = phoneNumber;
        // This local shadows the phoneNumber field for the rest of the method.
        UserFormGroupBean.UserFormBean phoneNumber = new UserFormGroupBean.UserFormBean("联系电话", phone, "请输入联系电话");
        phoneNumber.keyType = InputType.TYPE_CLASS_PHONE;
        list.add(new UserFormSectionMultiEntity(1, phoneNumber));

        String qq = null;
        if (crmBean != null) {
            qq = crmBean.qq;
        }
        UserFormGroupBean.UserFormBean qqBean = new UserFormGroupBean.UserFormBean("QQ", qq, "请输入QQ");
        qqBean.keyType = InputType.TYPE_CLASS_NUMBER;
        list.add(new UserFormSectionMultiEntity(1, qqBean));

        String wx = null;
        if (crmBean != null) {
            wx = crmBean.wixin;
        }
        UserFormGroupBean.UserFormBean wxBean = new UserFormGroupBean.UserFormBean("微信", wx, "请输入微信号");
        list.add(new UserFormSectionMultiEntity(1, wxBean));

        String email = null;
        if (crmBean != null) {
            email = crmBean.email;
        }
        UserFormGroupBean.UserFormBean emailBean = new UserFormGroupBean.UserFormBean("邮箱", email, "请输入邮箱");
        list.add(new UserFormSectionMultiEntity(1, emailBean));

        //公司信息
        final UserFormGroupBean companyBean = new UserFormGroupBean("公司信息");
        list.add(new UserFormSectionMultiEntity(true, companyBean));

        String companyname = null;
        if(!hanldAddCrm) {
            if(phoneNumberBean!=null)
                companyname = phoneNumberBean.getCompany();
            else
                companyname = crmBean.company;
        }
        UserFormGroupBean.UserFormBean userCompany = new UserFormGroupBean.UserFormBean("公司名称", companyname, "请输入公司名称");
        list.add(new UserFormSectionMultiEntity(1, userCompany));

        String citySelect = null;
        if (crmBean != null) {
            // Province and city names are joined with no separator; for example, province "A" and
            // city "B" give "AB".
            citySelect = crmBean.com_pronvince + crmBean.com_city;
            cityCode = crmBean.com_city_code;
        }
        UserFormGroupBean.UserFormBean cityBean = new UserFormGroupBean.UserFormBean("公司区域", citySelect, "请选择公司区域");
        list.add(new UserFormSectionMultiEntity(2, cityBean));

        String com_addr = null;
        // Address prefers the phone record and falls back to the CRM record, regardless of
        // hanldAddCrm.
        if(phoneNumberBean!=null)
            com_addr = phoneNumberBean.com_addr;
        else if(crmBean!=null)
            com_addr = crmBean.com_addr;

        UserFormGroupBean.UserFormBean addrBean = new UserFormGroupBean.UserFormBean("公司地址", com_addr, "请输入公司地址");
        list.add(new UserFormSectionMultiEntity(1, addrBean));

        //其他信息
        final UserFormGroupBean lastInfoBean = new UserFormGroupBean("其他信息");
        list.add(new UserFormSectionMultiEntity(true, lastInfoBean));
    }
    /**
     * Maps a fractional rating to a star label by exact double equality; for example, 0.6 gives
     * "三星", while 0.2 or any value not listed stays "一星".
     */
    private String gethid(double feel_vaue) {
        String hid = "一星";
        if (feel_vaue == 0.4)
            hid = "二星";
        else if (feel_vaue == 0.6)
            hid = "三星";
        else if (feel_vaue == 0.8)
            hid = "四星";
        else if (feel_vaue == 1)
            hid = "五星";
        return hid;
    }
    /**
     * Codes 2 to 6 match the follow-status popup's index plus two, 1 maps to "未知", and any other
     * code falls back to "初访".
     */
    private String getFollowStasus(int follow_status) {
        String followStatus = "初访";
        switch (follow_status) {
            case 1:
                followStatus = "未知";
                break;
            case 2:
                followStatus = "初访";
                break;
            case 3:
                followStatus = "意向";
                break;
            case 4:
                followStatus = "报价";
                break;
            case 5:
                followStatus = "成交";
                break;
            case 6:
                followStatus = "流失";
                break;

        }
        return followStatus;

    }
    /**
     * Codes 1 to 3 map to the later source options, and 0 or any unknown code gives "个人资源".
     */
    private String getPhone_froms(int phone_from) {
        String phoneFrom = "个人资源";
        switch (phone_from) {
            case 1:
                phoneFrom = "来电咨询";
                break;
            case 2:
                phoneFrom = "转介绍";
                break;
            case 3:
                phoneFrom = "其他";
                break;
        }
        return phoneFrom;
    }


    /**
     * Recreated on each setCity call; the province and city arrays below are built once and
     * reused.
     */
    private PickerView pickerView;
    List<AreaBean> areaList;
    /**
     * Length zero marks that the area data has not been loaded yet and triggers a rebuild in
     * setCity.
     */
    private String[] mProvinceDatas= new String[0];
    // 按省份名存放城市列表
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();

    /**
     * Loads provinces and cities from the cached area JSON on first use. If nothing can be parsed,
     * it shows a toast, starts getAreaData and returns without a picker, so the user must tap
     * again after the fetch caches the data. On confirm it writes the picked text into the row and
     * resolves cityCode.
     */
    private void setCity(View v,final  int position){
        final UserFormSectionMultiEntity entity = (UserFormSectionMultiEntity)adapter.getItem(position);
        if(mProvinceDatas.length==0) {
            areaList = JSON.parseArray(CacheUtils.getAreaData(getActivity()), AreaBean.class);
            // The arrays stay empty on this path, so the next call retries parsing the cache.
            if(areaList == null){
                ToastUtils.showShort("获取地址列表失败，请稍后重试");
                getAreaData();
                return;
            }
            mProvinceDatas = new String[areaList.size()];
            for (int i = 0;i<areaList.size();i++) {
                AreaBean item = areaList.get(i);
                mProvinceDatas[i] = item.fn;
                String[] citys = new String[item.sub.size()];
                for (int j = 0;j<item.sub.size();j++) {
                    AreaBean.CityBean city = item.sub.get(j) ;
                    citys[j] = city.fn;
                }
                // Keyed by province name, so two provinces with the same name would share the last
                // city array.
                mCitisDatasMap.put(item.fn, citys);
            }
        }
        PickerData pickerData = new PickerData();
        pickerData.setFirstDatas(mProvinceDatas);
        pickerData.setSecondDatas(mCitisDatasMap);

        pickerView = new PickerView(getActivity(),pickerData);
        pickerView.show(v);
        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData pickerData) {

            }

            @Override
            public void OnPickerConfirmClick(PickerData pickerData) {
                // The displayed label comes from the picker's own select text, while the code
                // below comes from matching names in areaList.
                entity.t.subTitle = pickerData.getSelectText();
                adapter.notifyDataSetChanged();

                // If no province name matches, the first province is used, and the first city of
                // the chosen province is used when no city matches, so cityCode is always set from
                // some entry.
                AreaBean cur = areaList.get(0);
                for(int i = 0;i<areaList.size();i++){
                    AreaBean item = areaList.get(i);
                    if(item.fn.equals(pickerData.getFirstText())){
                        cur = item;
                        break;
                    }
                }

                AreaBean.CityBean curCity = cur.sub.get(0);
                for(AreaBean.CityBean item:cur.sub){
                    if(item.fn.equals(pickerData.getSecondText())) {
                        curCity = item;
                        break;
                    }
                }
                // Example: confirming province "A" and its second city "B" finds "A" in areaList,
                // scans A's sub list to "B" and stores B's cid.
                cityCode = curCity.cid;
            }
        });

    }
        /**
         * Fetches the area tree and caches the "area_list" entry as a JSON string for setCity to
         * parse on its next call; the picker is not reopened, and a failure leaves the cache
         * unchanged.
         */
        private void getAreaData() {
        HttpTask.startPostRequest(getActivity(), "/api/get_city_code", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // The list is re-serialized with fastjson, so the cached form is what
                // JSON.parseArray with AreaBean reads back.
                String areaList = JSON.toJSONString(result.data.get("area_list"));
                CacheUtils.saveAreaData(getActivity(), areaList);
            }

            @Override
            public void failure(Request.Result result) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custominfo;
    }
}
