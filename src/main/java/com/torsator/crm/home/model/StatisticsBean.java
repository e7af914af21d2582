package com.torsator.crm.home.model;

/**
 * Call statistics; the counts are Strings, so callers must parse them before doing any arithmetic.
 */
public class StatisticsBean {

    /**
     * connect_num : 4
     * follow1 : 启动中
     * follow4 : 启动中
     * follow2 : 启动中
     * follow3 : 启动中
     * call_num : 6
     */

    public String connect_num;
    public String follow1;
    public String follow4;
    public String follow2;
    public String follow3;
    public String call_num;

}
