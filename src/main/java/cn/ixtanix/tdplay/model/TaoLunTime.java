/*
 * Holds an integer data value with error text and an integer code.
 */
package cn.ixtanix.tdplay.model;

public class TaoLunTime {
    public int data;
    public String error;
    public int errorCode;
}
