/*
 * Builds an editable business form for a CRM record. Optional arguments supply a prefill map and a
 * business id. initData fetches the field config for that id, and its success callback rebuilds
 * contentView in a fixed order: a save-contact header, a business-type selector, a system-field
 * section and a custom-field section. Each row is a UserInfoItem bound to a BusinessConfigBean,
 * and the pickers here write the chosen value back into that bean. Picking another business type
 * calls initData again and rebuilds the whole form. getRequestParams reads the same bean lists to
 * build the map to submit.
 */
package com.torsator.crm.call.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseFragment;
import com.torsator.crm.call.view.UserInfoHeaderItem;
import com.torsator.crm.call.view.UserInfoItem;
import com.torsator.crm.client.model.BusinessConfigBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessFragment extends BaseFragment {
    @BindView(R.id.content_view)
    LinearLayout contentView;

    /**
     * Field definitions from the latest config response. The pickers in this class also store
     * their chosen values in these beans (item.value), so these lists act as the form's data.
     */
    List<BusinessConfigBean> sys_fields = new ArrayList<>();
    List<BusinessConfigBean> cus_fields = new ArrayList<>();
    /**
     * Business type options in server order; the popup list is built in the same order, so a popup
     * position is also an index into this list.
     */
    List<BusinessConfigBean.BusinessTypeBean> business_list = new ArrayList<>();
    /**
     * Set by the header's radio group: true only while the choose button is the checked one.
     */
    public boolean savePhone = false;
    private boolean hanldAddCrm;
    /**
     * Prefill values keyed by field_name, with custom-field values nested in a map under
     * "cus_field". It starts empty, so lookups made without arguments return null.
     */
    private Map params = new HashMap();
    /**
     * Stays 0 until the arguments or the type selector set it; each config request sends it.
     */
    private int businessId = 0;


    @Override
    protected void initView() {
        // Arguments are optional; without them the form shows the server config with no prefill
        // and businessId stays 0.
        Bundle args = getArguments();
        if (args != null) {
            String crm = args.getString("crm");
            if (crm != null) {
                params = JSON.parseObject(crm, HashMap.class);
            }
            String phone = args.getString("phone");
            if (phone != null) {
                // When both "crm" and "phone" are present, the phone JSON is parsed last and
                // replaces the map parsed from crm.
                params = JSON.parseObject(phone, HashMap.class);
            }

            hanldAddCrm = args.getBoolean("hanld");

            // business_id comes from whichever JSON was parsed last, and the cast works only if
            // fastjson produced an Integer.
            if (params.get("business_id") != null) {
                businessId = (int) params.get("business_id");
            }

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business;
    }

    @Override
    protected void initData() {
        // This local map hides the field, so the request carries only business_id and none of the
        // prefill values.
        Map params = new HashMap();
        params.put("business_id", businessId);
        HttpTask.startGetRequest(getActivity(), "/api/business/fields_config_app", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> response) {
                // The form is cleared first so that each reload, for example after a type change,
                // replaces the rows instead of appending a second copy.
                contentView.removeAllViews();
                initHeader();

                Map fieldConfig = (Map) response.data.get("field_config");
                if (response.data.get("business_list") != null) {
                    // Converting to a JSON string and back turns the untyped list of maps into
                    // typed beans.
                    business_list = JSON.parseArray(JSON.toJSONString(response.data.get("business_list")), BusinessConfigBean.BusinessTypeBean.class);
                    initBusinessType();
                }

                if (fieldConfig != null) {
                    if (fieldConfig.get("sys_field") != null) {
                        sys_fields = JSON.parseArray(JSON.toJSONString(fieldConfig.get("sys_field")), BusinessConfigBean.class);
                        initSysItems(sys_fields);
                    }

                    if (fieldConfig.get("cus_field") != null) {
                        cus_fields = JSON.parseArray(JSON.toJSONString(fieldConfig.get("cus_field")), BusinessConfigBean.class);
                        initCusItems(cus_fields);
                    }
                }

            }


            @Override
            public void failure(Request.Result<Map> response) {
                // On failure the rows already shown stay as they were.
                ToastUtils.showShort(response.msg);
            }
        });
    }

    /**
     * Adds one select row showing the name of the type whose id equals businessId; if none
     * matches, the row's value is left unset.
     */
    private void initBusinessType() {
        if (business_list == null || business_list.size() <= 0) {
            return;
        }
        BusinessConfigBean business = new BusinessConfigBean();
        business.field_name_desc = "业务类型";
        business.data_type = "";
        for (BusinessConfigBean.BusinessTypeBean businessTypeBean : business_list) {
            if (businessTypeBean.business_id == businessId) {
                business.value = businessTypeBean.business_name;
                break;
            }
        }
        UserInfoItem typItem = new UserInfoItem(getContext(), business, UserInfoItem.ItemType.select);
        contentView.addView(typItem);

        typItem.setClickOption(new UserInfoItem.ClickOption() {
            @Override
            public void onClick(BusinessConfigBean item) {
                // The list is rebuilt on each tap from business_list, so positions match it;
                // tapping the third name gives position 2 and business_list.get(2).
                List<String> list = new ArrayList<>();
                for (BusinessConfigBean.BusinessTypeBean businessTypeBean : business_list) {
                    list.add(businessTypeBean.business_name);
                }

                new XPopup.Builder(getActivity())
                        .asCenterList(null, list.toArray(new String[]{}), new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                typItem.valueView.setText(text);
                                BusinessConfigBean.BusinessTypeBean bean = business_list.get(position);
                                // Reloading only on a real change avoids a pointless request. A
                                // reload replaces sys_fields and cus_fields with new beans from
                                // the response, which are prefilled from params only.
                                if (bean.business_id != businessId) {
                                    businessId = bean.business_id;
                                    initData();
                                }
                            }
                        })
                        .show();
            }
        });

    }


    /**
     * Adds a section header and then one row per system field, prefilled from the top-level keys
     * of params.
     */
    private void initSysItems(List<BusinessConfigBean> sys_fields) {
        if (sys_fields == null) {
            return;
        }

        UserInfoHeaderItem header = new UserInfoHeaderItem(getContext(), "客户信息");
        contentView.addView(header);


        for (int i = 0; i < sys_fields.size(); i++) {
            BusinessConfigBean item = sys_fields.get(i);
            if (params != null) {
                if (params.get(item.field_name) != null) {
                    // The prefill value is turned into a string by concatenation, so the number 3
                    // becomes "3".
                    item.value = params.get(item.field_name) + "";
                    // Gender arrives as a code: "1" shows as "男", "2" as "女", and any other code
                    // clears the value.
                    if (item.field_name.equals("gender")) {
                        if (item.value.equals("1")) {
                            item.value = "男";
                        } else if (item.value.equals("2")) {
                            item.value = "女";
                        } else {
                            item.value = null;
                        }
                    }
                }
            }
            UserInfoItem.ItemType type = UserInfoItem.ItemType.input;
            // Date fields and gender get select rows that open a picker; all other fields are
            // input rows. data_type and field_name must be non-null, or equals throws.
            if (item.data_type.equals("date") || item.field_name.equals("gender")) {
                type = UserInfoItem.ItemType.select;
            }
            UserInfoItem cItem = new UserInfoItem(getContext(), item, type);
            // The callback's item parameter hides the loop variable; this parameter is the bean
            // that the picker updates.
            cItem.setClickOption(new UserInfoItem.ClickOption() {
                @Override
                public void onClick(BusinessConfigBean item) {
                    if (item.field_name.equals("gender")) {
                        new XPopup.Builder(getActivity())
                                .asCenterList(null, new String[]{"男", "女"}, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        cItem.valueView.setText(text);
                                        item.value = text;
                                    }
                                })
                                .show();
                    } else if (item.data_type.equals("date")) {
                        // Closes any soft keyboard an input row may have opened before the date
                        // picker appears.
                        SoftKeyUtils.hideSystemSoftKeyboard(getActivity());
                        Calendar startDate = Calendar.getInstance();
                        // The picker spans from 30 years before today to 30 years after today.
                        startDate.add(Calendar.YEAR, -30);
                        Calendar endDate = Calendar.getInstance();
                        endDate.add(Calendar.YEAR, 30);
                        TimePickerView timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // The yyyy-MM-dd string stored here is the exact value
                                // getRequestParams later sends for this field.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                                String strDate = formatter.format(date);
                                cItem.valueView.setText(strDate);
                                item.value = strDate;
                            }
                        })
                                .setRangDate(startDate, endDate)
                                .setType(new boolean[]{true, true, true, false, false, false})
                                .build();
                        // The picker always opens on today's date, not on the row's current value.
                        timePickerView.setDate(Calendar.getInstance());
                        timePickerView.show();

                    }
                }
            });
            contentView.addView(cItem);
        }
    }

    /**
     * Works like initSysItems, except that prefill values are read from the map nested under
     * "cus_field" in params, which must be a Map for the cast to succeed.
     */
    private void initCusItems(List<BusinessConfigBean> cus_fields) {
        if (cus_fields == null) {
            return;
        }

        UserInfoHeaderItem header = new UserInfoHeaderItem(getContext(), "业务信息");
        contentView.addView(header);

        for (int i = 0; i < cus_fields.size(); i++) {
            BusinessConfigBean item = cus_fields.get(i);
            if (params != null && params.get("cus_field") != null) {
                Map cus_field = (Map) params.get("cus_field");
                if (cus_field.get(item.field_name) != null) {
                    item.value = cus_field.get(item.field_name) + "";
                    if (item.field_name.equals("gender")) {
                        if (item.value.equals("1")) {
                            item.value = "男";
                        } else if (item.value.equals("2")) {
                            item.value = "女";
                        } else {
                            item.value = null;
                        }
                    }

                }
            }

            UserInfoItem.ItemType type = UserInfoItem.ItemType.input;
            if (item.data_type.equals("date") || item.field_name.equals("gender")) {
                type = UserInfoItem.ItemType.select;
            }
            UserInfoItem cItem = new UserInfoItem(getContext(), item, type);
            cItem.setClickOption(new UserInfoItem.ClickOption() {
                @Override
                public void onClick(BusinessConfigBean item) {
                    if (item.field_name.equals("gender")) {
                        new XPopup.Builder(getActivity())
                                .asCenterList(null, new String[]{"男", "女"}, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        cItem.valueView.setText(text);
                                        item.value = text;
                                    }
                                })
                                .show();
                    } else if (item.data_type.equals("date")) {

                        SoftKeyUtils.hideSystemSoftKeyboard(getActivity());
                        Calendar startDate = Calendar.getInstance();
                        startDate.add(Calendar.YEAR, -30);
                        Calendar endDate = Calendar.getInstance();
                        endDate.add(Calendar.YEAR, 30);
                        TimePickerView timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                                String strDate = formatter.format(date);
                                cItem.valueView.setText(strDate);
                                item.value = strDate;
                            }
                        })
                                .setRangDate(startDate, endDate)
                                .setType(new boolean[]{true, true, true, false, false, false})
                                .build();
                        timePickerView.setDate(Calendar.getInstance());
                        timePickerView.show();
                    }
                }
            });
            contentView.addView(cItem);
        }
    }

    private void initHeader() {
        // Passing the parent lets the inflated header get its layout params; attachToRoot is
        // false, so the next line adds the header to contentView.
        View header = getLayoutInflater().inflate(R.layout.header_user_form_data, (ViewGroup) contentView.getParent(), false);
        contentView.addView(header);
        RadioGroup group = header.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // savePhone is set before the permission result arrives, and granting the
                // permission triggers nothing further here.
                if (checkedId == R.id.choose) {
                    savePhone = true;
                    if (getActivity() != null) {
                        XXPermissions.with(getActivity())
                                .permission("android.permission.WRITE_CONTACTS")
                                .interceptor(new PermissionInterceptor("提示", "存储联系人到手机通讯录需要获取'手机通讯录写入'权限"))
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                    }
                                });
                    }
                } else {
                    savePhone = false;
                }
            }
        });
    }


    /**
     * Builds the map to submit: business_id plus the system fields at top level, with custom
     * fields nested under "cus_field". For example, city="X", gender "女" and a custom budget of
     * "100" give {business_id, city:"X", gender:2, cus_field:{budget:"100"}}.
     */
    public Map getRequestParams() {
        // sys_fields starts as an empty list, so this returns null only if a parse produced null.
        if (sys_fields == null) {
            return null;
        }
        Map params = new HashMap();
        params.put("business_id", businessId);
        for (BusinessConfigBean item : sys_fields) {
            putField(params, item);
        }

        // When there are no custom fields, the "cus_field" key is left out entirely.
        if (cus_fields != null && cus_fields.size() > 0) {
            Map cus_field = new HashMap();
            params.put("cus_field", cus_field);
            for (BusinessConfigBean item : cus_fields) {
                putField(cus_field, item);
            }
        }

        return params;
    }

    /**
     * Reverses the display mapping for gender ("男" to 1, "女" to 2) and adds no gender entry for
     * any other value. Every other field is added only when its value is non-empty, so blank rows
     * never appear in the request.
     */
    private static void putField(Map map, BusinessConfigBean item) {
        if (item.field_name.equals("gender")) {
            if (item.value != null && item.value.equals("男")) {
                map.put("gender", 1);
            } else if (item.value != null && item.value.equals("女")) {
                map.put("gender", 2);
            }
        } else if (item.value != null && item.value.length() > 0) {
            map.put(item.field_name, item.value);
        }
    }
}
