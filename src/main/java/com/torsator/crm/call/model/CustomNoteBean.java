/*
 * Note list read from data; each item has an id and text, plus a sel flag that the call marking
 * popup flips when its tag is tapped.
 */
package com.torsator.crm.call.model;

import java.util.List;

public class CustomNoteBean {


    public List<CustomNoteItem> note_list;




    public static class CustomNoteItem{

        /**
         * note_id : 申请书
         * content : 申请书
         */

        public String note_id;
        public String content;
        public boolean sel;

    }
}
