/*
 * Holds a token response: errCode and err at the outer level, and under obj a LoginReturnData
 * holding ccToken and its own String errCode.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class LoginTokenData implements Serializable{
	
	public LoginReturnData obj;
	public int errCode;
	public String err;
	
	public static class LoginReturnData implements Serializable{
		public String ccToken;
		public String errCode;
	}

}
