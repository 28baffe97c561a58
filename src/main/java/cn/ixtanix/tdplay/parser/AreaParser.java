/*
 * Maps the data text of a response envelope to an AreaList and rejects any reply with a nonzero
 * errorCode.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.AreaList;

/**
 * mapi/PerAddrAdd.json：省、市、区列表；data 为 {"areas":[{id, level, name}]}。
 */
public class AreaParser extends BaseJsonParser {
	public AreaList areaList;

	@Override
	public int parser(String json) {
		areaList = null;
		parserBase(json);
		if (mStringResult.errorCode != 0) {
			return 0;
		}
		try {
			areaList = gson.fromJson(mStringResult.data, AreaList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The areas list itself must be present, so data of {} or {"areas":null} returns 0.
		return areaList != null && areaList.areas != null ? 1 : 0;
	}
}
