/*
 * Serializable holder of id, name and desc strings.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class Categorys_activity implements Serializable{

	public String id;
	public String name;
	public String desc;

}
