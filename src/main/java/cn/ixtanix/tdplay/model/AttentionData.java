/*
 * Serializable record of a name, an avatar and counts; its transient SlideView is dropped on
 * serialization and is null after deserializing.
 */
package cn.ixtanix.tdplay.model;

import cn.ixtanix.tdplay.view.SlideView;

import java.io.Serializable;

public class AttentionData implements Serializable{

    public int id;
    public String name;   //明星名

    public int fanscount;
    public String avatar;

    public int livecount;//活动数
    public int commcount;

    /**
     * 滑动视图，用于控制item是否需要滑动
     */
    public transient SlideView slideView;
}
