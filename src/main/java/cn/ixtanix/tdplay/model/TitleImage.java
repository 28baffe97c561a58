/*
 * Serializable holder of an error code, error text and an ImageData with an open type, a parameter
 * and two image lists.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class TitleImage implements Serializable {
    public int errorCode;
    public String error;
    public TitleImage.ImageData data;
    /**
     * hight_quality and low_quality are separate lists, and nothing here pairs their entries by
     * index.
     */
    public static class ImageData implements Serializable{
        public int opentype;
        public String param;
        public List<String> hight_quality;
        public List<String> low_quality;
    }
}
