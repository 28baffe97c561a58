package cn.ixtanix.tdplay.model;

/**
 * Holds a success flag and a message string.
 */
public class SimpleData {
    public boolean success;
    public String message;

}
