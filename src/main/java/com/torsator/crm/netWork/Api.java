/*
 * Collects the server endpoint paths as public string constants, split into a general block and a
 * block of client-side business interfaces and H5 pages. Almost all values are relative paths
 * under "/api/", with some under "/website/" and one under "/static/", so each needs a host in
 * front; HttpConfig in this package keeps separate request and H5 base URLs. Socket_SERVER_URL
 * alone is a full URL with scheme and host. The class has no state and no methods, so the values
 * never change at run time.
 */
package com.torsator.crm.netWork;

/**
 * Names and values often disagree, as with REGISTER pointing at "/api/account", so pick a constant
 * by its path string, which has to match the server route character for character; renaming a
 * constant leaves requests unchanged, while editing a value changes what every user of it sends.
 */
public class Api {

    //*******************************全球通用**************************************************
    public static final String GETCITY = "/api/get_city_code";
    /**
     * Sits under "/api/demo/", the same prefix as INTERNAL_SIGNLE_CALL further down; the demo
     * segment is part of the route.
     */
    public static final String FS_INFO = "/api/demo/fs_info";
    /**
     * The only absolute URL here; HttpConfig's environment switch and its crm.server override
     * change just the base request and H5 URLs, so this address stays the same in every
     * environment.
     */
    public static final String Socket_SERVER_URL = "https://socket.example";//Socket服务地址



    //*******************************全球通用**************************************************

    //***********************C端业务*****接口和H5*********接口*********************************************
    public static final String USER_PRIVACY ="/website/user_privacy";//用户隐私条款
    public static final String USER_PROTOCOL ="/website/user_service_agreement";//用户协议
    /**
     * Unlike the two pages above it, this points at a static .html file rather than a "/website/"
     * route, although its trailing comment matches USER_PROTOCOL's; tell them apart by path.
     */
    public static final String VIP_PROTOCOL ="/static/html/sub_server_agreement.html";//用户协议
    public static final String LOGIN = "/api/login";//登录
    public static final String REGISTER = "/api/account";//用户注册
    /**
     * FIX_LOGIN_PSW and RESET_PSW differ only by the "sms_" prefix in their paths, so swapping the
     * two sends the request into the other password flow.
     */
    public static final String FIX_LOGIN_PSW = "/api/reset_passwd";//修改登录密码
    public static final String RESET_PSW = "/api/sms_reset_passwd";//忘记登录密码
    public static final String TRIGGER_VERIFY_CODE = "/api/trigger_verification_code";//发送短信
    public static final String CHOOSE_USER_TYPE = "/api/choose_user_type";//选择用户类型
    public static final String GET_DEPARTMENT = "/api/get_department";//获取部门信息
    public static final String INVITE_MEMBER = "/api/invite_department_member";//邀请注册
    public static final String GET_TASK_LIST = "/api/get_task_list";//任务列表
    /**
     * Despite the name, the path is get_task_phone; GET_TASK_DETAIL_SINGLE below carries the same
     * trailing comment but targets get_task_detail, so the two are not interchangeable.
     */
    public static final String GET_TASK_DETAIL = "/api/get_task_phone";//任务详情
    public static final String FILTER_TASK_PHONE = "/api/filter_task_phone";//筛选任务号码
    /**
     * Pairs with FILTER_TASK_PHONE on the task side, while FILTER_CRM_PHONE and SET_CRM_PHONE form
     * the matching pair for CRM numbers; the routes differ only in the word task or crm.
     */
    public static final String SET_PHONE_STAUES = "/api/set_task_phone";//设置号码状态
    public static final String FILTER_CRM_PHONE = "/api/filter_crm_phone";//筛选CRM号码
    public static final String SET_CRM_PHONE = "/api/set_crm_phone";//设置CRM号码状态
    public static final String RECEIVE_CRM = "/api/receive_crm";//领取CRM
    public static final String CRM_DETAIL = "/api/get_crm_detail";//CRM详情
    public static final String CRM_COLLECT = "/api/set_crm_collect";//收藏CRM
    public static final String GET_LABEL = "/api/get_new_label";//获取标签
    public static final String SET_LABEL = "/api/set_new_label";//设置标签
    public static final String GET_REMIND = "/api/get_remind";//获取进入提醒
    public static final String COMMENT_INTERACTIVE ="/api/comment_interactive";//评论动态
    public static final String SET_REMIND = "/api/set_remind";//设置提醒
    public static final String TRANSFER_CRM = "/api/transfer_crm_phone";//转移数据
    /**
     * The name reads CTM but the path reads crm; keep the value as written.
     */
    public static final String GET_CTM_PHONE = "/api/get_crm_phone";//获取CRM号码
    public static final String GET_USERINFO = "/api/user_info";//获取用户信息
    public static final String SET_USER_INFO = "/api/set_user_info";//设置用户信息
    public static final String UPLOAD_AVATAR = "/api/update_avatar";//上传头像
    public static final String MY_COLLECTION = "/api/get_collection";//我的收藏
    public static final String DELETE_CRM = "/api/delete_crm_phone";//删除CRM
    public static final String GET_FOLLOW_NOTE = "/api/get_follow_note";//获取跟进记录
    /**
     * The route, img_data, shares no word with the constant's name, so search by value rather than
     * by name.
     */
    public static final String GET_SERVICE_WEACHAT = "/api/img_data";//获取客服信息
    public static final String GET_SYSTEM_NOTCE = "/api/get_system_notice";//获取系统通知
    public static final String GET_ARTICLE_LIST = "/api/get_article_list";//获取文章列表
    public static final String GET_ARTICLE_DETAIL = "/api/get_article_detail";//获取文章详情
    public static final String SET_ARTICLE_COMMENT = "/api/set_article_comment";//设置文章评论
    public static final String ARTICLE_INTERACTVE ="/api/article_interactive";//文章点赞收藏
    public static final String GET_SINGLE_TASK_PHONE = "/api/get_single_task_phone";//换一组
    public static final String GET_TASK_DETAIL_SINGLE = "/api/get_task_detail";//任务详情
    public static final String GET_TAG_TEMPLATE = "/api/get_label_template";//获取标签模板
    public static final String SET_TAG_TEMPLATE ="/api/set_label_template";//设置标签模板
    public static final String PUBLIC_PHONE_DETAIL = "/api/public_phone_detail";//公海详情
    public static final String PUBLISH_ARTICLE = "/api/publish_article";//发布文章
    public static final String SET_FOLLOW_CALL = "/api/set_follow_call";//设置跟进记录
    public static final String DELETE_TASK_PHONE = "/api/delete_task_phone";//从客户池中删除
    public static final String BIND_WECHAT = "/api/bind_wechat";//绑定微信登录
    public static final String UN_BIND_WECHAT = "/api/unbind_wechat";//解绑微信登录
    public static final String ADD_TO_CRM_GH = "/api/add_to_owner";//从公海里面添加到客户
    public static final String DELETE_ACCOUNT = "/api/delete_user";//注销账号
    public static final String GET_MY_REWARD = "/api/get_my_reward";//我的奖励
    public static final String GET_REWARD = "/api/get_reward";//我的推荐奖励
    /**
     * The "_v2" suffix is part of the route string, as in GET_CUSTOMER_SHOW and GET_VIP_PRICE;
     * dropping it addresses a different path.
     */
    public static final String GET_BALANCE = "/api/get_user_balance_v2";//获取余额
    /**
     * WITHARAW_COMMISSION and WITHDRAW further down both carry a withdrawal comment but hit
     * different routes, withdraw_commission and withdraw_award.
     */
    public static final String WITHARAW_COMMISSION = "/api/withdraw_commission";//提现
    public static final String EXCHANGE_REWARD = "/api/exchange_rewards_manage";//兑换奖励
    public static final String GET_MY_INVITATION = "/api/ask_for_invitation";//我要求邀请码
    /**
     * The custom tag routes follow one scheme: listing has a get_ prefix, adding uses the bare
     * resource name, and changing or deleting adds put_ or del_; the group routes below repeat
     * this for add, change and delete.
     */
    public static final String GET_CUSTOM_TAG = "/api/get_customize_label_list";//获取自定义标签
    public static final String ADD_TAG_LIST = "/api/customize_label_list";//添加自定义标签
    public static final String FIX_TAG_LIST = "/api/put_customize_label_list";//修改自定义标签
    public static final String ADD_TAG_GOUP = "/api/customize_label_group";//添加自定义组
    public static final String FIX_TAG_GROUP = "/api/put_customize_label_group";//修改自定义组
    public static final String DEL_TAG_GROUP = "/api/del_customize_label_group";//删除自定义组
    public static final String DEL_TAG_LIST = "/api/del_customize_label_list";//删除自定义标签
    /**
     * Moving a tag between groups has its own route, sort_label_group, apart from the put_ update
     * routes above.
     */
    public static final String SORT_TAG_GROUP = "/api/sort_label_group";//自定义标签移动分组
    public static final String GET_TOADY_CALL_COUNT = "/api/get_today_count_app";//今日拨打次数
    public static final String GET_CONTRACE = "/api/get_contract";//合同
    public static final String SET_CONTRACT = "/api/set_contract";//设置合同
    public static final String GET_CUSTOMER_SERVICE = "/api/get_customer_service";//拨打客服电话
    public static final String DELETE_CONTRACT = "/api/delete_contract";//删除合同
    public static final String POST_PHONE_CTC = "/api/post_phone_ctc";//上传被叫号码
    public static final String UPDATE_CTC_STATUS = "/api/update_ctc_status";//被叫上传通话状态
    public static final String CHECK_BLACK_PHONE = "/api/check_black_phone";//检测通话黑名单
    public static final String SET_BLACK_STATUS = "/api/set_black_status";//设置黑名单状态
    public static final String GET_CTC_ATATUS = "/api/get_ctc_status";//拨打前是正在主叫中
    public static final String CHECK_CRM_PHONE = "/api/check_crm_phone";//检查是否是我的客户
    public static final String GET_SIP_CONFIG = "/api/get_sip";//获取SIP信息
    public static final String CALL_SETTTINT ="/api/set_setting";//主被叫设置
    public static final String GET_SETTING ="/api/get_setting";//获取主被叫设置
    /**
     * The only entry under "/api/business/"; the constant name keeps its mixed case as written.
     */
    public static final String Fields_config_app ="/api/business/fields_config_app";//基础配置
    /**
     * A single path serves this note despite the GET_SET name; there is no separate get_fast_note
     * route in this class.
     */
    public static final String GET_SET_FAST_NOTE = "/api/set_fast_note";//快捷备注
    public static final String DELETE_CUSTOMIZE_NOTE = "/api/delete_customize_note";//删除自定义备注
    public static final String GET_CUSTOMIZE_NOTE = "/api/get_customize_note";//获取自定义客户经营报告
    public static final String SET_CUSTOMIZE_NOTE = "/api/set_customize_note";//设置自定义客户经营报告
    public static final String BANNER_AD = "/api/get_advertising_image";//广告
    public static final String SHOW_SCREEN_AD = "/api/show_screen_advertising";//启动页广告
    public static final String WECHAT_LOGIN = "/api/wechat_login";//微信登陆
    public static final String EMAIL_EXPORT_LIST = "/api/email_export_list";//导出客户信息
    public static final String BIND_THIRD = "/api/bind_third";//代理认证
    public static final String APP_START_COUNT = "/api/app_start_count";//APP启动次数
    public static final String CHECK_APP_VERSION = "/api/check_app_version";//检查APP版本
    public static final String DIALOG_LIST = "/api/organization_dialog_list";//聊天列表
    public static final String UPLOAD_APP_LOG = "/api/upload_app_log";//上传日志
    public static final String ADD_CRM_HANLD = "/api/set_crm_message";//手动添加客户
    public static final String HANLD_DIAL_PHONE = "/api/set_hand_dial_phone";//批量导入手动拨打号码
    public static final String SET_FOLLOW_NOTE = "/api/set_follow_note";//新增跟进记录
    public static final String BIND_AXB = "/api/bind_axb_phone";//绑定小号
    public static final String SET_FEEDBACK = "/api/set_feedback";//意见反馈

    /**
     * Like SMS_REPORT_APP, VIP_EQUITY, GETUSER_MANUAL, GET_PERSON_REPORT and the invite pages,
     * this sits under "/website/" rather than "/api/".
     */
    public static final String GET_TASK_REPOTR = "/website/get_task_report";//获取通话录音报告
    public static final String UPLOAD_AUDIO_INFO = "/api/upload_audio_res_info";//上传话术检测录音
    public static final String POST_EXAMINE_DATA = "/api/post_examine_data";//上传审核数据
    public static final String GET_APP_STATUS = "/api/app_examine_query";//审核状态
    public static final String UPLOAD_ERROR_LOG = "/api/app_error_return";//上传错误日志
    /**
     * SKB_LOGIN, SKB_STATUS and SKB_SRC share the skb_ prefix and form one group of three routes.
     */
    public static final String SKB_LOGIN = "/api/skb_login";//话术宝登陆
    public static final String SKB_STATUS = "/api/skb_status";//话术宝状态
    public static final String SKB_SRC = "/api/skb_src";//话术宝地址
    public static final String ADVERTISING_REWARD = "/api/advertising_reward";//观看视频获取积分
    public static final String CUSTOMIZE_BALANCE_PAYMENT="/api/create_customize_balance_payment";//使用余额支付升级订单接口
    public static final String EXPORT_CALL = "/api/export_call_result";//导出电话结果
    public static final String EXPORT_SHEET_LIST = "/api/export_sheet_list";//导出表格列表
    /**
     * The entries from here to SMS_BUSINESS all share the "/api/sms_" prefix, and SMS_GET_TASK
     * further down joins them; SMS_REPORT_APP instead lives under "/website/".
     */
    public static final String SMS_COMPANY_CERTIRY = "/api/sms_enterprise_certify";//短信获取公司信息
    public static final String SMS_MODEL_LIST = "/api/sms_model";//短信模板列表
    public static final String SMS_SUBMIT = "/api/sms_submit";//短信提交
    public static final String SMS_DETAIL_MANAGE = "/api/sms_detail_manage";//短信报告
    public static final String SMS_REPLY_MANAGE = "/api/sms_reply_manage";//短信回复
    public static final String SMS_BATCH_MANAGE = "/api/sms_batch_manage";//短信任务
    public static final String SMS_UPLOAD_PHONE = "/api/sms_upload_phone";//短信上传
    public static final String SMS_HANGUP = "/api/sms_hangup";//用户提交审核，挂起
    public static final String SMS_SINGATURE = "/api/sms_sign";//签名管理
    public static final String SMS_BUSINESS = "/api/sms_business";//行业类型
    public static final String SMS_REPORT_APP = "/website/sms_report_app";//短信报告页面
    public static final String RECEIVE_PUBLIC_PHONE = "/api/receive_public_phone";//公海领取
    /**
     * The bulk form of RECEIVE_PUBLIC_PHONE has a differently named route, bulk_receive_crm,
     * rather than a bulk variant of receive_public_phone.
     */
    public static final String RECEIVE_PUBLIC_PHONE_CRM = "/api/bulk_receive_crm";//批量领取
    public static final String CLEAR_NEARBY_COMPANY = "/api/clear_nearby_company";//清空附近的公司
    public static final String UPLOAD_TOKEN = "/api/update_device_token";//上传设备token
    public static final String INTERNAL_SIGNLE_CALL = "/api/demo/internal_single_call";//内部单呼
    public static final String EXPORT_PERSON_REPOTR = "/api/export_person_report";//导出个人通话报告
    /**
     * GET_NO_CALL_RECORDS and GET_ROBOT_TASK_OPTIONS carry the same trailing comment but distinct
     * routes; only the path tells them apart.
     */
    public static final String GET_NO_CALL_RECORDS = "/api/call_out_task_no_call_records";//智能外呼
    public static final String GET_ROBOT_TASK_OPTIONS = "/api/get_robot_task_options";//智能外呼
    public static final String UPLOAD_RECORD_PATH = "/api/upload_record_path";//上传录音路径
    /**
     * GET_CUSTOMER_SHOW, GET_ORDER_LIST, EXPORT_NEARBY_COMPANY and EXPORT_PACKAGE have no trailing
     * comment; for GET_ORDER_LIST the route is get_payment, not an order path.
     */
    public static final String GET_CUSTOMER_SHOW = "/api/get_app_show_v2";
    public static final String GET_ORDER_LIST = "/api/get_payment";
    public static final String AI_TASK_CREAT = "/api/callout_task_manage";//创建AI任务呼叫
    public static final String GET_AI_CALL_TASK_LIST = "/api/get_call_out_task_list";//获取AI呼叫任务
    public static final String CONTACTS_CREAT_TASK = "/api/create_task";//通讯录传号码创建任务
    public static final String GET_RECORD_PATH = "/api/get_record_path";//获取录音本地路径
    public static final String UPLOAD_ADDRESS = "/api/upload_address";//上传通讯录
    public static final String NEARBY_COMPANY = "/api/nearby_company";//附近的公司
    public static final String EXPORT_NEARBY_COMPANY = "/api/export_nearby_company";
    public static final String ECP_ACTIVE = "/api/ecp_activate";//端口关联
    public static final String VIP_EQUITY = "/website/get_vip_equity";//VIP会员权益
    public static final String GET_VIP_PRICE = "/api/get_vip_price_v2";//VIP会员价格
    public static final String CREAT_ORDER = "/api/create_order";//创建订单
    public static final String GET_VIP = "/api/exchange_vip";//兑换VIP会员
    public static final String GET_TASK_AREA = "/api/get_task_city_code";//获取归属地列表
    public static final String CREAT_TASK_FILE = "/api/create_task_file";//创建导入任务的接口（执行）
    public static final String SET_TASK_STAUES = "/api/set_task_status";//设置任务状态
    public static final String VIP_OPEN_RECORD = "/api/vip_open_record";//会员开通记录
    public static final String GET_SYS_CONFIG = "/api/sys_config";//系统配置
    public static final String SET_INVITER_CODE = "/api/set_inviter_code";//填写邀请码
    public static final String GETUSER_MANUAL = "/website/user_manual";//获取用户手册
    public static final String SMS_GET_TASK = "/api/sms_get_task";//短信获取cf任务
    public static final String TODAY_STATISTICS = "/api/person_today_statistics";//今日统计
    public static final String CALL_STATISTICS ="/api/person_call_statistics";//通话统计
    public static final String CANCLE_PAYMENT = "/api/cancel_payment";//取消支付
    public static final String GET_PERSON_REPORT = "/website/get_person_report";//获取报告
    public static final String SHARE_WEIXIN="/api/weixin_share";//分享微信
    public static final String WITHDRAW="/api/withdraw_award";//提现
    public static final String TASK_REBUILD="/api/rebuild_task";//修复呼叫
    public static final String SEARCH_COMPANY  ="/api/basic_search"; //公司搜索
    /**
     * The route, xsb_docking_app, shares nothing with the name, so the value is the only key to
     * it.
     */
    public static final String EXPORT_PACKAGE  ="/api/xsb_docking_app";
    public static final String PAY_STATUS  ="/api/payment_pay_status"; //支付状态检查
    public static final String INVITER_REGISTER_PAGE  ="/website/invitation_code_register"; //邀请码注册
    public static final String SHARE_INVITE="/website/share_invite_code";
    public static final String INVITER_PAGE="/website/get_promotion_page";
    public static final String EXPROT_SEARCH_COMPANY = "/api/company_data_export";//导出搜索的公司数据
    public static final String SET_PAYMENT  ="/api/set_payment"; //支付信息
    /**
     * SET_PAYMENT and SET_NATIVE_PAYMENT are separate routes; by their comments the native one
     * serves payment inside the app.
     */
    public static final String SET_NATIVE_PAYMENT  ="/api/set_native_payment"; //APP原生支付
    public static final String GET_RECOVERY_PHONE  ="/api/get_recovery_phone"; //获取回收站号码
    public static final String ADD_NEW_PHONE  ="/api/set_new_phone"; //添加新号码
    //***********************C端业务*****接口和H5*********接口*********************************************
}
