/*
 * Serializable holder of three Category_time ranges: Today, Weekend and LastMonth.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class Categorys_time implements Serializable{

	public Category_time Today;
	public Category_time Weekend;
	public Category_time LastMonth;
}
