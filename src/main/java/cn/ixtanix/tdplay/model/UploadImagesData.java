/*
 * Holds an error code and text plus an ImageReturnData whose urls array starts as null.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class UploadImagesData implements Serializable {

    public int errCode;
    public String err;
    public ImageReturnData obj;

    public static class ImageReturnData implements Serializable{
        public String[] urls = null;
    }
}
