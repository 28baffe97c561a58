/*
 * Adds a single boolean s to the fields inherited from AfterLoginObject.
 */
package cn.ixtanix.tdplay.model;

public class OrderCancelResult  extends AfterLoginObject {

	public boolean s;
}
