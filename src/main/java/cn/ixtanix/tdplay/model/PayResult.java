/*
 * Subclass of AfterLoginObject that adds a string field and a boolean field.
 */
package cn.ixtanix.tdplay.model;

public class PayResult extends AfterLoginObject {
    public String s;
    public boolean ps;
}
