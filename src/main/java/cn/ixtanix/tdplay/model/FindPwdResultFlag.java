package cn.ixtanix.tdplay.model;

/**
 * Result flag plus an error string, which the sample leaves empty.
 */
public class FindPwdResultFlag {

	/**
	 * us : true
	 * error : ""
	 */       

	public boolean us;
	public String error;
}
