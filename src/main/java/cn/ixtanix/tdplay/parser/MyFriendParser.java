/*
 * Maps a follow or follower reply into MyFriendEntity, with no envelope step.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.MyFriendEntity;

/**
 * 我的关注 / 我的粉丝：整个 JSON 映射为 MyFriendEntity；model 非空即返回 1。
 */
public class MyFriendParser extends BaseJsonParser {
	public MyFriendEntity model;

	@Override
	public int parser(String json) {
		try {
			// Overwritten on every call; an exception or empty input leaves it null.
			model = gson.fromJson(json, MyFriendEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model != null ? 1 : 0;
	}
}
