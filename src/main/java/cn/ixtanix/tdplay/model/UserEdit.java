/*
 * Holds a boolean, an integer code, a data string and error text.
 */
package cn.ixtanix.tdplay.model;

public class UserEdit {
    public boolean us;
    public int errorCode;
    public String data;
    public String error;
}
