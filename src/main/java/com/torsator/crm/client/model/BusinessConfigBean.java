/*
 * Plain data holders with public fields: a configurable business field entry, and a nested
 * business id and name pair.
 */
package com.torsator.crm.client.model;

public class BusinessConfigBean {
    public int id;
    public String data_type;
    public String data_type_desc;
    public String field_name;
    public String field_name_desc;
    public String value;

    public static class BusinessTypeBean{
        public int business_id;
        public String business_name;
    }
}
