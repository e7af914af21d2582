/*
 * Holds three display settings parsed from data shaped like the sample in the class comment. Each
 * setting is a show flag plus an image block of four string fields.
 */
package com.torsator.crm.base.model;

public class ShowConfigBean {

    /**
     * axb_show : {"show_status":false,"img":{"images_path":"","memo":"","jump_url":"","service_number":""}}
     * sip_show : {"show_status":false,"img":{"images_path":"","memo":"","jump_url":"","service_number":""}}
     * ctc_show : {"show_status":true,"img":{"images_path":"","memo":"","jump_url":"","service_number":""}}
     */

    public ConfigBean axb_show;
    public ConfigBean sip_show;
    public ConfigBean ctc_show;

    /**
     * Shared shape of all three entries: whether to show, and the image details for that entry.
     */
    public static class ConfigBean {
        /**
         * show_status : false
         * img : {"images_path":"","memo":"","jump_url":"","service_number":""}
         */

        public boolean show_status;
        public imageBean img;

        public static class imageBean {
            /**
             * images_path :
             * memo :
             * jump_url :
             * service_number :
             */

            public String images_path;
            public String memo;
            public String jump_url;
            public String service_number;
        }
    }
}
