/*
 * Groups a Projinfo, an artist list, a second project-info object, a like flag and source fields.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class ProjectContent {
	public boolean isLike;
	public Projinfo projinfo;
	public List<AttentionData> artists;
	public int sourceid;// 1演出；6电影
	public String sourcename;
	public String text;
	public DamaiProjinfo damaiprojinfo;

}
