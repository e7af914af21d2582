/*
 * Uploads a call recording described by a PhoneNumberBean and reports the result through
 * uploadCallBack. uploadMedia first runs a three-request chain: it asks /api/upload_address for an
 * upload URL, uploads the file to that URL to get a cloud_audio_uuid, then posts that uuid with
 * the call's ids to /api/upload_audio_res_info. If any step fails, it falls back to a single
 * multipart upload to /api/upload_audio. The fallback is skipped only when the recording file
 * cannot be found. Both routes look for the file the same way: if the stored path does not exist,
 * they try the same name in the same folder with one leading dot removed.
 */
package com.torsator.crm.untils.backGroundTask;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.netWork.HttpConfig;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaUpload {
    /**
     * 上传录音：先尝试方案一，失败（录音文件不存在除外）时改用方案二
     */
    public static void uploadMedia(PhoneNumberBean phoneBean, uploadCallBack callBack) {
        LogUtil.d("开始上传录音，尝试方案一", null);
        syncAudioToSeverDefault(phoneBean, new uploadCallBack() {
            @Override
            public void uploadSuccess() {
                LogUtil.d("方案一上传文件成功");
                callBack.uploadSuccess();
            }

            @Override
            public void uploadFail(String msg) {
                // The exact message "录音文件不存在" is the signal that the file is missing, since both
                // upload routes pass this very string. Any other message, including one with a
                // prefix, starts the fallback.
                if (msg.equals("录音文件不存在")) {
                    callBack.uploadFail(msg);
                } else {
                    LogUtil.e("方案一失败，尝试方案二", null);
                    syncAudioToSever(phoneBean, new uploadCallBack() {
                        @Override
                        public void uploadSuccess() {
                            LogUtil.d("方案二上传文件成功");
                            callBack.uploadSuccess();
                        }

                        @Override
                        public void uploadFail(String msg) {
                            LogUtil.e("方案二上传失败" + msg, null);
                            callBack.uploadFail(msg);
                        }
                    });
                }

            }
        });
    }

    /**
     * In the shown code, each upload attempt ends in exactly one call, either to uploadSuccess or
     * to uploadFail.
     */
    public interface uploadCallBack {
        void uploadSuccess();

        void uploadFail(String msg);
    }

    /**
     * 同步当前音频记录到服务器
     */
    private static void syncAudioToSever(PhoneNumberBean phoneBean, MediaUpload.uploadCallBack uploadCallBack) {
        // For example, if a stored path ending in ".rec.amr" is missing, the file "rec.amr" in the
        // same parent folder is tried next.
        File file = new File(phoneBean.getRecordPath());
        if (!file.exists()) {
            String path = FileUtils.getInstance().getFileName(phoneBean.getRecordPath());
            if (path.startsWith(".")) {
                path = path.substring(1);
            }
            file = new File(file.getParentFile(), path);
        }

        if (file.exists()) {
            Map<String, Object> urlArgs = new HashMap<>();
            urlArgs.put("audio", file);
            // A fromType of 1 sends follow_id, and only when it is non-null. Any other fromType
            // always sends phone_id.
            if (phoneBean.getFromType() == 1) {
                if (phoneBean.getFollow_id() != null) {
                    urlArgs.put("follow_id", phoneBean.getFollow_id());
                }
            } else {
                urlArgs.put("phone_id", phoneBean.getPhone_id());
            }
            HttpTask.upload(MyApplication.getContext(), 4, HttpConfig.getInstance().getBaseRequestURL() + "/api/upload_audio", urlArgs, Map.class, new Request.CallBack() {
                @Override
                public void success(Request.Result result) {
                    uploadCallBack.uploadSuccess();
                }

                @Override
                public void failure(Request.Result result) {
                    // Failure messages here carry a prefix, so they never match the missing-file
                    // message checked in uploadMedia.
                    uploadCallBack.uploadFail("上传录音失败:" + result.msg);
                }
            });
        } else {
            LogUtil.e("录音文件不存在", null);
            uploadCallBack.uploadFail("录音文件不存在");
        }


    }


    /**
     * Each step starts only from the previous request's success callback, and a failure at any
     * step ends the chain with a prefixed message.
     */
    private static void syncAudioToSeverDefault(PhoneNumberBean phoneBean, uploadCallBack uploadCallBack) {
        Map<String, Object> map = new HashMap<>();
        // The call_type is 1 when follow_id is empty and 2 otherwise.
        int call_type = StringTool.isEmpty(phoneBean.getFollow_id()) ? 1 : 2;
        map.put("call_type", call_type);
        map.put("time", DateTimeUtils.getTimeStamp());
        HttpTask.startPostRequest(MyApplication.getContext(), "/api/upload_address", map, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                // An empty returned URL counts as a failure, even though the request itself
                // succeeded.
                String audioUrl = (String) result.data.get("url");

                if (StringTool.isEmpty(audioUrl)) {
                    LogUtil.e("获取上传地址失败:" + result.msg, null);
                    uploadCallBack.uploadFail("获取上传地址失败:" + result.msg);
                } else {
                    File file = new File(phoneBean.getRecordPath());
                    if (!file.exists()) {
                        String path = FileUtils.getInstance().getFileName(phoneBean.getRecordPath());
                        if (path.startsWith(".")) {
                            path = path.substring(1);
                        }
                        file = new File(file.getParentFile(), path);
                    }

                    if (file.exists()) {
                        Map<String, Object> params = new HashMap<>();
                        // The call time is sent as a formatted date string built from the bean's
                        // call timestamp.
                        params.put("call_date", DateTimeUtils.longToStr(phoneBean.getCall_timestamp()));
                        params.put("upload_type", 1);
                        params.put("audio", file);
                        HttpTask.upload(MyApplication.getContext(), 4, audioUrl, params, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result<Map> result) {
                                String cloudAudioUuid = (String) result.data.get("cloud_audio_uuid");
                                // Without a cloud_audio_uuid there is nothing to link to the call,
                                // so the chain stops here with a failure.
                                if (StringTool.isEmpty(cloudAudioUuid)) {
                                    LogUtil.e("获取录音uuid失败:" + result.msg, null);
                                    uploadCallBack.uploadFail("获取录音uuid失败:" + result.msg);
                                } else {
                                    Map<String, Object> urlArgs = new HashMap<>();
                                    if (phoneBean.getFromType() == 1) {
                                        if (phoneBean.getFollow_id() != null) {
                                            urlArgs.put("follow_id", phoneBean.getFollow_id());
                                        }
                                    } else {
                                        urlArgs.put("phone_id", phoneBean.getPhone_id());
                                    }
                                    // This sends the bean's stored path, not the dot-stripped path
                                    // that may actually have been uploaded.
                                    urlArgs.put("record_path", phoneBean.getRecordPath());
                                    urlArgs.put("cloud_audio_uuid", cloudAudioUuid);
                                    HttpTask.startPostRequest(MyApplication.getContext(), "/api/upload_audio_res_info", urlArgs, Map.class, new Request.CallBack<Map>() {
                                        @Override
                                        public void success(Request.Result<Map> result) {
                                            uploadCallBack.uploadSuccess();
                                        }

                                        @Override
                                        public void failure(Request.Result<Map> result) {
                                            LogUtil.e("推送信息失败:" + result.msg, null);
                                            uploadCallBack.uploadFail("推送信息失败:" + result.msg);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void failure(Request.Result<Map> result) {
                                LogUtil.e("上传文件失败:" + result.msg, null);
                                uploadCallBack.uploadFail("上传文件失败:" + result.msg);
                            }
                        });
                    } else {
                        LogUtil.e("录音文件不存在:" + result.msg, null);
                        // The message carries no prefix, so uploadMedia treats it as a missing
                        // file and does not try the fallback route.
                        uploadCallBack.uploadFail("录音文件不存在");
                    }
                }
            }

            @Override
            public void failure(Request.Result<Map> result) {
                LogUtil.e("获取上传地址失败:" + result.msg, null);
                uploadCallBack.uploadFail("获取上传地址失败:" + result.msg);
            }
        });


    }
}
