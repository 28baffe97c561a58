/*
 * Plain holder of a string id and a name.
 */
package cn.ixtanix.tdplay.model;

public class Category_sub {
	public String id;
	public String name;

}
