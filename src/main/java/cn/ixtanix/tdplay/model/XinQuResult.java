/*
 * Holds a count and a list of nested Xinqu entries, each with a user id, avatar, nickname and two
 * int counters.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class XinQuResult implements Serializable {

    /**
     * count is stored apart from the list, so it can differ from list.size().
     */
    public int count;
    public List<Xinqu> list;
    public static class Xinqu implements Serializable{

        public String UserId;//String
        public String Avatar;
        public String Nickname;// 昵称
        public int LikerCount;    // 赞的数量int
        public int CommentCount;//评论的数量int
    }
}
