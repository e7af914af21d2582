package com.torsator.crm.mine.model;

import java.util.List;

/**
 * vip套餐包
 */
public class VipPackageBean {

    public String name;
    /** 当前剩余高级电话 */
    public float call_balance;
    /** 套餐类型 call 高级电话 data 离线数据包 personal 个人 team 团队 */
    public String package_type;
    /** 可用套餐 */
    public List<ComboBean> package_list;
    /** 活动图片 */
    public ImageBean img;
    
    /**
     * Values for package_type; comparisons must match these lowercase strings exactly.
     */
    public static final String VipPackageTypeCall = "call";
    public static final String VipPackageTypeData = "data";
    public static final String VipPackageTypePersonal = "personal";
    public static final String VipPackageTypeTeam = "team";

    /**
     * Prices are strings; VipComboItem appends unit to discount_price and splits memo on "-".
     */
    public static class ComboBean {
        /** id */
        public int id;
        /** 图标 */
        public String img_url;
        /** 标题 */
        public String title;
        /** 套餐类型 */
        public String packag_type;
        /** 价格 */
        public String price;
        /** 单位 */
        public String unit;
        /** 额外折扣 */
        public String extra_discont;
        /** 描述 */
        public String memo;
        /** 实付价格 */
        public String discount_price;
        /** 1 推荐 2 体验 */
        public int is_recommen;
    }

    /**
     * Activity banner; jump_url may be absent and is not checked here.
     */
    public static class ImageBean {
        public String images_path;
        public String jump_url;
    }
}
