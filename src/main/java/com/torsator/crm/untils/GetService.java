/*
 * Wraps backend calls that fetch the app's review status, the customer-service contact and the
 * customer-service WeChat image, turning each response into a ManagerBean handed to a
 * CallBackHanld. Results arrive through the success or failure methods of Request.CallBack.
 * Failure paths pass null to the handler, and the two POST calls also toast the server message.
 * showWechatQr chains getServiceWechatBean into a popup whose confirm button saves the displayed
 * QR image to the album.
 */
package com.torsator.crm.untils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.torsator.crm.R;
import com.torsator.crm.base.MyApplication;
import com.torsator.crm.home.model.ManagerBean;
import com.torsator.crm.mine.view.WeChatQrView;
import com.torsator.crm.netWork.HttpTask;
import com.torsator.crm.netWork.Request;
import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.Map;

public class GetService {

    public static void getAppStatus(Activity activity, CallBackHanld hanld) {
        // Sends the installed version name as the version parameter. The handler here is called
        // without a null check, so it must not be null.
        Map<String, String> map = new HashMap<>();
        map.put("version", DeviceUtils.getVerName(MyApplication.getContext()));

        HttpTask.startGetRequest(activity, "/api/app_examine_query",
                map, Map.class,
                new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        // A missing or non-Integer app_status is reported as null. Only the
                        // value 1 sets status to true.
                        Object appStatus = result.data.get("app_status");
                        if (!(appStatus instanceof Integer)) {
                            hanld.callBack(null);
                            return;
                        }
                        int statur = (Integer) appStatus;
                        ManagerBean managerBean = new ManagerBean();
                        managerBean.status = statur == 1;
                        hanld.callBack(managerBean);
                    }

                    @Override
                    public void failure(Request.Result<Map> result) {
                        hanld.callBack(null);
                    }
                });
    }

    public static void getServiceBean(Activity activity, CallBackHanld hanld) {
        HttpTask.startPostRequest(activity, "/api/get_customer_service",
                null, Map.class,
                new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        // customer_service_data is serialised again and parsed into ManagerBean so
                        // that its fields bind by name. The check below handles a null result.
                        ManagerBean bean = JSON.parseObject(JSON.toJSONString(result.data.get("customer_service_data")), ManagerBean.class);
                        // An incomplete contact only triggers a toast. The bean, possibly null or
                        // partial, is still passed to the handler.
                        if (bean == null || StringTool.isEmpty(bean.manager_wechat) || StringTool.isEmpty(bean.manager_phone)) {
                            ToastUtils.showShort("wechat or phone lost!");
                        }
                        if (hanld != null) {
                            hanld.callBack(bean);
                        }
                    }

                    @Override
                    public void failure(Request.Result result) {
                        if (hanld != null) {
                            hanld.callBack(null);
                        }
                        ToastUtils.showShort(result.msg);
                    }
                });
    }

    public interface CallBackHanld {
        void callBack(ManagerBean bean);
    }

    public static void getServiceWechatBean(Activity activity, CallBackHanld hanld) {

        Map<String, String> map = new HashMap<>();
        map.put("title", "wechat");
        HttpTask.startPostRequest(activity, "/api/img_data",
                map, Map.class,
                new Request.CallBack<Map>() {
                    @Override
                    public void success(Request.Result<Map> result) {
                        // When img_url is missing the handler is not called at all; only the toast
                        // is shown.
                        if (result.data.get("img_url") != null) {
                            String manager_wechat = (String) result.data.get("img_url");
                            if (hanld != null) {
                                ManagerBean managerBean = new ManagerBean();
                                managerBean.img_url = manager_wechat;
                                hanld.callBack(managerBean);
                            }
                        } else {
                            ToastUtils.showShort("wechat lost!");
                        }
                    }

                    @Override
                    public void failure(Request.Result result) {
                        if (hanld != null) {
                            hanld.callBack(null);
                        }
                        ToastUtils.showShort(result.msg);
                    }
                });

    }

    public static void showWechatQr(Activity activity) {
        GetService.getServiceWechatBean(activity, new CallBackHanld() {
            @Override
            public void callBack(ManagerBean bean) {
                // A null bean or an empty image URL shows nothing.
                if (bean != null && !StringTool.isEmpty(bean.img_url)) {
                    WeChatQrView qrView = new WeChatQrView(activity, bean.img_url);
                    qrView.setOption(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the confirm button saves. The QR image is taken from its
                            // drawing cache and saved to the album under the given name, and the
                            // cache is turned off only after saving, because the bitmap comes from
                            // that cache.
                            if (view.getId() == R.id.tv_confirm) {
                                ImageView qr_image = qrView.findViewById(R.id.qr_image);
                                qr_image.buildDrawingCache(true);
                                qr_image.buildDrawingCache();

                                Bitmap bitmap = qr_image.getDrawingCache();

                                PhotoSelectUtil.saveImageToAlbum1(activity, bitmap, "微信客服");

                                qr_image.setDrawingCacheEnabled(false);
                            }
                        }
                    });
                    new XPopup.Builder(activity).asCustom(qrView).show();
                }
            }
        });
    }

}
