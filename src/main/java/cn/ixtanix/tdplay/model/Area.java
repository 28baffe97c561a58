/*
 * Id, level and name record whose toString returns the name alone.
 */
package cn.ixtanix.tdplay.model;

public class Area {
	public int id;
	public int level;
	public String name;

	@Override
	public String toString() {
		return name;
	}

}
