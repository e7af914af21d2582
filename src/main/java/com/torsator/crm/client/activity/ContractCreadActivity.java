/*
 * Collects a contract's name, amount, sign and expiry dates, note and attachment files, and
 * submits them to /api/set_contract through HttpTask.upload. initData picks the mode from the
 * intent extras: a "crm" JSON customer starts a new contract, while a "contract" JSON prefills the
 * form for editing and hides the customer-info row. The date pickers fill startTime and endTime,
 * and the file chooser result fills contractFiles. onRightClick reads this shared state, validates
 * it and closes the page on success. Long-pressing an attachment removes it from the list that
 * will be sent.
 */
package com.torsator.crm.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.client.model.ContractBean;
import com.torsator.crm.client.model.CrmBean;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.FileChooseUtil;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.SoftKeyUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractCreadActivity extends BaseActivity {

    @BindView(R.id.contract_name)
    EditText contractName;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.contract_money)
    EditText contractMoney;
    @BindView(R.id.contract_date_start)
    TextView contractDateStart;
    @BindView(R.id.contract_date_end)
    TextView contractDateEnd;
    @BindView(R.id.note)
    EditText note;
    @BindView(R.id.checkinfo)
    LinearLayout checkinfo;
    @BindView(R.id.files_container)
    FlexboxLayout files_container;
    /**
     * Hold the chosen dates as "yyyy-MM-dd HH:mm" text from the picker, or the stime and etime
     * loaded in edit mode; onRightClick refuses to submit while either is empty.
     */
    private String startTime,endTime;
    private CrmBean crmBean;
    private ContractBean contractBean;
    /**
     * Holds only files picked on this device while the page is open. It is sent whole as file_list
     * and shrinks when an attachment chip is long-pressed and deleted.
     */
    private List<File> contractFiles=new ArrayList<>();
    private final String XLS = "application/vnd.ms-excel";
    private final String XLS1 = "application/x-excel";
    private final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private final String TXT = "text/plain";
    private final String DOC = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private final String DOCX = "application/msword";
    /**
     * Matched with endsWith against the lowercased path, so "/sdcard/Scan.PDF" is checked as
     * "/sdcard/scan.pdf" and passes on "pdf".
     */
    private final String[] fileSuffix={".jpg","png","jpeg","pdf","doc","docx"};
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The title bar's right text acts as the submit button, and its clicks arrive in
        // onRightClick.
        mTitleBar.getRightView().setText("确定");
        // getExtras is used directly, so this page is started with a bundle; each of the two
        // extras is optional JSON.
        String crm = getIntent().getExtras().getString("crm");
        if (!StringTool.isEmpty(crm)){
            this.crmBean= JSON.parseObject(crm,CrmBean.class);
            mTitleBar.setTitle("新建合同");
            name.setText(crmBean.name);
        }
        // When both extras are present, the contract branch runs second, so its title and field
        // values win.
        String contract = getIntent().getExtras().getString("contract");
        if (!StringTool.isEmpty(contract)){
            this.contractBean= JSON.parseObject(contract,ContractBean.class);
            mTitleBar.setTitle("编辑合同");
            contractName.setText(contractBean.contract_name);
            name.setText(contractBean.name);
            this.startTime=contractBean.stime;
            contractDateStart.setText(startTime);
            this.endTime=contractBean.etime;
            contractDateEnd.setText(endTime);
            contractMoney.setText(contractBean.amount);
            note.setText(contractBean.note);
            // Hiding the row means the customer-info page is reachable only when no "contract"
            // extra was passed.
            checkinfo.setVisibility(View.GONE);
        }
    }
    @Override
    public void onRightClick(View view) {
        // Checks run in the order name, amount, start date, end date; only the first missing one
        // is toasted and nothing is sent.
        String contractName=this.contractName.getText().toString();
        if (StringTool.isEmpty(contractName)){
            ToastUtils.showShort("请输入合同名称");
            return;
        }
        String amountStr=this.contractMoney.getText().toString();
        if (StringTool.isEmpty(amountStr)){
            ToastUtils.showShort("请输入合同金额");
            return;
        }
        if (StringTool.isEmpty(startTime)){
            ToastUtils.showShort("请选择签约日期");
            return;
        }
        if (StringTool.isEmpty(endTime)){
            ToastUtils.showShort("请选择到期日期");
            return;
        }
        // The customer id comes from crmBean when present, otherwise from the edited contract's
        // cid, and stays 0 if neither was passed.
        int cid=0;
        if (crmBean!=null){
            cid=crmBean.id;
        }else if (contractBean!=null){
            cid=contractBean.cid;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("cid", cid);
        params.put("amount", amountStr);
        params.put("stime", startTime);
        params.put("etime", endTime);
        params.put("contract_name", contractName);
        // note is sent only when non-empty, so clearing it in edit mode leaves the key out rather
        // than sending an empty value.
        if (!StringTool.isEmpty(this.note.getText().toString())){
            params.put("note",this.note.getText().toString());
        }
        // Only edit mode sends the contract's own id alongside the fields.
        if (contractBean!=null){
            params.put("id",contractBean.id);
        }
        // The picked attachments go with the contract, one file part each under file_list.
        params.put("file_list", contractFiles);
        ToastUtils.showLoading(this,"创建合同中...");
        HttpTask.upload(this, "/api/set_contract", params, Map.class, new Request.CallBack() {
            @Override
            public void success(Request.Result result) {
                ToastUtils.dismissLoading();
                // The message follows crmBean, not contractBean, so any start that carried a "crm"
                // extra reports a new contract.
                if (crmBean!=null){
                    ToastUtils.showShort("合同新建成功");
                }else {
                    ToastUtils.showShort("合同编辑成功");
                }
                // The page closes through PageManager only after success; on failure the form
                // stays open and the server's msg is toasted.
                PageManager.getInstance().finishActivity();
            }

            @Override
            public void failure(Request.Result result) {
                ToastUtils.dismissLoading();
                ToastUtils.showShort(result.msg);
            }
        });
    }


    /**
     * Asks for read-storage permission through XXPermissions, with an explanation dialog from the
     * interceptor. Only after it is granted does it open the system content picker, whose result
     * returns to onActivityResult under request code 8.
     */
    private void chooseFromePhone() {
        XXPermissions.with(this).permission(FileUtils.getReadStoragePermissionStr()).interceptor(new com.torsator.crm.untils.PermissionInterceptor("提示", "选择手机文件需要获取\'读取手机外部存储\'权限")).request(new OnPermissionCallback() {
            public void onGranted(List<String> permissions, boolean all) {
                Intent intent = null;
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any openable content is accepted here; filtering by extension happens later in
                // checkFileType.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"file/*", "*/*"});
                intent.setType("file/*|*/*");
                startActivityForResult(intent, 8);
            }
        });
    }
    /**
     * 更新附件view
     */
    private void updateFileContainer(File file, String path) {
        // Adds one clickable chip per attachment. A File is a new local pick and is also appended
        // to contractFiles, while a path string is only shown and tagged. The method does nothing
        // when both are null.
        if (file ==  null && path == null) {
            return;
        }
        String fileName = "";
        TextView textView = new TextView(this);
        if (file != null) {
            fileName = FileUtils.getInstance().getFileName(file.getAbsolutePath());
            // The view tag records the kind of attachment, which the click and long-click handlers
            // test with instanceof.
            textView.setTag(file);
            contractFiles.add(file);
        }else if(path != null) {
            fileName = FileUtils.getInstance().getFileName(path);
            textView.setTag(path);
        }
        textView.setText(fileName);
        // Gives 5 dp of side padding and 10 dp top and bottom (twice the padding), with a 10 dp
        // right margin between chips in the flex row.
        int padding = DisplayUtils.dp2px(this, 5);
        textView.setPadding(padding, 2 * padding, padding, 2 * padding);
        textView.setTextColor(getResources().getColor(R.color.color_3C3C3C));
        textView.setTextSize(15);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DisplayUtils.dp2px(this, 10);
        files_container.addView(textView, lp);
        final String finalFileName = fileName;
        // Local files open through FileUtils.openFile; path-tagged attachments cannot be opened
        // here and show a toast instead.
        textView.setOnClickListener(view -> {
            Object object = view.getTag();
            if (object instanceof File) {
                FileUtils.openFile(ContractCreadActivity.this, (File) object);
            } else {
                ToastUtils.showShort("请在PC端查看附件");
            }
        });
        // A long press asks for confirmation, then removes the attachment from its backing list
        // (contractFiles for a File, the edited contract's file_list for a path) and drops the
        // chip. Returning true consumes the press.
        textView.setOnLongClickListener(view -> {
            Object object = view.getTag();
            new XPopup.Builder(ContractCreadActivity.this).asConfirm("删除文件?", finalFileName, "取消", "确定", () -> {
                if (object instanceof File) {
                    contractFiles.remove((File) object);
                }else {
                    contractBean.file_list.remove(object);
                }
                files_container.removeView(view);
            }, null, false, R.layout.my_dialog).show();
            return true;
        });
    }
    /**
     * Returns true when the path ends with any entry of fileSuffix; the caller passes the path
     * lowercased.
     */
    private boolean checkFileType(String path) {
        for (String name : fileSuffix) {
            if (path.endsWith(name)) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode == 8){
                // A null path means the chosen URI could not be resolved to a file path, so
                // nothing is added.
                String filePath = FileChooseUtil.getChooseFileResultPath(data.getData(), this);
                if(null == filePath){
                    ToastUtils.showShort("读取文件失败！！！");
                    return;
                }
                if (!checkFileType(filePath.toLowerCase())){
                    ToastUtils.showShort("暂不支持文件类型");
                    return;
                }
                // Local picks always go in as a File, so they are both shown and queued for
                // upload.
                this.updateFileContainer(new File(filePath),null);
            }
        }
    }
    @OnClick({R.id.contract_date_start, R.id.contract_date_end, R.id.checkinfo,R.id.upload_file})
    public void onViewClicked(View view) {
        // One handler serves four views. Customer info and file upload return early, and any other
        // id falls through to the date picker, where the clicked view is cast to TextView to show
        // the result.
        if (view.getId()==R.id.checkinfo){
            Bundle bundle = new Bundle();
            // Passes the current customer on as "crm" JSON to CustomerInfoActivity without
            // finishing this page.
            bundle.putString("crm", JSON.toJSONString(crmBean));
            PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
            return;
        }
        if (view.getId()==R.id.upload_file){
            this.chooseFromePhone();
            return;
        }
        TextView textView = (TextView) view;
        SoftKeyUtils.hideSystemSoftKeyboard(this);
        // The picker range runs from now to 3 months ahead for the sign date, and to 27 months
        // ahead (3 + 24) for the expiry date. Opened in month M, the start picker reaches M+3 and
        // the end picker reaches M+27.
        Calendar calendarS = Calendar.getInstance();
        Calendar calendarA = Calendar.getInstance();
        calendarA.add(Calendar.MONTH, 3);
        if (view.getId() == R.id.contract_date_end) {
            calendarA.add(Calendar.MONTH, 24);
        }

        TimePickerView mPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is stored as minute-precision text, which onRightClick later sends
                // unchanged as stime or etime.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (view.getId() == R.id.contract_date_start) {
                    startTime = sDateFormat.format(date);
                    textView.setText(startTime);
                } else if (view.getId() == R.id.contract_date_end) {
                    endTime = sDateFormat.format(date);
                    textView.setText(endTime);
                }
            }
        }).setRangDate(calendarS, calendarA).setType(new boolean[]{true, true, true, true, true, false}).build();
        // The picker always opens on the current time, not on a date chosen earlier.
        mPickerView.setDate(Calendar.getInstance());
        mPickerView.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_creat;
    }
}
