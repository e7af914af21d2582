/*
 * Tracks one armed call through phone state changes and handles its recording.
 * setRecordState(true) arms it. onCallStateChanged then flips isDialing on each IDLE, marks
 * incoming calls on RINGING and answered calls on OFFHOOK. On the IDLE that ends the call, it
 * stops any recording, reports the file name through CallStatusBack and disarms itself.
 * startRecordAudio starts MediaRecordUtil on an .amr file, getSipRecordPath only reserves an .mkv
 * path, and getSimRecordPath searches a configured directory for a recording; each stores the path
 * on TelCallUtils' current call bean.
 */
package com.torsator.crm.service.callService;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.SecureUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TelListener extends PhoneStateListener {
    private CallStatusBack back;
    /**
     * Arms the listener. While it is false, every state change is ignored, and the hang-up branch
     * sets it back to false.
     */
    private boolean recordState = false;

    private boolean isRecording = false; //是否正在录音
    private boolean isOffhooked = false; //（响铃）是否已经接通
    public boolean isDialing = false; //是否在播号中
    private boolean isRinging = false; //是否在响铃中

    /**
     * Name, not path, of the file reserved for the current call; recordFinishd receives it, and it
     * is cleared after each hang-up.
     */
    private String recordName;


    public static final String RECORDPATH = "torsator/record";

    public TelListener() {
        super();
    }

    public void setRecordState(boolean recordState) {
        this.recordState = recordState;

    }

    public boolean getRecordState() {
        return recordState;
    }

    public void setCallStatusBack(CallStatusBack back) {
        this.back = back;

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (!this.recordState) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // IDLE arrives both before dialing and after hang-up, so the flag alternates. Once
                // armed with isDialing false, the first IDLE turns it true (dialing). After
                // OFFHOOK has set it true, the next IDLE turns it false and runs the hang-up
                // branch.
                isDialing = !isDialing;
                if (isDialing) {
                    isRinging = false;
                    LogUtil.d("===============正在拨号中==============");
                } else {
                    LogUtil.d("===============通话已挂断==============");
                    if (isRecording) {
                        stopRecord();
                        isRecording = false;
                    }

                    // Incoming calls, which passed through RINGING, get no callback; for outgoing
                    // calls, recordName is null when nothing was recorded or reserved.
                    if (!isRinging && back != null) {
                        back.recordFinishd(recordName);
                    }


                    isOffhooked = false;
                    // Because the listener disarms here, the next call is tracked only after
                    // setRecordState(true) is called again.
                    this.recordState = false; //录音完成归置为false
                    isRinging = false;//接听中归置为false
                    recordName = null;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                isRinging = true;
                LogUtil.d("===============CALL_STATE_RINGING来电==============");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                isOffhooked = true;
                isDialing = true;
                LogUtil.d("===============通话已接通==============");
                // Only calls that did not ring mark the current call bean with call_status 1 when
                // answered.
                if (isRinging) {
                    //被叫接听
                } else {
                    //主叫接听
                    TelCallUtils.getInstense().getCallBean().setCall_status(1);
                }
                break;
        }
    }


    /**
     * 获取sip电话录音路径
     */
    public String getSipRecordPath() {
        final PhoneNumberBean callBean = TelCallUtils.getInstense().getCallBean();
        // Returns null when there is no current call. Otherwise the name is md5Encode of
        // timestamp, phone number and user id plus ".mkv", and the path is both stored on the bean
        // and returned.
        if (callBean == null) {
            return null;
        }

        File dir = FileUtils.getInstance().createExternalPublicDir(RECORDPATH);
        String recordName = SecureUtils.md5Encode(DateTimeUtils.getTimeStamp() + callBean.getPhone_number() + UserBean.getInstance().user_info.uid) + ".mkv";
        File recordFile = FileUtils.getInstance().makeFile(dir, recordName);
        this.recordName = recordName;

        callBean.setRecordPath(recordFile.getAbsolutePath());
        return recordFile.getAbsolutePath();
    }

    /**
     * 获取sim录音路径
     */
    public synchronized void getSimRecordPath() {
        try {
            PhoneNumberBean callBean = TelCallUtils.getInstense().getCallBean();
            String recodePath = CacheUtils.getRecodePath(MyApplication.getContext());
            // "/" is stored as the path when auto recording is off or no directory is configured;
            // a path that is not a directory returns without touching the bean.
            if (!CacheUtils.isAutoRecord(MyApplication.getContext()) || StringTool.isEmpty(recodePath)) {
                callBean.setRecordPath("/");
                return;
            }
            File recodeDir = new File(recodePath);
            if (!recodeDir.isDirectory()) {
                return;
            }

            List<File> fileList = FileUtils.getInstance().listFiles(recodeDir.getAbsolutePath(), false);

            if (fileList == null || fileList.size() <= 0) {
                return;
            }

            if (fileList.size() > 1) {
                // Sorts newest first by last-modified time, so index 0 is the latest file.
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        if (file1.lastModified() < file2.lastModified()) {
                            return 1;
                        } else if (file1.lastModified() == file2.lastModified()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            }
            File recordFile = fileList.get(0);
            String fileName = recordFile.getName();

            // A newest file whose name contains "pending" ends the search; older files are not
            // examined.
            if (fileName.contains("pending")) {
                return;
            }

            // Type 3 matches on time alone. Other types also need the number in the file name,
            // where type 4 compares against telx and type 5 against simNumber instead of the
            // dialled number.
            if (callBean.getCallType() == 3) {
                if (callBean.getCall_timestamp() < recordFile.lastModified()) {
                    String recordName = fileName;
                    // The stored path drops a leading dot from the name, so it points to the name
                    // without that prefix.
                    if (recordName.startsWith(".")) {
                        recordName = recordName.substring(1);
                    }
                    String fullPath = recordFile.getParent() + "/" + recordName;
                    callBean.setRecordPath(fullPath);
                    // Records that this directory yielded a matching recording.
                    CacheUtils.setRecordPathRight(MyApplication.getContext(), recodePath, true);
                    LogUtil.d("PhoneStateListener获取录音路径：" + recordFile.getAbsolutePath());
                }
            } else {
                fileName = StringTool.deleteSpecialChar(fileName);
                String mPhoneNumber = StringTool.deleteSpecialChar(callBean.getPhone_number());

                if (callBean.getCallType() == 4) {
                    mPhoneNumber = TelCallUtils.getInstense().telx;
                } else if (callBean.getCallType() == 5) {
                    mPhoneNumber = TelCallUtils.getInstense().simNumber; //兼容短信拨号或线路测试拨号
                }

                // The file must be modified after the call's timestamp, and its cleaned name must
                // contain the cleaned number.
                if (callBean.getCall_timestamp() < recordFile.lastModified() && fileName.contains(mPhoneNumber)) {
                    String recordName = recordFile.getName();
                    if (recordName.startsWith(".")) {
                        recordName = recordName.substring(1);
                    }

                    callBean.setRecordPath(recordFile.getParent() + "/" + recordName);
                    CacheUtils.setRecordPathRight(MyApplication.getContext(), recodePath, true);
                    LogUtil.d("PhoneStateListener获取录音路径：" + callBean.getRecordPath());
                }
            }

        } catch (Exception e) {
            // Any exception is only printed, and the bean keeps whatever path it had.
            e.printStackTrace();
        }
    }

    /**
     * 开始录制音频
     */
    public void startRecordAudio() {
        // Recording starts only for an armed, outgoing, answered call with auto recording on, and
        // at most once per call.
        if (!CacheUtils.isAutoRecord(MyApplication.getContext())) {
            return;
        }
        if (!this.recordState) {
            return;
        }
        if (isRinging) {
            return;
        }
        if (!isOffhooked) {
            return;
        }
        if (isRecording) {
            return;
        }
        // The flag is set before the recorder starts, so a repeated call during this one returns
        // at the guard above.
        isRecording = true;
        PhoneNumberBean callBean = TelCallUtils.getInstense().getCallBean();
        File dir = FileUtils.getInstance().createExternalPublicDir(RECORDPATH);
        String recordName = SecureUtils.md5Encode(DateTimeUtils.getTimeStamp() + callBean.getPhone_number() + UserBean.getInstance().user_info.uid) + ".amr";
        File recordFile = FileUtils.getInstance().makeFile(dir, recordName);
        this.recordName = recordName;
        callBean.setRecordPath(recordFile.getAbsolutePath());
        LogUtil.d("录音存储路径为：" + recordFile.getAbsolutePath());
        MediaRecordUtil.StartMediaRecord(recordFile);
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Clearing the flag lets a later startRecordAudio record again.
        isRecording = false;
        MediaRecordUtil.StopediaRecorder();
    }


    public interface CallStatusBack {
        /**
         * Receives the bare file name kept in recordName, or null, rather than a full path.
         */
        void recordFinishd(String recordFullPath);

    }


}
