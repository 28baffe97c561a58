/*
 * Pairs a sign-up item id with a string value.
 */
package cn.ixtanix.tdplay.model;

public class SignItemDto {
    public int itemId;
    public String value;
}
