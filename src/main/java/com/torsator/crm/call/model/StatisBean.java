/*
 * Call statistics counts: numbers dialled, connected and marked willing.
 */
package com.torsator.crm.call.model;

public class StatisBean {


    /**
     * dial_num : 1
     * connected_num : 1
     * willing_num : 0
     */

    public int dial_num;
    public int connected_num;
    public int willing_num;




}
