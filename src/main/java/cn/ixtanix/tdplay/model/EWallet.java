/*
 * Serializable holder of an int and two doubles, with a fixed serialVersionUID.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class EWallet implements Serializable {
	private static final long serialVersionUID = -1734096578391056712L;
	public int s;
	public double af;
	public double ab;
}
