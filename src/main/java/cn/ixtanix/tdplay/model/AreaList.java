package cn.ixtanix.tdplay.model;

import java.util.List;

/**
 * Holds the list of Area entries in a.
 */
public class AreaList{
  	public List<Area> a;
}
