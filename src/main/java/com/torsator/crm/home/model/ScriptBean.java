package com.torsator.crm.home.model;

/**
 * Script entry; id is kept as a String even though the sample value is numeric.
 */
public class ScriptBean {

    /**
     * id : 108
     * dialog_name : 测试01
     * industry_name : 测试01
     */

    public String id;
    public String dialog_name;
    public String industry_name;
}
