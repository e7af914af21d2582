/*
 * Builds and sends a bulk SMS from a single screen. The user picks a template or a standalone
 * signature, writes or edits the body, adds an opt-out suffix, and chooses where the recipients
 * come from: typed numbers, an imported file or an existing task. checkParams turns the screen
 * state into a request map. Typed numbers first pass through recognizerNumber on a worker thread.
 * UploadPhone then posts the map, and only on success does subMit post the final request, with
 * submit type 1 for sending now or 2 for a time picked in choosetime. EventBus messages from the
 * picker screens replace selectModelBean or selectSignture, and at most one of the two is kept at
 * a time.
 */
package com.torsator.crm.sms.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.sms.model.SmsModelListBean;
import com.torsator.crm.sms.model.SmsSingtureBean;
import com.torsator.crm.sms.model.TaskSampleBean;
import com.torsator.crm.untils.DisplayUtils;
import com.torsator.crm.untils.EventBusUtils;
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
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短信群发
 */
public class SmsSendActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Passes the template as a JSON string under "model" and the caller's mode under "type";
     * initData reads both, and a type of 0 makes setupUI lock the signature, opt-out and content
     * controls.
     */
    public static void startSmsSendActivity(SmsModelListBean bean,int type) {
        Bundle bundle = new Bundle();
        bundle.putString("model", JSON.toJSONString(bean));
        bundle.putInt("type", type);
        PageManager.getInstance().startActivity(SmsSendActivity.class, false, bundle);
    }

    /**
     * Starts the screen with no extras, so initData finds no bundle, comeFrom stays 0 and no
     * template is loaded.
     */
    public static void startSmsSendActivity() {
        PageManager.getInstance().startActivity(SmsSendActivity.class);
    }


    @BindView(R.id.content)
    BLEditText content;
    @BindView(R.id.from)
    BLTextView from;
    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.number_count)
    TextView number_count;
    @BindView(R.id.select_sign)
    TextView select_sign;
    @BindView(R.id.sign_name)
    BLTextView signName;
    @BindView(R.id.select_file_task)
    BLTextView select_file_task;
    @BindView(R.id.input_number)
    BLEditText inputNumber;
    @BindView(R.id.tuiding)
    BLTextView tuiding;
    @BindView(R.id.input_number_container)
    LinearLayout inputNumberContainer;
    @BindView(R.id.select_file_task_container)
    LinearLayout select_file_task_container;
    @BindView(R.id.file_name)
    TextView file_name;

    /**
     * Template currently in use; when set, its signature is prefixed to the message and its
     * channel_id is sent on submit. Cleared whenever a standalone signature is picked.
     */
    private SmsModelListBean selectModelBean;
    /**
     * Standalone signature picked from the signature list; only used when no template is set, and
     * cleared when a template arrives.
     */
    private SmsSingtureBean selectSignture;
    /**
     * Task id chosen from the task popup; checkParams requires it when upload_type is 1 and sends
     * it as "tid".
     */
    private String selectTid;
    /**
     * File chosen in onActivityResult; required when upload_type is 3, sent to the upload endpoint
     * and removed again before the submit request.
     */
    private File selectFile;
    /**
     * MIME types handed to the document picker as EXTRA_MIME_TYPES when importing numbers from a
     * file.
     */
    private final String XLS = "application/vnd.ms-excel";
    private final  String  XLS1 ="application/x-excel";
    private final  String  XLSX ="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private final String TXT = "text/plain";


    /**
     * Receives the recognized numbers on the main thread, after recognizerNumber has rewritten the
     * number field, or at once with an empty list when the field is empty.
     */
    private interface RecognizerNumberCallback {
        void recognizer(List<String> result);
    }

    /**
     * Also sent to the server unchanged as the "upload_type" parameter, and picks which branch
     * checkParams validates.
     */
    private int upload_type = 2;//1：任务导入 2：手动导入  3：文件导入
    /**
     * Bundle.getInt returns 0 when "type" is absent, so screens opened without a mode get the
     * locked template layout.
     */
    private int comeFrom = 0;
    /**
     * Last list produced by recognizerNumber, overwritten on every recognition run.
     */
    private List<String> phoneNumberResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_send_edit;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("短信群发");
        mTitleBar.getRightView().setText("重置");
    }

    @Override
    protected void initData() {
        // Null when the screen was opened through the no-argument launcher.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String modelStr = bundle.getString("model");
             comeFrom = bundle.getInt("type");
            // Only a non-empty model string is parsed; otherwise the fields stay blank and
            // editable.
            if(!StringTool.isEmpty(modelStr)){
                selectModelBean = JSON.parseObject(modelStr, SmsModelListBean.class);
                setupUI(selectModelBean);
            }
        }
        // Routes touches on the number field through onTouch so a long list can scroll inside the
        // scrolling page.
        inputNumber.setOnTouchListener(this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Counts the characters the recipient will receive: the opt-out text, then the
            // template or standalone signature, then the body. For example a 6-character
            // signature, the 4-character "退订回T" and a 60-character body give 70, which is one
            // message, while a 61-character body gives 71 and ceil(71 / 67) = 2 messages.
            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                int siglenth = tuiding.getText().toString().length();
                // The template's signature wins when both are somehow set, matching the order used
                // in checkParams.
                if (selectModelBean != null) {
                    siglenth += selectModelBean.signature.length();

                }else if(selectSignture != null){
                    siglenth += selectSignture.signature.length();
                }

                if (!StringTool.isEmpty(str)) {
                    int totalLenth = siglenth + str.length();
                    String count = "短信内容：已输入" + totalLenth + "字";
                    // Up to 70 characters fit in one message; longer texts are billed per
                    // 67-character part, so 134 characters give 2 and 135 give 3.
                    if (totalLenth <= 70) {
                        count += "，消耗1条短信。";
                    } else {
                        int senCount = (int) Math.ceil(totalLenth * 1.0 / 67);
                        String msg = "，消耗%d条短信。";
                        count += String.format(msg, senCount);
                    }
                    textCount.setText(count);
                } else {
                    // An empty body shows zero characters even when a signature and opt-out text
                    // are present.
                    textCount.setText("短信内容：已输入0字，消耗0条短信");
                }
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        resetContent();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the number field has room to scroll, the parent is told not to steal the gesture,
        // and the request is lifted on ACTION_UP. Returning false still lets the EditText handle
        // the touch itself.
        if (((v.getId() == R.id.input_number)) && canVerticalScroll(inputNumber)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int range = scrollRange - scrollExtent;
        // Content that exactly fills the visible area cannot scroll. Shorter content gives a
        // negative range, and the check below then also returns false when scrollY is 0.
        if (range == 0) {
            return false;
        }
        // True unless the text sits at the top and the bottom at once. For example a 500px layout
        // in a 300px view gives range 200, and scrollY 0 passes because 0 < 199.
        return scrollY > 0 || scrollY < range - 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.EventMessage<String> message) {
        // Code 129 carries a chosen template. It fills the fields and drops any standalone
        // signature so checkParams uses the template's signature.
        if (message.getCode() == 129) {//模板选择
            selectModelBean = JSON.parseObject(message.getEvent(), SmsModelListBean.class);
            setupUI(selectModelBean);
            selectSignture = null;
        }else if (message.getCode() == 128) {//签名选择
            SmsSingtureBean bean= JSON.parseObject(message.getEvent(), SmsSingtureBean.class);
            signName.setText(bean.signature);
            selectModelBean = null;
            selectSignture = bean;
        }
        else if (message.getCode() == 130) {//模板编辑
            SmsModelListBean bean = JSON.parseObject(message.getEvent(), SmsModelListBean.class);
            resetContent();
            content.setText(bean.content);
        }
    }

    /**
     * Setting the content text fires the TextWatcher, so the character count updates without a
     * separate call.
     */
    private void setupUI(SmsModelListBean bean) {
        if(comeFrom == 0) {
         enableEdit(false);
        }
        signName.setText(bean.signature);
        content.setText(bean.content);
    }


    /**
     * Clearing the content also fires the TextWatcher, which then shows the zero-character
     * message.
     */
    private void resetContent() {
        selectSignture = null;
        selectModelBean = null;
        signName.setText("");
        content.setText("");
        enableEdit(true);
    }

    /**
     * Disabled controls are drawn in grey. The opt-out button gets a new 3dp rounded background in
     * the same colour, because its look comes from a drawable and not from its text colour.
     */
    private void enableEdit(boolean enable) {
        int textColor =enable?getResources().getColor(R.color.colorPressed):getResources().getColor(R.color.color_9A9A9A);
        select_sign.setEnabled(enable);
        select_sign.setClickable(enable);
        tuiding.setEnabled(enable);
        tuiding.setClickable(enable);
        content.setEnabled(enable);
        content.setClickable(enable);
        content.setFocusable(enable);
        content.setFocusableInTouchMode(enable);
        select_sign.setTextColor(textColor);
        Drawable drawable = new DrawableCreator.Builder().setCornersRadius(DisplayUtils.dip2px(SmsSendActivity.this, 3)).setSolidColor(textColor).build();
        tuiding.setBackground(drawable);
    }


    /**
     * Handles every tappable control on the screen; each case either opens a picker or runs the
     * validate, upload and submit chain.
     */
    @OnClick({R.id.select_sign, R.id.simple, R.id.from, R.id.select_file_task, R.id.recognizer,
            R.id.tuiding, R.id.time_fire, R.id.clear_text, R.id.confirm_btn, R.id.clear_number,
            R.id.select_model})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_sign://选择短信签名
                PageManager.getInstance().startActivity(SmsSingtrueListActivity.class);
                break;
            case R.id.confirm_btn://上传发送
               // checkParams shows its own toast and returns null when something is missing, so
               // nothing is sent in that case.
               final Map params = checkParams();
                if(params != null){
                    // Typed numbers are recognized on a worker thread first. Only a non-empty
                    // result is added as a JSON "phone_list" before uploading with submit type 1,
                    // which means send now.
                    if(upload_type ==2) {
                        recognizerNumber(inputNumber.getEditableText().toString(), new RecognizerNumberCallback() {
                            @Override
                            public void recognizer(List<String> result) {
                                phoneNumberResult = result;
                                if (phoneNumberResult.size() == 0) {
                                    ToastUtils.showShort("请输入手机号码");
                                    return;
                                }
                                params.put("phone_list", JSON.toJSONString(phoneNumberResult));
                                UploadPhone(params, 1);
                            }
                        });
                    }else if(upload_type ==1){
                        // Task and file imports already carry "tid" or "file" from checkParams, so
                        // they upload directly.
                        UploadPhone(params,1);
                    }else{
                        UploadPhone(params,1);
                    }
                }
                break;
            case R.id.recognizer://短信号码识别
                // Only normalizes the typed numbers and refreshes the valid-number count; nothing
                // is sent.
                recognizerNumber(inputNumber.getEditableText().toString(), new RecognizerNumberCallback() {
                    @Override
                    public void recognizer(List<String> result) {
                        phoneNumberResult = result;
                    }
                });
                break;
            case R.id.clear_number://清除号码
                inputNumber.setText("");
                break;
            case R.id.clear_text://正文
                content.setText("");
                break;
            case R.id.simple://选择短信模板
                // The "select" flag opens the template type list in choosing mode.
                Bundle bundle = new Bundle();
                bundle.putBoolean("select", true);
                PageManager.getInstance().startActivity(SmsSimpleTypeActivity.class, false, bundle);
                break;
            case R.id.from://导入方式
                // Index 0 maps to manual input (2), 1 to file import (3) and 2 to task import (1).
                // The two file-based modes share one container, whose button label and name field
                // are reset on every switch.
                new XPopup.Builder(this)
                        .asCenterList(null, new String[]{"手动输入", "文件导入", "任务导入"},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int i, String s) {
                                        if(i == 0 ){
                                           upload_type = 2;
                                            inputNumberContainer.setVisibility(View.VISIBLE);
                                            select_file_task_container.setVisibility(View.GONE);

                                        }else if(i==1){
                                            upload_type = 3;
                                            inputNumberContainer.setVisibility(View.GONE);
                                            select_file_task_container.setVisibility(View.VISIBLE);
                                            select_file_task.setText("选择文件");
                                            file_name.setText("");

                                        }else{
                                            upload_type = 1;
                                            inputNumberContainer.setVisibility(View.GONE);
                                            select_file_task_container.setVisibility(View.VISIBLE);
                                            select_file_task.setText("选择任务");
                                            file_name.setText("");
                                        }
                                        from.setText(s);
                                    }
                                }).show();

                break;
            case R.id.time_fire://定时发送
                // Scheduled sending runs the same checks and the same number recognition, but it
                // opens the time picker instead of uploading at once.
                final Map params2 = checkParams();
                if(params2!=null){
                    if(upload_type ==2) {
                        recognizerNumber(inputNumber.getEditableText().toString(), new RecognizerNumberCallback() {
                            @Override
                            public void recognizer(List<String> result) {
                                phoneNumberResult = result;
                                if (phoneNumberResult.size() == 0) {
                                    ToastUtils.showShort("请输入手机号码");
                                    return;
                                }
                                params2.put("phone_list", JSON.toJSONString(phoneNumberResult));
                                choosetime(params2);
                            }
                        });
                    }else{
                     choosetime(params2);
                 }
                }
                break;
            case R.id.tuiding:
                // The chosen suffix text is counted by the TextWatcher and, when no template is in
                // use, appended to the message in checkParams.
                new XPopup.Builder(this)
                        .asCenterList(null, new String[]{"退订回T", "退订回N"},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        tuiding.setText(text);
                                    }
                                }).show();
                break;
            case R.id.select_model:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("select", true);
                PageManager.getInstance().startActivity(SmsTemplateManage.class, false, bundle1);
                break;
            case R.id.select_file_task:
                // Fetches the task list and shows each task's name with its number count. Choosing
                // an entry stores its task_id and shows the entry text as the selection.
                if(upload_type ==1) {//任务导入
                  ToastUtils.showLoading(this,null);
                 HttpTask.startGetRequest(this, "/api/sms_get_task", null, Map.class, new Request.CallBack<Map>() {
                     @Override
                     public void success(Request.Result<Map> result) {
                         ToastUtils.dismissLoading();
                         // Reads the "task_list" entry of the response map and parses it as an
                         // array of tasks.
                         final List<TaskSampleBean> list= JSON.parseArray(result.data.get("task_list").toString(), TaskSampleBean.class);
                         String[] array= new String[list.size()];
                         for(int i =0;i<list.size();i++){
                             array[i]= list.get(i).task_name+"   号码:"+list.get(i).number;
                         }
                         CenterListPopupView popupView = new CenterListPopupView(SmsSendActivity.this,R.layout.pop_center_list_view,R.layout.item_pop_center_list);
                         popupView.setStringData("选择任务", array, null);
                         popupView.setOnSelectListener(new OnSelectListener() {
                             @Override
                             public void onSelect(int position, String text) {
                                 selectTid = list.get(position).task_id;
                                 file_name.setText(text);
                             }
                         });
                         new XPopup.Builder(SmsSendActivity.this).asCustom(popupView).show();
                     }

                     @Override
                     public void failure(Request.Result<Map> result) {
                         ToastUtils.dismissLoading();
                         ToastUtils.showShort(result.msg);
                     }
                 });

                }else if(upload_type ==3){//文件导入
                    // The picker opens only after read-storage permission is granted. Request code
                    // 8 ties its result to onActivityResult.
                    requestPermission(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            String[] mimeTypes = {XLS, XLS1, XLSX,TXT};
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                            intent.setType("*/*.xls;*/*.txt;*/*.csv");
                            startActivityForResult(intent,8);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Offers times from now up to three months ahead, with the year column hidden and month
     * through seconds shown. The picked time is stored as "send_time" in yyyy-MM-dd HH:mm:ss form,
     * and the upload starts with submit type 2, which means scheduled.
     */
    private void choosetime(final Map params ) {
        SoftKeyUtils.hideSystemSoftKeyboard(this);
        Calendar startTime =Calendar.getInstance();
        Calendar endtime =Calendar.getInstance();
        endtime.add(Calendar.MONTH,3);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               String timeStr = dateFormat.format(date);
               params.put("send_time", timeStr);
                UploadPhone(params,2);
            }
        }).setRangDate(startTime,endtime)
                .setType(new boolean[]{false,true,true,true,true,true}).build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }


    /**
     * Checks in order the signature label, the body, then the field the current source needs, and
     * stops at the first gap with a toast and null. The message is built as signature + body, plus
     * a space and the opt-out text only when no template is used. For example signature S, body C
     * and suffix T give "SC T". Typed numbers are not added here; callers add "phone_list" after
     * recognition.
     */
    private Map checkParams() {
       String sign= signName.getText().toString();
        if (StringTool.isEmpty(sign)) {
            ToastUtils.showShort("请选择短信签名");
            return null;
        }
        String contentStr = content.getEditableText().toString();
        if (StringTool.isEmpty(contentStr)) {
            ToastUtils.showShort("请输入短信内容");
            return null;
        }
        Map params = new HashMap();
        String totalContent="";
        if(selectModelBean != null){
            totalContent+=selectModelBean.signature;
        }
        else if(selectSignture != null){
            totalContent+=selectSignture.signature;
        }
        totalContent+=contentStr;
        if(selectModelBean == null){
            totalContent+=" " + tuiding.getText().toString();
        }
        params.put("content", totalContent);
        params.put("upload_type", upload_type);
        if(upload_type ==2){
            String phones = inputNumber.getEditableText().toString();
            if (StringTool.isEmpty(phones)) {
                ToastUtils.showShort("请输入手机号码");
                return null;
            }
        }else if(upload_type ==1){
            if(StringTool.isEmpty(selectTid)){
                ToastUtils.showShort("请选择任务");
                return null;
            }
            params.put("tid", selectTid);
        }else  if(upload_type ==3){
            if(selectFile == null){

                ToastUtils.showShort("请选择文件");
                return null;
            }
            params.put("file", selectFile);
        }
        return params;
    }

    /**
     * Posts the map, including any selected file, to the upload endpoint behind a loading dialog.
     * Submission happens only after this succeeds, reusing the same map; a failure shows the
     * server's message and stops the chain.
     */
    private void UploadPhone(final Map params, final int submit_type) {
        ToastUtils.showLoading(this,"创建任务中...");
        HttpTask.upload(this, "/api/sms_upload_phone", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.dismissLoading();
                subMit(params, submit_type);
            }
            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.dismissLoading();
                ToastUtils.showShort(result.msg);
            }
        });
    }


    /**
     * Works on a copy so the uploaded map keeps its file entry. The file is removed because submit
     * is a plain POST. The template's channel_id is added when one is selected, and on success the
     * screen closes.
     */
    private void subMit(Map map, int submitType) {//提交短信
        Map params = new HashMap();
        params.putAll(map);
        params.remove("file");
        params.put("submit_type", submitType);
        if(selectModelBean != null) {
            params.put("channel_id", selectModelBean.channel_id);
        }
        HttpTask.startPostRequest(this, "/api/sms_submit", params, Map.class,
                new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                ToastUtils.showShort("创建成功等待审核");
                finish();
            }
            @Override
            public void failure(Request.Result<Map> result) {
                ToastUtils.showShort(result.msg);
            }
        });
    }

    /**
     * An empty input calls the callback at once on the caller's thread with an empty list.
     * Otherwise landline matches and then mobile matches are collected off the main thread. They
     * are joined one per line and posted back through the main handler, which rewrites the field,
     * shows the count, closes the loader and calls the callback on the main thread.
     */
    private void recognizerNumber(final String numberStr, final RecognizerNumberCallback callback) {
        final List<String> recognizer = new ArrayList<>();
        if (StringTool.isEmpty(numberStr)) {
            ToastUtils.showShort("请输入手机号码");
            callback.recognizer(recognizer);
        } else {
            ToastUtils.showLoading(this, "智能识别中,请稍后");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recognizer.clear();
                    recognizer.addAll(StringTool.checkTelephone(numberStr));
                    recognizer.addAll(StringTool.checkCellphone(numberStr));
                    final StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < recognizer.size(); i++) {
                        stringBuilder.append(recognizer.get(i));
                        if (i < recognizer.size() - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                    // Views may only be touched on the main thread, so the field, the counter and
                    // the callback all run inside this posted Runnable.
                    HttpTask.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (inputNumber != null) {
                                inputNumber.setText(stringBuilder.toString());
                            }
                            number_count.setText("识别到有效号码" + recognizer.size() + "条");
                            ToastUtils.dismissLoading();
                            callback.recognizer(recognizer);

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Asks for the storage-read permission named by FileUtils, with an explanation dialog from the
     * interceptor. The action runs with a null view only once the permission is granted, and
     * nothing runs here when it is denied.
     */
    private void requestPermission(final View.OnClickListener onClickListener) {
        XXPermissions.with(this)
                .permission(FileUtils.getReadStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示", "从手机选择文件功能需要获取'手机外部存储'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (onClickListener != null) {
                            onClickListener.onClick(null);
                        }
                    }
                });
    }

    /**
     * Handles only the file picker's request code 8 with RESULT_OK. The chosen URI is turned into
     * a path and percent-decoded as UTF-8, so for example "%20" becomes a space. The File is kept
     * for checkParams and its name is shown, while a null path only shows a read-failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode ==8) {
            //得到uri，后面就是将uri转化成file的过程。
            String path = FileChooseUtil.getChooseFileResultPath(data.getData(), this);
            if (path != null) {
               try {
                   String utf8_encodedString = URLDecoder.decode( path, "utf-8" );
                   selectFile = new File(utf8_encodedString);
                   String namestr = FileUtils.getInstance().getFileName(utf8_encodedString);
                   file_name.setText(namestr);

               } catch( UnsupportedEncodingException e ) {
                   e.printStackTrace();
               }

            } else {
                ToastUtils.showShort("文件读取失败");
            }
        }
    }

    /**
     * Opts this screen into EventBus delivery, which the template and signature pickers use
     * through onEvent.
     */
    @Override
    protected boolean isEventBus() {
        return true;
    }
}
