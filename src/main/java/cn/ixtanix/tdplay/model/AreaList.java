package cn.ixtanix.tdplay.model;

import java.util.List;

/**
 * Holds the list of Area entries in areas.
 */
public class AreaList{
  	public List<Area> areas;
}
