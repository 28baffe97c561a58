/*
 * Serializable holder of an error code, error text and a LoginKey payload.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class RegisterModel implements Serializable {

    public int errorCode;
    public String error;
    public LoginKey data;
}
