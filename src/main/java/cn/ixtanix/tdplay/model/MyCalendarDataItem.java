/*
 * Wraps one item tagged as MONTH (0) or DAY (1), with an untyped payload and a day index. The
 * constructor sets all three without checking the type, and they are read through getters.
 */
package cn.ixtanix.tdplay.model;

public class MyCalendarDataItem {
	
	public static final int MONTH = 0;
	public static final int DAY = 1;
	
	private int type;
	private Object obj;
	private int dayIndex;
	public MyCalendarDataItem(int type,Object obj , int dayIndex){
		this.type = type;
		this.obj = obj;
		this.dayIndex = dayIndex;
	}

	public int getType() {
		return type;
	}

	public Object getObj() {
		return obj;
	}

	public int getDayIndex() {
		return dayIndex;
	}
	
	

}
