/*
 * Holds a two-string key and value pair, M and V, carried in LoginModel.data.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class LoginKey  implements Serializable {
			/**
			 * M : login.pwdTimeOut
			 * V :
			 */              

			public String M;
			public String V;
		}
