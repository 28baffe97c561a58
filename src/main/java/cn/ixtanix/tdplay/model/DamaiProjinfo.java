/*
 * Serializable holder of a DamaiProjinfop, a Session list and an IsAnswer flag.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class DamaiProjinfo implements Serializable{
    public DamaiProjinfop p;
    public List<Session> f;
    public boolean IsAnswer;

}
