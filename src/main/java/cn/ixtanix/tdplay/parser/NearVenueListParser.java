/*
 * Maps the nearby-venue reply, taken whole, into NearVenueNewResult.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.NearVenueNewResult;

/**
 * 附近场馆（near/nearMap.json）：有 data 时才设置结果。
 */
public class NearVenueListParser extends BaseJsonParser {
	public NearVenueNewResult nearVenueResult;

	@Override
	public int parser(String json) {
		try {
			NearVenueNewResult r = gson.fromJson(json, NearVenueNewResult.class);
			// Only a reply that carries data replaces nearVenueResult, so a failed refresh keeps
			// the last result.
			if (r != null && r.data != null) {
				nearVenueResult = r;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
