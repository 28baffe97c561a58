package cn.ixtanix.tdplay.model;

/**
 * Row whose type is MONTH or PROJECT; note that the constructor takes type before date.
 */
public class CalendarDataItem {
	public static final int MONTH = 0;
	public static final int PROJECT = 1;
	
	public String date;
	public int type;
	public Object obj;

	public CalendarDataItem(int type, String date, Object obj) {
		this.date=date;
		this.type=type;
		this.obj=obj;
	}
}
