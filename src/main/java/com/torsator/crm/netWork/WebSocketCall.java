/*
 * Runs dial tasks pushed from the web over the socket, and after a call it shows a popup for
 * marking the call result. callPhoneFromWeb first refuses the task while a call is in progress or
 * while the app is in the background, and reports the refusal with "appSimNotify". Otherwise it
 * dials by call_type: 1 uses the stored phone record, 2 dials a bare number, and 3 registers the
 * number with the server first. One second after each hang-up it reports "appHangUp" with the task
 * fields and the token, and types 1 and 3 then open the marking popup. The custom note list loaded
 * by getNoteList is kept in noteBeanList; the selected note becomes the remark on the current call
 * bean, which is then written to the database.
 */
package com.torsator.crm.netWork;

import android.os.Bundle;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.call.activity.CustomerInfoActivity;
import com.torsator.crm.call.model.CustomNoteBean;
import com.torsator.crm.call.view.CallMarkView;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebSocketCall {
    /**
     * Replaced whole by each successful getNoteList. It can become null when the response has no
     * note_list, which is why resetNote and getSelectNote check for null.
     */
    private List<CustomNoteBean.CustomNoteItem> noteBeanList = new ArrayList<>();
    private static WebSocketCall instance;

    private WebSocketCall() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops a second
     * construction when two threads pass the first check together.
     */
    public static WebSocketCall getInstance() {
        if (instance == null) {
            synchronized (WebSocketCall.class) {
                if (instance == null) {
                    instance = new WebSocketCall();
                }
            }
        }
        return instance;
    }

    /**
     * 处理Web端下发的拨号任务
     */
    public void callPhoneFromWeb(final WebSocketClient.WebTaskBean taskBean) {
        // Used only for the two refusal notices below. sim_call_status 1 goes with every refusal,
        // and the token is added only when one is present.
        Map param = new HashMap();
        param.put("sim_call_status", 1);
        String token = UserBean.getInstance().user_info.token;
        if (token != null) {
            param.put("token", token);
        }
        //通话中提示
        if (TelCallUtils.getInstense().isCallIng()) {
            LogUtil.d("Socket 当前正在通话中，请稍后");
            param.put("message", "当前正在通话中，请稍后");
            WebSocketClient.getInstance().sendMsg("appSimNotify", param);
            return;
        }
        if (MyApplication.getInstance().isRunInBackground) {
            param.put("message", "请将App切换到前台");
            WebSocketClient.getInstance().sendMsg("appSimNotify", param);
            return;
        }
        LogUtil.d("Socket 开始拨号" + JSON.toJSONString(taskBean));
        // A call_type other than 1, 2 or 3 falls through every branch: nothing is dialed and the
        // web gets no reply.
        if (taskBean.call_type == 1) {
            // The local record is looked up by both phone_id and tid, so a number stored under
            // another task is not found.
            final PhoneNumberBean numberBean = DbManager.qurePhoneWithPhoneId(taskBean.phone_id, taskBean.tid);
            if (numberBean != null) {
                TelCallUtils.getInstense().callPhone(PageManager.getInstance().currentActivity(), numberBean, false, new TelCallUtils.CallStatusInterface() {
                    @Override
                    public void onFinish() {
                        //挂断后通知Web端
                        WebSocketClient.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String token = UserBean.getInstance().user_info.token;
                                if (token != null) {
                                    // Round-trips the task bean through JSON to get a mutable Map.
                                    // The hang-up payload therefore carries tid, cid, phone_id,
                                    // phone_number and call_type plus the token.
                                    Map param = JSON.parseObject(JSON.toJSONString(taskBean), Map.class);
                                    param.put("token", token);
                                    WebSocketClient.getInstance().sendMsg("appHangUp", param);
                                    // The popup is built from the bean TelCallUtils currently
                                    // holds, not from numberBean, and the result buttons later
                                    // update that same held bean.
                                    hanldCallStatus(TelCallUtils.getInstense().getCallBean());
                                }
                            }
                        }, 1000);
                    }
                });
            } else {
                //重点：拨打电话不存在，重新拉取电话
                Map params = new HashMap();
                params.put("tid", taskBean.tid);
                params.put("phone_id", taskBean.phone_id);
                // On success the fetched record is stored, then callPhoneFromWeb runs again from
                // the top, so the busy and background checks apply again. On failure nothing is
                // dialed and the web is not told.
                HttpTask.startPostRequest(PageManager.getInstance().currentActivity(), "/api/get_single_task_phone", params, PhoneNumberBean.class, new Request.CallBack<PhoneNumberBean>() {
                    @Override
                    public void success(Request.Result<PhoneNumberBean> result) {
                        DbManager.getDaoSession().getPhoneNumberBeanDao().insertOrReplace(result.data);
                        //插入完成，重新拨号
                        callPhoneFromWeb(taskBean);
                    }

                    @Override
                    public void failure(Request.Result<PhoneNumberBean> result) {

                    }
                });
            }
        } else if (taskBean.call_type == 2) {
            // The bean is built only in memory and is never stored. This branch reports the
            // hang-up but opens no marking popup.
            PhoneNumberBean numberBean = new PhoneNumberBean();
            numberBean.cid = taskBean.cid;
            numberBean.setPhone_number(taskBean.phone_number);
            TelCallUtils.getInstense().callPhone(PageManager.getInstance().currentActivity(), numberBean, true, new TelCallUtils.CallStatusInterface() {
                @Override
                public void onFinish() {
                    WebSocketClient.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String token = UserBean.getInstance().user_info.token;
                            if (token != null) {
                                Map param = JSON.parseObject(JSON.toJSONString(taskBean), Map.class);
                                param.put("token", token);
                                WebSocketClient.getInstance().sendMsg("appHangUp", param);
                            }
                        }
                    }, 1000);
                }
            });
        } else if (taskBean.call_type == 3) {
            Map params = new HashMap();
            params.put("phone_number", taskBean.phone_number);
            // The server receives only the number and returns a full phone record, which is then
            // stored locally and dialed. On failure the server's message is shown as a toast.
            HttpTask.startPostRequest(PageManager.getInstance().currentActivity(), "/api/set_hand_dial_phone", params, PhoneNumberBean.class, new Request.CallBack<PhoneNumberBean>() {
                @Override
                public void success(Request.Result<PhoneNumberBean> result) {
                    try {
                        DbManager.getDaoSession().getPhoneNumberBeanDao().insertOrReplace(result.data);
                        // Re-reads the stored row and copies its local id onto the returned bean,
                        // so later DbManager.update calls on the dialed bean address that row.
                        PhoneNumberBean phone = DbManager.qurePhoneWithPhoneId(result.data.getPhone_id(), result.data.getTid());
                        if (phone != null) {
                            result.data.setId(phone.getId());
                        }
                        TelCallUtils.getInstense().callPhone(PageManager.getInstance().currentActivity(), result.data, false, new TelCallUtils.CallStatusInterface() {
                            @Override
                            public void onFinish() {
                                WebSocketClient.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String token = UserBean.getInstance().user_info.token;
                                        if (token != null) {
                                            Map param = JSON.parseObject(JSON.toJSONString(taskBean), Map.class);
                                            param.put("token", token);
                                            WebSocketClient.getInstance().sendMsg("appHangUp", param);
                                            hanldCallStatus(TelCallUtils.getInstense().getCallBean());
                                        }
                                    }
                                }, 1000);
                            }
                        });
                        // Vibrates once after the dial starts: no initial delay, then 200 ms on.
                        DeviceUtils.vibratorForLollipop(PageManager.getInstance().currentActivity(), new long[]{0, 200});
                    } catch (Exception e) {
                        // A failure to insert or dial is only logged; the web receives neither a
                        // notice nor a hang-up report.
                        LogUtil.e("手拨号码插入失败:" + e.getLocalizedMessage(), null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Request.Result<PhoneNumberBean> result) {
                    ToastUtils.showShort(result.msg);
                }
            });
        }
    }

    /**
     * Called on every initWebSocket with no request parameters. A failed request keeps the
     * previous list.
     */
    public void getNoteList() {
        HttpTask.startPostRequest(PageManager.getInstance().currentActivity(), "/api/get_customize_note", null, CustomNoteBean.class, new Request.CallBack<CustomNoteBean>() {
            @Override
            public void success(Request.Result<CustomNoteBean> result) {
                noteBeanList = result.data.note_list;
            }

            @Override
            public void failure(Request.Result<CustomNoteBean> result) {

            }
        });
    }

    //通话结束后弹出通话结果标记框
    private void hanldCallStatus(PhoneNumberBean numberBean) {
        // The hand-dial layout is chosen from the cached call type, not from the task's call_type.
        // For example, name "A", number "100", province "P", city "C" and company "Co" give "A 100
        // P·C\nCo". An empty name leaves a leading space.
        int callType = CacheUtils.getCallType(MyApplication.getContext());
        boolean isHandDial = callType == 3 ? true : false;
        final CallMarkView markView = new CallMarkView(PageManager.getInstance().currentActivity());
        if (isHandDial) {
            String infoStr = "";
            if (!StringTool.isEmpty(numberBean.getName())) {
                infoStr += numberBean.getName();
            }
            if (!StringTool.isEmpty(numberBean.getPhone_number())) {
                infoStr += " " + numberBean.getPhone_number();
            }

            if (!StringTool.isEmpty(numberBean.province)) {
                infoStr += " " + numberBean.province;
            }

            if (!StringTool.isEmpty(numberBean.city)) {
                infoStr += "·" + numberBean.city;
            }
            if (!StringTool.isEmpty(numberBean.getCompany())) {
                infoStr += "\n" + numberBean.getCompany();
            }
            markView.info_text = infoStr;
            markView.is_ctc = true;
        }

        // getSelectNote later reads the sel flags on the items of noteBeanList, and resetNote
        // clears those flags after each marking.
        markView.setSingle(true);
        markView.setNoteItems(noteBeanList);
        markView.setOption(new CallMarkView.ClickOption() {
            @Override
            public void click(int vid) {
                switch (vid) {
                    // Asks the server whether the number is already a customer. If is_exist is 1,
                    // the customer page opens with the server's crm_phone_data; otherwise it opens
                    // with this phone bean as JSON. The popup stays open either way.
                    case R.id.yixiang:
                        //意向
                        Map param = new HashMap();
                        param.put("phone_number", numberBean.getPhone_number());
                        HttpTask.startPostRequest(PageManager.getInstance().currentActivity(), "/api/check_crm_phone", param, Map.class, new Request.CallBack<Map>() {
                            @Override
                            public void success(Request.Result<Map> result) {
                                int is_exist = ((Integer) result.data.get("is_exist")).intValue();
                                if (is_exist == 1) {
                                    Bundle bundle = new Bundle();
                                    String crmStr = JSON.toJSONString(result.data.get("crm_phone_data"));
                                    bundle.putString("crm", crmStr);
                                    PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    String phoneStr = JSON.toJSONString(numberBean);
                                    bundle.putString("phone", phoneStr);
                                    PageManager.getInstance().startActivity(CustomerInfoActivity.class, false, bundle);
                                }
                            }

                            @Override
                            public void failure(Request.Result result) {

                            }
                        });
                        break;
                    // Marks the call as status 2 with logFrom 5, progress 1 and a call period of
                    // 0. The call bean is then saved, and the popup stays open.
                    case R.id.weijietong:
                        numberBean.setCall_status(2);
                        numberBean.setLogFrom(5);
                        numberBean.setProgress(1);
                        numberBean.setCall_period(0);
                        updatePhoneStatus();
                        break;
                    // Same as the branch above except that call_status is 4.
                    case R.id.konghao:
                        numberBean.setCall_status(4);
                        numberBean.setLogFrom(5);
                        numberBean.setProgress(1);
                        numberBean.setCall_period(0);
                        updatePhoneStatus();
                        break;
                    // These two ids share one path: the selected note is saved, the popup is
                    // closed, and the phone list is synced.
                    case R.id.stop_call:
                    case R.id.wuyixiang:
                        updateUserNote();
                        markView.dismiss();
                        TelCallUtils.getInstense().syncPhoneNumber(PageManager.getInstance().currentActivity());
                        break;
                }
            }

            @Override
            public void noteSetiing() {

            }
        });

        // Outside taps are ignored and the back key is consumed. Within this code, the popup
        // closes only through the dismiss in the stop_call/wuyixiang branch.
        XPopup.Builder pop = new XPopup.Builder(PageManager.getInstance().currentActivity()).dismissOnTouchOutside(false).setPopupCallback(new SimpleCallback() {
            @Override
            public boolean onBackPressed(BasePopupView popupView) {
                // 屏蔽返回按钮
                return true;
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
            }
        });
        pop.asCustom(markView).show();
    }

    /**
     * When a note is selected, its content becomes the remark on the held call bean, which is then
     * saved. If no call bean is held, the method returns before resetNote.
     */
    private void updateUserNote() {
        CustomNoteBean.CustomNoteItem selectNote = getSelectNote();
        if (selectNote != null) {
            PhoneNumberBean numberBean = TelCallUtils.getInstense().getCallBean();
            if (numberBean == null) {
                return;
            }
            numberBean.setRemark(selectNote.content);
            updatePhoneStatus();
        }
        resetNote();
    }

    private void resetNote() {
        if (noteBeanList == null) {
            return;
        }
        for (CustomNoteBean.CustomNoteItem item : noteBeanList) {
            item.sel = false;
        }
    }

    //获取选中备注
    private CustomNoteBean.CustomNoteItem getSelectNote() {
        if (noteBeanList == null || noteBeanList.size() == 0) {
            return null;
        }
        for (CustomNoteBean.CustomNoteItem item : noteBeanList) {
            if (item.sel) {
                return item;
            }
        }
        return null;
    }

    /**
     * Always writes the bean TelCallUtils holds, whichever bean the caller changed.
     */
    private void updatePhoneStatus() {
        DbManager.update(TelCallUtils.getInstense().getCallBean());
    }
}
