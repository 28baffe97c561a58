package cn.ixtanix.tdplay.model;

import java.util.List;

/**
 * Holds a size and a list of ProCommentList entries, each stored independently of the other.
 */
public class ProComment {
	public int size;
	public List<ProCommentList> list;
}
