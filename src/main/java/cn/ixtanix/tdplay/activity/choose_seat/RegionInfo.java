/*
 * Per-performance region metadata; the parser fills the version, the performance id and the region
 * list.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.ArrayList;

public class RegionInfo {

  /** 版本号 */
  public int vesion;
  public int cityId;
  /** 节目ID */
  public long performanceId;
  /** 麦提区域关联号 */
  public long maitixReigionId;

  public ArrayList<Region> regionList;
}
