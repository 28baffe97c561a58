/*
 * Wraps an UpDataModel, with an int version, a download link string and a message, alongside a
 * code and error text.
 */
package cn.ixtanix.tdplay.model;

public class UpdateInfo {
    public int errorCode;
    public String error;
    public UpDataModel data;
    public static class UpDataModel{
        public int version;
        public String downloadurl;
        public String message;
    }
}
