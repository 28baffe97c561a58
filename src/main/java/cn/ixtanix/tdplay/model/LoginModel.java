/*
 * Holds a login response: error and errorCode, plus a LoginKey under data whose M and V strings
 * hold the result.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class LoginModel implements Serializable {

	/**
	 * error : ""
	 * errorCode : 0
	 * data : {"M":"login.pwdTimeOut","V":""}
	 */     

	public String error;
	public int errorCode;
	public LoginKey data;


}
