package com.torsator.crm.call.model;

import java.util.List;

/**
 * Province entry of the area filter: a display name plus its cities, each carrying the id returned
 * on confirm.
 */
public class AreaBean {


    /**
     * fn : 北京
     * sub : [{"fn":"北京","cid":"110000"}]
     */

    public String fn;
    public List<CityBean> sub;


    public static class CityBean {



        /**
         * fn : 北京
         * cid : 110000
         */

        public String fn;
        public String cid;


    }
}
