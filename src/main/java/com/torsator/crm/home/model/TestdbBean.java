/*
 * Plain mutable record: a boxed id that stays null until set, and three strings whose setters
 * accept any value, null included.
 */
package com.torsator.crm.home.model;

/**
 * Row of TESTDB_BEAN (crm.datasave.dao.TestdbBeanDao): tid and phone_id are required and unique
 * together.
 */
public class TestdbBean {

    private Long id;
    private String tid;
    /**
     * A string, like tid, so the pair is compared as text rather than as numbers.
     */
    private String phone_id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
