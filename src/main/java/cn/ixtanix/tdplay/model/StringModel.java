/*
 * Holds a list of strings with error text.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class StringModel {
    public List<String> data;
    public String error;
}
