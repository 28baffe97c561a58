/*
 * Serializable record of mixed types: CategoryID, VenId and IsOpenNotice are strings, while CityId
 * and PrivilegeType are ints, so compare each by its own type.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class DamaiProjinfop implements Serializable{
    public long i;
    public String p;
    public String n;
    public String t;
    public int s;
    public boolean IsBuyRightNow;
    public boolean IsToBeAboutTo;
    public String CategoryID;
    public String VenName;
    public String VenId;
    public String IsOpenNotice;
    public String PrivilegeDesc;
    public int PrivilegeType;
    public boolean IsXuanZuo;
    public String Seating;
    public int CityId;
    public String CityName;
}
