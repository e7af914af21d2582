package com.torsator.crm.home.model;

/**
 * Today's call totals. All are ints and default to 0 when a value is missing, so zero cannot be
 * told apart from absent.
 */
public class ToadyCallBean {

    /**    effective_num：有效通话数
     *    call_num： 通话总数
     *    willing_num ：有意向数
     *    empty_num ：空号数
     *    call_period_avg ： 平均通话时长
     *    call_period_count：今日累计通话总时长
     *    connect_num：连接数 客户和坐席都接听了的
     * */

    public int effective_num;
    public int call_num;
    public int willing_num;
    public int empty_num;
    public int call_period_avg;
    public int call_period_count;
    public int connect_num;
}
