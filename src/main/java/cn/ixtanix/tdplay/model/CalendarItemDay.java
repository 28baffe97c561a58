/*
 * Serializable pair of a date string and an int sum.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class CalendarItemDay implements Serializable{
	public String date;
	public int sum;
}
