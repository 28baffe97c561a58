/*
 * Holds an error code, error text and a nested PageModel with name, images, counts, address,
 * coordinates and ids.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class StarModel {
    public PageModel data;
    public int errorCode;
    public String error;
    /**
     * Only this nested type is Serializable, so a PageModel can be passed on its own while
     * StarModel cannot.
     */
    public static class PageModel implements Serializable{
        public String name;
        public String avatar;
        public String thumbnail;
        public int ol;
        public int sum;
        public String address;
        /**
         * Longitude and latitude are doubles, in that field order.
         */
        public double longitude;
        public double latitude;
        public int id;
        public int albumid;
    }
}
