/*
 * Delivery option with an id, a name, a message and an isVcard flag.
 */
package cn.ixtanix.tdplay.model;

public class DeliveryMethod {
	public int delivMethodId;
	public String name;
	public String message;
	public boolean isVcard;
}
