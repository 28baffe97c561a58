/*
 * Serializable response with an error, an errorCode and a list of named items, each holding
 * CalendarItemDay entries.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class CalendarData implements Serializable{

	public String error;
	public int errorCode;
	public List<CalendarItem> data;
	
	public static class CalendarItem implements Serializable {
		public String name;
		public List<CalendarItemDay> days;
	}
}
