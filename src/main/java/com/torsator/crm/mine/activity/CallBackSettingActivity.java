/*
 * Collects the data for a callback application and uploads it in one multipart request. The data
 * is a phone number verified by SMS code, an optional script file chosen from storage, and either
 * a business-licence photo or front and back ID-card photos. initView turns the end of the
 * description text into a link to a web page, and initData prepares the 60-second resend timer for
 * the code button. onViewClicked dispatches every bound click; file picking returns through
 * onActivityResult with request code 8, while photo picking returns through callbacks into
 * setImageWith. The chosen files live in fields until confirm reads them, and onDestroy stops the
 * timer and the loading dialog.
 */
package com.torsator.crm.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsator.crm.R;
import com.torsator.crm.base.BaseActivity;
import com.torsator.crm.base.BaseWebviewActivity;
import com.torsator.crm.call.view.BottomImportView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.FileChooseUtil;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.PhotoSelectUtil;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请回拨设置页面
 */
public class CallBackSettingActivity extends BaseActivity {
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.get_verify_code)
    TextView getVerifyCode;
    @BindView(R.id.file_name)
    TextView fileName;
    @BindView(R.id.license)
    ImageView license;
    @BindView(R.id.card_font)
    ImageView cardFont;
    @BindView(R.id.card_back)
    ImageView cardBack;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.check_view)
    CheckBox checkView;
    /**
     * MIME types offered to the system file picker in chooseFromePhone; whatever path comes back
     * is screened again by checkFileType.
     */
    private final String XLS = "application/vnd.ms-excel";
    private final String XLS1 = "application/x-excel";
    private final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private final String TXT = "text/plain";
    private CountDownUtils countDownUtils;
    /**
     * The chosen script file; it is optional, replaced on each new pick, and sent as dialog_file
     * only when set.
     */
    private File dialog_file;
    /**
     * Photo files filled in by setImageWith; confirm accepts licenseFile alone or both ID-card
     * files.
     */
    private File licenseFile;
    private File idCardFontFile;
    private File idCardBackFile;
    private LoadingDialog loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_back_setting;
    }

    @Override
    protected void initView() {
        loadingView = new LoadingDialog(this);
        // The clickable range starts at index 43, which is the 《 of the title. The string has 55
        // characters, so both spans run from 43 to 55 and cover the bracketed title plus the
        // closing full stop. Editing this text means recounting that offset.
        SpannableString spannableString = new SpannableString("1.话术文件，业务外呼内容必须与话术内容一致，变更产品请重新提交申请。申请前请仔细阅读《信息安全责任承诺书》。");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPressed));
        // Tapping the link opens the web view page with the address passed under URLKEY;
        // updateDrawState only forces an underline and leaves the colour to the colour span.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("URLKEY", "http://m.example-site.example/h-nd-57.html");
                PageManager.getInstance().startActivity(BaseWebviewActivity.class, false, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(foregroundColorSpan, 43, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, 43, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A white highlight hides the tinted press background on the link, and LinkMovementMethod
        // is what lets the ClickableSpan receive taps at all.
        desc.setHighlightColor(Color.WHITE);
        desc.setText(spannableString);
        desc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("申请回拨");
        // Runs 60000 ms in total with a 1000 ms tick. Each tick shows whole seconds left by
        // integer division; for example, 59400 ms prints 59s.
        countDownUtils = new CountDownUtils(60000, 1000);
        countDownUtils.setListener(new CountDownUtils.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The button is re-enabled only here, so it stays disabled for the full minute
                // after a successful request.
                getVerifyCode.setEnabled(true);
                getVerifyCode.setText("获取验证码");
            }
        });

    }


    @OnClick({R.id.upload_file, R.id.license, R.id.card_font, R.id.card_back, R.id.confirm, R.id.get_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.upload_file:
                chooseFromePhone();
                break;
            case R.id.get_verify_code:
                // Only the length is checked: any input of exactly 11 characters passes, and
                // anything shorter or longer stops before the request.
                if (phoneNumber.getText().toString().length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码");
                    return;
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("type", "5");
                param.put("auth_mobile", phoneNumber.getText().toString());
                // The timer starts and the button is disabled only after the server accepts the
                // request, so a failed request leaves the button usable for another try.
                HttpTask.startPostRequest(this, "/api/trigger_verification_code", param, HashMap.class, new Request.CallBack<HashMap>() {
                    @Override
                    public void success(Request.Result<HashMap> result) {
                        countDownUtils.start();
                        getVerifyCode.setEnabled(false);
                    }

                    @Override
                    public void failure(Request.Result<HashMap> result) {
                        ToastUtils.showShort(result.msg);
                    }
                });
                break;
            case R.id.license:
                selectImage(1);
                break;
            case R.id.card_font:
                selectImage(2);
                break;
            case R.id.card_back:
                selectImage(3);
                break;
            case R.id.confirm:
                Map<String, Object> map = new HashMap<>();
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // message at a time: phone, code, any photo, a complete photo set, then consent.
                if (StringTool.isEmpty(phoneNumber.getText().toString())) {
                    ToastUtils.showShort("请输入手机号码");
                    return;
                }

                if (StringTool.isEmpty(verifyCode.getText().toString())) {
                    ToastUtils.showShort("请输入手机验证码");
                    return;
                }

                if (idCardFontFile == null && idCardBackFile == null && licenseFile == null) {
                    ToastUtils.showShort("请选择营业执照或者手持身份证照片");
                    return;
                }

                // Without a licence, both ID-card sides are required. Example: with only the front
                // photo chosen, licenseFile and idCardBackFile are null, so this branch runs, and
                // since the front is present it asks for the back.
                if (licenseFile == null && (idCardFontFile == null || idCardBackFile == null)) {
                    if (idCardFontFile == null) {
                        ToastUtils.showShort("请选择手持身份证正面照片");
                    } else {
                        ToastUtils.showShort("请选择手持身份证背面照片");
                    }
                    return;
                }

                if (!checkView.isChecked()) {
                    ToastUtils.showShort("请同意《信息安全承诺责任书》");
                    return;
                }

                map.put("phone_number", phoneNumber.getText().toString());
                map.put("verification_code", verifyCode.getText().toString());
                // Only non-null files go into the map, so the optional script file and unused
                // photos are left out rather than sent empty.
                if (dialog_file != null) map.put("dialog_file", dialog_file);
                if (licenseFile != null) map.put("business_license", licenseFile);
                if (idCardFontFile != null) map.put("card_positive", idCardFontFile);
                if (idCardBackFile != null) map.put("card_reverse", idCardBackFile);
                loadingView.setLoadingText("资料上传中...");
                loadingView.show();
                // On success the page closes through PageManager; on failure it stays open with
                // the chosen data kept, so the user can resubmit.
                HttpTask.upload(this, "/api/post_examine_data",
                        map, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result result) {
                                loadingView.close();
                                PageManager.getInstance().finishActivity();
                            }

                            @Override
                            public void failure(Request.Result result) {
                                loadingView.close();
                                ToastUtils.showShort(result.msg);
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void chooseFromePhone() {
        XXPermissions.with(this)
                .permission(FileUtils.getReadStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示", "选择手机文件需要获取'读取手机外部存储'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The file picker opens only after storage read permission is granted;
                        // without the grant, no picker is started.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{XLS, XLS1, XLSX, TXT});
                        // The request code 8 passed here is the value onActivityResult matches to
                        // handle the picked file.
                        intent.setType("*/*.xls;" + "*/*.txt");
                        startActivityForResult(intent, 8);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and leaves the previously
        // chosen file untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 8:
                // The content URI is turned into a filesystem path; a null path means it could not
                // be resolved, and nothing is stored.
                String filePath = FileChooseUtil.getChooseFileResultPath(data.getData(), CallBackSettingActivity.this);
                if (filePath == null) {
                    ToastUtils.showShort("读取文件失败！！！");
                    return;
                }
                // The path is lower-cased first so an upper-case extension such as REPORT.XLSX
                // still matches.
                if (!checkFileType(filePath.toLowerCase())) {
                    ToastUtils.showShort("暂不支持文件类型");
                    return;
                }
                dialog_file = new File(filePath);
                String fileNameWithoutExtension = FileUtils.getInstance().getFileNameWithoutExtension(filePath);
                // The label keeps its old text when the name without its extension comes out
                // empty, though dialog_file has already been replaced.
                if (!StringTool.isEmpty(fileNameWithoutExtension)) {
                    fileName.setText(fileNameWithoutExtension);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matching is a plain endsWith, so entries without a leading dot, such as png, match any path
     * ending in those letters.
     */
    private final String[] fileSuffix = {".xlsx", ".xls", ".txt", ".jpg", "png", "jpeg", "pdf", "doc", "docx"};

    private boolean checkFileType(String fileName) {
        for (String s : fileSuffix) {
            if (fileName.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * type 1 is the business licence, 2 the ID-card front and 3 the back, matching the ids in
     * onViewClicked; any other value is ignored. The compressed copy's path is what gets stored
     * and later uploaded.
     */
    private void setImageWith(int type, LocalMedia localMedia) {
        if (type == 1) {
            licenseFile = new File(localMedia.getCompressPath());
            Glide.with(this).load(licenseFile).placeholder(R.drawable.login_app_icon).into(license);
        } else if (type == 2) {
            idCardFontFile = new File(localMedia.getCompressPath());
            Glide.with(this).load(idCardFontFile).placeholder(R.drawable.login_app_icon).into(cardFont);
        } else if (type == 3) {
            idCardBackFile = new File(localMedia.getCompressPath());
            Glide.with(this).load(idCardBackFile).placeholder(R.drawable.login_app_icon).into(cardBack);
        }
    }

    /**
     * type is captured by the nested callbacks and passed through to setImageWith once a photo
     * comes back.
     */
    private void selectImage(int type) {
        BottomImportView importView = new BottomImportView(this);
        importView.setDataList(Arrays.asList("拍照", "手机相册", "取消"));
        importView.setClickOption(new BottomImportView.ClickOption() {
            @Override
            public void onClick(String item, int postion) {
                // Position 0 takes a photo and 1 picks from the album; position 2, the cancel
                // entry, does nothing here.
                if (postion == 0) {
                    PhotoSelectUtil.tackPhoto(CallBackSettingActivity.this, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Only the first returned item is used; an empty list leaves the
                            // current photo unchanged.
                            if (result.size() > 0) {
                                LocalMedia localMedia = result.get(0);
                                setImageWith(type, localMedia);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (postion == 1) {
                    PhotoSelectUtil.selectPhotoWithAlbum(CallBackSettingActivity.this, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            if (result.size() > 0) {
                                LocalMedia localMedia = result.get(0);
                                setImageWith(type, localMedia);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
        new XPopup.Builder(CallBackSettingActivity.this).asCustom(importView).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from writing to the button after the page is gone.
        if(countDownUtils!=null) countDownUtils.cancel();
        if(loadingView!=null)loadingView.close();
    }
}
