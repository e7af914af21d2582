/*
 * Holds the one process-wide user session (login flag, push token and a UserInfo record) and saves
 * it as AES-encrypted JSON in ACache under a single key. getInstance creates the shared object on
 * first use. unArchive replaces it with the stored copy. updateUserInfoWithData swaps in a server
 * record and saves, and logOut resets everything to defaults and saves. archive always serializes
 * the static instance, not the object it is called on.
 */
package com.torsator.crm.login.model;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.netWork.WebSocketClient;
import com.torsator.crm.untils.ACache;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.SecureUtils;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.Map;

public class UserBean {
    /**
     * The shared instance. unArchive and logOut replace it with a new object, so any reference
     * taken before those calls points at a stale bean.
     */
    private static UserBean userBean;
    public boolean isLogin = false;
    public UserInfo user_info = new UserInfo();
    public String pushToken;//设备推送token

    /**
     * Cache key under which the encrypted JSON is both written and read.
     */
    private final static String fileName = "UserBean";
    private static final String secureKey = "ofz385mtyooc3ckq";


    /**
     * Synchronized so two threads racing on the first call still end up with a single instance.
     */
    synchronized public static UserBean getInstance() {
        if (userBean == null) {
            userBean = new UserBean();
        }
        return userBean;
    }

    private UserBean() {
    }

    /**
     * The map is turned into a UserInfo by a JSON round trip. A null map changes nothing and saves
     * nothing.
     */
    public void updateUserInfoWithData(Map data) {
        if (data == null) {
            return;
        }
        
        String jsonString = JSON.toJSONString(data);
        UserInfo newUserInfo = JSON.parseObject(jsonString, UserInfo.class);
        
        // The token is never taken from the incoming data, so the token already held survives
        // every update.
        newUserInfo.token = this.user_info.token;
        
        // VIP状态校验：如果当前用户是VIP且未过期，不允许后端返回的vip_type=0覆盖
        if (this.user_info.vip_type == 1 && newUserInfo.vip_type == 0) {
            // Example: the held vip_type is 1 and the server sends 0 with a vip_etime still in the
            // future, so isVipExpired returns false and the record keeps 1. Only this 1-to-0
            // change is checked; all other values pass through unchanged.
            if (!isVipExpired(newUserInfo)) {
                LogUtil.w("VIP状态异常", "当前用户是VIP且未过期，但服务器返回vip_type=0，保持VIP状态", null);
                newUserInfo.vip_type = 1;
            } else {
                LogUtil.i("VIP状态", "VIP已过期，状态变更为非会员");
            }
        }
        
        // The whole record is replaced, so fields missing from the data come back as Java defaults
        // (0, null, false). Only the token and, in the case above, vip_type are carried over.
        this.user_info = newUserInfo;
        this.archive();
    }
    
    /**
     * Judges the vip_etime of the record passed in. A missing, empty or unparseable value, or any
     * exception, counts as expired, so in those cases the downgrade to non-member is accepted.
     */
    private boolean isVipExpired(UserInfo userInfo) {
        if (userInfo.vip_etime == null || userInfo.vip_etime.isEmpty()) {
            return true;
        }
        
        try {
            Date expireDate = DateTimeUtils.strLongToDate(userInfo.vip_etime);
            
            if (expireDate == null) {
                LogUtil.e("VIP时间解析失败", "无法解析vip_etime: " + userInfo.vip_etime, null);
                return true;
            }
            
            long currentTime = System.currentTimeMillis();
            long expireTime = expireDate.getTime();
            
            // A current time equal to the expiry still counts as active; only a strictly later
            // time counts as expired.
            return currentTime > expireTime;
        } catch (Exception e) {
            LogUtil.e("VIP时间处理异常", "vip_etime处理异常: " + userInfo.vip_etime + ", 错误: " + e.getMessage(), null);
            return true;
        }
    }

    public void archive() {
        // Serializes the static userBean with all its fields (isLogin, pushToken and user_info),
        // not the receiver.
        String originText = JSON.toJSONString(userBean);
        String encryptString = SecureUtils.AES_Encrypt(secureKey, originText);
        ACache.get(MyApplication.getContext()).put(fileName, encryptString);
    }

    /**
     * A missing or empty cache entry leaves the current instance as it is. Otherwise the decrypted
     * JSON becomes a new object that replaces the singleton.
     */
    public void unArchive() {
        String encryptString = ACache.get(MyApplication.getContext()).getAsString(fileName);
        if (!StringTool.isEmpty(encryptString)) {
            String decryptString = SecureUtils.AES_Decrypt(secureKey, encryptString);
            // userBean.getClass() needs the singleton to exist already, as it does after
            // getInstance.
            userBean = JSON.parseObject(decryptString, userBean.getClass());
        }
    }

    //退出登录，恢复到默认值
    public void logOut() {
        // The socket session is closed before the local state is reset.
        WebSocketClient.getInstance().logOut();
        // Replaces the singleton with a default bean whose isLogin is false. Because archive reads
        // the static field, the next line stores this fresh bean, while the old object stays
        // unchanged for anyone still holding it.
        userBean = new UserBean();
        this.archive();
    }

    public static class UserInfo {
        public String token;
        public int uid;
        public int did;
        public String nick_name;//昵称
        public String portrait;//头像
        public float award;//警务员奖励
        public float deduction;//扣款
        public float divide;//除法
        public int share_follow_status;//分享关注状态（0=未开通，1=开通）
        public int back_to_share_days;//天数
        public String package_type;//用户套餐类型
        public boolean record_status;//录音功能状态
        public int bussiness_type;//用户主营业务
        public String ctc_phone;// 手机号码
        public int active;// 是否绑定抖音号 0未绑定 1已绑定
        public String qkb_token;
        public String my_invitation_code;
        public String invitation_code;
        public String wx_id;//微信号
        public String city;//地市
        public String title;
        public int ctc_status;//cdr配置状态（0：未配置，1：配置中，2：配置成功，3：配置失败）
        public int team_status;//组队状态（0：未添加，1：申请中，2：审批通过）
        public String note;//审批未通过原因
        public String auth_mobile;//鉴权手机号
        public String area_code;//地区
        public String provice;//省份
        public int export_permission;//导出权限 0无权限 1有权限
        public int tid;
        public double balance;//余额
        public int vip_type;//会员标识
        public String company_name;//企业名称
        public String vip_img_url;//运营中心经理二维码
        public int user_type;//用户类型： 0普通用户，1安徽经销商，2运营中心经理
        public String vip_stime; // 会员起始时间
        public String vip_etime; // 会员结束时间

    }
}
