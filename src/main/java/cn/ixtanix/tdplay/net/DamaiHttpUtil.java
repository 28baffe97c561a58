/*
 * Maps each remote operation to a fixed endpoint URL, then hands the caller's parameter map, JSON
 * parser and result receiver to DMHttpConnection, which sends the request. Callers choose how
 * results come back by choosing a method. getCityListAll, getWelcomeUrl, the methods that take a
 * useCash flag and the methods that go through getData3 deliver to an android.os.Handler. Most of
 * the others deliver to an HttpCallBack, and getString and getPushMessage return the response text
 * directly. A few methods pick one of several URLs from a flag, type code or id, and many of the
 * useCash methods add an entry to the caller's own map before sending. The class declares no
 * fields, so calls share no state here beyond the maps callers pass in and the values setPushToken
 * reads from ShareperfenceUtil.
 */
package cn.ixtanix.tdplay.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.ixtanix.tdplay.parser.BaseJsonParser;
import cn.ixtanix.tdplay.utils.DeviceUuidFactory;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.UtilsLog;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Every method is static, so callers use the class name and never create an instance. Each method
 * either picks a URL and delegates, or builds a URL and returns or discards the raw response.
 */
public class DamaiHttpUtil implements DamaiDataAccessApi {

	/**
	 * Unlike most neighbours, this delivers its result through a Handler instead of an
	 * HttpCallBack. The map goes to DMHttpConnection unchanged.
	 */
	public static void getCityListAll(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, Handler handler) {

		String url = "http://api.showtickets.example/mapi/NCityList.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}
	
	/**
	 * doType selects the endpoint: 1 gives HotProj.json, 2 TopDarma.json, 3 TopRock.json and 4
	 * TopHot.json. Any other value, such as 0 or 5, hits the empty default branch and keeps the
	 * initial HotProj.json, so it behaves exactly like 1.
	 */
	public static void getHotRectListByCityId(int doType,Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {
		// This initial value is what the default branch depends on. Without it the compiler would
		// reject the later use of firstUrl, because unmatched codes would leave it unassigned.
		String firstUrl="http://api.showtickets.example/mapi/proj/HotProj.json";
		switch (doType) {
		case 1:
			firstUrl="http://api.showtickets.example/mapi/proj/HotProj.json";
			break;
		case 2:
			firstUrl="http://api.showtickets.example/mapi/proj/TopDarma.json";
			break;
		case 3:
			firstUrl="http://api.showtickets.example/mapi/proj/TopRock.json";
			break;
		case 4:
			firstUrl="http://api.showtickets.example/mapi/proj/TopHot.json";
			break;
		default:
			break;
		}
	
		DMHttpConnection.getData(context, firstUrl, parmas, jsonParser, callback);
	}
	/**
	 * This overload has no doType and always requests HotProj.json, matching doType 1 in the
	 * overload above.
	 */
	public static void getHotRectListByCityId(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {
		String firstUrl="http://api.showtickets.example/mapi/proj/HotProj.json";
		DMHttpConnection.getData(context, firstUrl, parmas, jsonParser, callback);
	}
	/**
	 * No parameter map is accepted here; the shorter getData overload sends the request to
	 * channel.json with only the parser and callback.
	 */
	public static void getPindaoData(Context context, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String firstUrl = "http://api.showtickets.example/mapi/Proj/channel.json";
		DMHttpConnection.getData(context, firstUrl, jsonParser, callback);
	}

	/**
	 * Like getPindaoData, this has no map and uses the getData overload without one, so nothing
	 * can be added to the ActivityList.json request from here.
	 */
	public static void getEventData(Context context, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String firstUrl = "http://api.showtickets.example/mapi/Activity/ActivityList.json";
		DMHttpConnection.getData(context, firstUrl, jsonParser, callback);
	}

	/**
	 * The caller's map is forwarded unchanged to ActivityInfo.json; the result goes to the
	 * HttpCallBack.
	 */
	public static void getEventContentData(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String firstUrl = "http://api.showtickets.example/mapi/Activity/ActivityInfo.json";
		DMHttpConnection.getData(context, firstUrl, parmas, jsonParser, callback);
	}

	/**
	 * Same pass-through shape as getEventContentData, aimed at CommentList.json.
	 */
	public static void getEventCommentData(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String firstUrl = "http://api.showtickets.example/mapi/Activity/CommentList.json";
		DMHttpConnection.getData(context, firstUrl, parmas, jsonParser, callback);
	}

	/**
	 * Sends the caller's map to SendComment.json through the same getData call used for plain
	 * reads. No separate write path exists in this class.
	 */
	public static void getpresentCommentData(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String firstUrl = "http://api.showtickets.example/mapi/Activity/SendComment.json";
		DMHttpConnection.getData(context, firstUrl, parmas, jsonParser, callback);
	}

	/**
	 * Forwards the map to PartakeActivity.json and reports through the callback.
	 */
	public static void getEventJoinData(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String firstUrl = "http://api.showtickets.example/mapi/Activity/PartakeActivity.json";
		DMHttpConnection.getData(context, firstUrl, parmas, jsonParser, callback);
	}

	/**
	 * This and getMainAdvise both target the hot201303 path on the main host, each passing the map
	 * through.
	 */
	public static void getMainBanner(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/hot201303/nindex.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	public static void getMainAdvise(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/hot201303/getAdvert.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	public static void getMainNotifyMessage(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/proj/notice.json";
		DMHttpConnection.getData(context, url, jsonParser, callback);
	}

	/**
	 * Forwards the map unchanged to Panev1.json under mapi/Proj.
	 */
	public static void getNewBanner(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/Proj/Panev1.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * Like getPindaoData, this goes through the overload without a map; filterparam.json sits at
	 * the host root rather than under mapi.
	 */
	public static void getCategoryType(Context context, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/filterparam.json";
		DMHttpConnection.getData(context, url, jsonParser, callback);
	}

	/**
	 * These three list calls differ only in URL: projlst.json, projlistnew.json and
	 * projlstbycate.json. Any filtering has to travel in parmas.
	 */
	public static void getCategoryList(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/projlst.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}
	public static void getCategoryListNew(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {
		
		String url = "http://api.showtickets.example/projlistnew.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}
	public static void getCategoryListBycatids(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {
		
		String url = "http://api.showtickets.example/projlstbycate.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}
	
	/**
	 * Forwards the map to AddFeedbackV1.json; the result comes back through the callback.
	 */
	public static void getFagResult(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {
		
		String url = "http://api.showtickets.example/mapi/AddFeedbackV1.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * cid only chooses the URL and is not written into parmas. A non-empty cid such as "42"
	 * requests userview.json, while null or "" requests myview.json, because TextUtils.isEmpty
	 * treats both as empty. Any id the server needs must already be in parmas.
	 */
	public static void getTitleData(String cid, Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {
		
		// The empty initial value never reaches getData, because one of the two branches always
		// replaces it.
		String url = "";
		if (!TextUtils.isEmpty(cid)) {
			url = "http://api.showtickets.example/user/userview.json";
		} else {
			url = "http://api.showtickets.example/user/myview.json";
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	/**
	 * Forwards the map to getfollow.json on the ufriend path with no URL choice involved.
	 */
	public static void getIsAttention(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/ufriend/getfollow.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	/**
	 * Only doType 0 selects follow.json. Every other value, including 1 or -1, selects
	 * unfollow.json, so callers must pass exactly 0 to follow.
	 */
	public static void getDoAttention(int doType, Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "";
		if (doType == 0) {
			url = "http://api.showtickets.example/ufriend/follow.json";
		} else {
			url = "http://api.showtickets.example/ufriend/unfollow.json";
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	/**
	 * Same cid rule as getTitleData: a non-empty cid gives usercomm.json, and null or empty gives
	 * mycomm.json.
	 */
	public static void getActivityData(String cid, Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "";
		if (!TextUtils.isEmpty(cid)) {
			url = "http://api.showtickets.example/user/usercomm.json";
		} else {
			url = "http://api.showtickets.example/user/mycomm.json";
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	/**
	 * Forwards the map to myclick.json at the host root.
	 */
	public static void getActivityDataForCalendar(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/myclick.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * Same cid rule again: a non-empty cid gives userfollow.json, and null or empty gives
	 * myfollow.json.
	 */
	public static void getAttentionData(String cid, Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "";
		if (!TextUtils.isEmpty(cid)) {
			url = "http://api.showtickets.example/user/userfollow.json";
		} else {
			url = "http://api.showtickets.example/user/myfollow.json";
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	/**
	 * true selects commentothers.json and false selects commentnewone.json. The flag itself is not
	 * sent to the server.
	 */
	public static void getCommentData(boolean miore, Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "";
		if (miore) {
			url = "http://api.showtickets.example/comm/commentothers.json";
		} else {
			url = "http://api.showtickets.example/comm/commentnewone.json";
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);

	}

	/**
	 * Forwards the map to ActivityProject1.json under the hot201303 path.
	 */
	public static void getActivityList(Context context, Map<String, String> parmas,final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/hot201303/ActivityProject1.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	public static void getOrderList(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/PerOrder.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * This endpoint and submitComment's are .aspx pages rather than .json, yet both go through the
	 * same getData call as the JSON endpoints.
	 */
	public static void getCommentList(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/ProjComment.aspx";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	public static void submitComment(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/ProjCommentSend.aspx";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * The map goes unchanged to nearvenue.json, and the result comes back through callBack.
	 */
	public static void getNearVenue(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://api.showtickets.example/mapi/Venue/nearvenue.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	/**
	 * Same venue path as getNearVenue, aimed at getCityByXY.json; any coordinates must be in
	 * parmas.
	 */
	public static void getCityIdByLatLng(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://api.showtickets.example/mapi/Venue/getCityByXY.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	/**
	 * getCalendarList and getCalendarListForMine differ only in URL: dateallcount.json versus
	 * myliker.json at the host root.
	 */
	public static void getCalendarList(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/date/dateallcount.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	public static void getCalendarListForMine(Context context, Map<String, String> parmas, final BaseJsonParser jsonParser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/myliker.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * These two project calls take the parser under the name parser but otherwise match their
	 * neighbours. They request nProj.json and ProjExpInfo.json.
	 */
	public static void getProjectById(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/nProj.json";
		DMHttpConnection.getData(context, url, parmas, parser, callback);
	}

	public static void getProjectMoreById(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callback) {

		String url = "http://api.showtickets.example/mapi/proj/ProjExpInfo.json";
		DMHttpConnection.getData(context, url, parmas, parser, callback);
	}

	/**
	 * When useCash is false, the map gains the entry "useCash" with value "false", since false +
	 * "" gives the string "false". When useCash is true, nothing is added, so the server sees no
	 * entry rather than "true". The result goes to the Handler.
	 */
	public static void getAddClooectById(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/UserSubProjAdd.json";
		if (!useCash) {
			// put writes into the caller's own map, so a map reused for a later call still carries
			// useCash=false even when that call passes true. A null map throws
			// NullPointerException here, but only on the false path.
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Delivers through an HttpCallBack, unlike the Handler-based methods around it, and sends the
	 * map as given.
	 */
	public static void getRightByVercode(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final HttpCallBack httpCallBack) {

		String url = "http://api.showtickets.example/mapi/proj/VPrivilege.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, httpCallBack);
	}

	/**
	 * Same useCash handling as getAddClooectById, sent to DelUserSubProj.json.
	 */
	public static void getDelClooectById(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/DelUserSubProj.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Sends the map as given to OutOfRegister.json through the Handler overload of getData.
	 */
	public static void getGoodRegesiterByPriceId(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {
		String url = "http://api.showtickets.example/mapi/Order/OutOfRegister.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Sends the map as given through the Handler overload; getProjectVenueDetailById below follows
	 * the same shape for Ven.json.
	 */
	public static void getProjectWebDescById(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NProjdesc.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	public static void getProjectVenueDetailById(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/Ven.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Forwards the map to Answer.json and reports through the HttpCallBack.
	 */
	public static void getProjectQuestionById(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final HttpCallBack httpCallBack) {

		String url = "http://api.showtickets.example/mapi/Answer/Answer.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, httpCallBack);
	}

	/**
	 * Goes through getData3 instead of getData. checkM, getOrderParmas, getCreatOrder and
	 * getCreatOrderSeat do the same. Here the map is passed on untouched.
	 */
	public static void doCancelOrder(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler) {
		String url = "http://api.showtickets.example/mapi/CancelOrder.json";
		DMHttpConnection.getData3(context, url, parmas, jsonParser, handler);
	}

	public static void checkM(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler) {
		// This is the only https URL in the class; every other endpoint here uses plain http. It
		// is sent through getData3.
		String url = "https://api.showtickets.example/user/checkm.json";
		DMHttpConnection.getData3(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Another getData3 call, this one to GetPayParm.json, with a Handler receiving the result.
	 */
	public static void getOrderParmas(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler) {
		String url = "http://api.showtickets.example/mapi/Pay/GetPayParm.json";
		DMHttpConnection.getData3(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Unlike the Handler-based order methods around it, this reports through an HttpCallBack.
	 */
	public static void getOrderDetail(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final HttpCallBack callback) {
		String url = "http://api.showtickets.example/mapi/Order/OrderInfo.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callback);
	}

	/**
	 * If useCash is false, this adds useCash=false to the caller's map, as getAddClooectById does,
	 * then sends to BuyNowV1.json.
	 */
	public static void getOrderConfirmByPriceAndSumNew(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/Order/BuyNowV1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Same useCash step, sent to NGetProjInfoAndDeliveryByBuyNow1.json.
	 */
	public static void getOrderConfirmByPriceAndSum(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NGetProjInfoAndDeliveryByBuyNow1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Same useCash step, sent to NGetDeliveryAddress.json.
	 */
	public static void getOrderConfirmByDeliverId(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NGetDeliveryAddress.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Same useCash step, sent to NGetTotalPriceAndPayMethodByBuyNow1.json.
	 */
	public static void getOrderConfirmByPKId(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NGetTotalPriceAndPayMethodByBuyNow1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Sends the map as given through getData3 to NOdCfmByBuyNow.json.
	 */
	public static void getCreatOrder(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NOdCfmByBuyNow.json";
		DMHttpConnection.getData3(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Adds useCash=false when the flag is false, then requests PayOrderInfo.json through the
	 * Handler.
	 */
	public static void getOrderInfoByOrderId(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/PayOrderInfo.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Same useCash step, sent to DamaipayOrder1.json through the Handler overload.
	 */
	public static void payEResult(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/DamaipayOrder1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * The seat variants below repeat the useCash step before sending. This one targets
	 * BuySeatv1.json.
	 */
	public static void getOrderConfirmBySeatNew(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/Order/BuySeatv1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Same useCash step, sent to NGetProjInfoAndDeliveryByOLSeat1.json.
	 */
	public static void getOrderConfirmBySeat(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NGetProjInfoAndDeliveryByOLSeat1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Same useCash step, sent to NGetTotalPriceAndPayMethodByOLSeat1.json.
	 */
	public static void getOrderConfirmSeatByPKId(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NGetTotalPriceAndPayMethodByOLSeat1.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Combines the useCash step with getData3. The entry is put before the call, so getData3
	 * already sees it in the map.
	 */
	public static void getCreatOrderSeat(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/NOdCfmByOLSeat.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData3(context, url, parmas, jsonParser, handler);
	}

	/* 文本形式 */
	public static String getString(String firstUrl, Map<String, String> parmas) {

		// The caller supplies the full URL. The result is whatever the two-argument
		// DMHttpConnection.getData returns for it, with no parser or receiver involved.
		return DMHttpConnection.getData(firstUrl, parmas);
	}

	/**
	 * Joins the login value, city id and stored push token from ShareperfenceUtil into the
	 * settoken.json query, with from fixed at 4. For example, token "abc", m "x" and city "852"
	 * give ...?token=abc&from=4&m=x&cityid=852. The response is discarded, so nothing reports
	 * success or failure to the caller.
	 */
	public static void setPushToken(final Context context) {
		final String m = ShareperfenceUtil.getLoginM();
		final String cid = ShareperfenceUtil.getCity().cityid;
		final String token = ShareperfenceUtil.getBaiduToken(context);
		// The locals are final so the anonymous Runnable below can capture url.
		final String url = "http://api.showtickets.example/mapi/message/settoken.json?token=" + token + "&from=4" + "&m=" + m + "&cityid=" + cid;
		// 日志中不输出 token 和登录标识
		UtilsLog.d("url", "settoken.json cityid=" + cid);
		// The request runs on a new Thread, so setPushToken returns at once and can be called from
		// the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				DMHttpConnection.getHttpData(url);
			}
		}).start();
	}

	/**
	 * Here getHttpData runs on the caller's thread and its string is returned as is. setPushToken,
	 * by contrast, moves the same kind of call onto a new Thread, so the caller of this method has
	 * to choose the thread.
	 */
	public static String getPushMessage(final Context context) {
		// The device UUID goes through encode, so characters such as '+' or '/' cannot break the
		// query. If encoding fails, the token parameter is sent empty.
		String url = "http://api.showtickets.example/mapi/message/get.json?token=" + DamaiHttpUtil
				.encode(new DeviceUuidFactory(context).getAppDeviceUUid());
		String o = DMHttpConnection.getHttpData(url);
		return o;
	}

	public static void getAliSign(final Context context, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, boolean useCash) {

		String url = "http://api.showtickets.example/mapi/user/alipay/getusertokenurl.json";
		if (!useCash) {
			parmas.put("useCash", useCash + "");
		}
		DMHttpConnection.getData(context, url, parmas, jsonParser, handler);
	}

	/**
	 * Encodes str as UTF-8 form data, so "a b&c" becomes "a+b%26c". Any exception, including the
	 * NullPointerException URLEncoder throws for a null str, is swallowed and "" is returned, so a
	 * failure looks the same as empty input.
	 */
	public static String encode(String str) {
		String s = "";
		try {
			s = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * No Context or parser is involved: getData2 receives only the URL, the map and the Handler.
	 */
	public static void getWelcomeUrl(Map<String, String> parmas, Handler handler) {

		String url = "http://api.showtickets.example/getbootimages.json";
		DMHttpConnection.getData2(url, parmas, handler);
	}

	/**
	 * The four address calls that start here differ only in URL. Each passes map, parser and
	 * callback through unchanged.
	 */
	public static void getAddressArea(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callBack) {
		String url = "http://api.showtickets.example/mapi/PerAddrAdd.json";
		DMHttpConnection.getData(context, url, parmas, parser, callBack);
	}

	public static void addAddress(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callBack) {

		String url = "http://api.showtickets.example/mapi/PerAddrAddsave.json";
		DMHttpConnection.getData(context, url, parmas, parser, callBack);
	}

	public static void getAddressList(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callBack) {
		String url = "http://api.showtickets.example/mapi/perAddr.json";
		DMHttpConnection.getData(context, url, parmas, parser, callBack);
	}

	public static void deleteAddress(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callBack) {

		String url = "http://api.showtickets.example/mapi/PerAddrDel.json";
		DMHttpConnection.getData(context, url, parmas, parser, callBack);
	}

	/**
	 * Forwards the map to Eticket.json on the main host, unlike getETicketInfo, which uses the
	 * second host.
	 */
	public static void getETicket(Context context, Map<String, String> parmas, BaseJsonParser parser, HttpCallBack callBack) {
		String url = "http://api.showtickets.example/mapi/Eticket.json";
		DMHttpConnection.getData(context, url, parmas, parser, callBack);
	}

	/**
	 * This and the next four calls target tickets.partner.example and its .do endpoints, yet use
	 * the same getData path as the main API.
	 */
	public static void getTicketShowTime(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://tickets.partner.example/client/EditRegistration_show.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	public static void getTicketInfo(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://tickets.partner.example/client/Perform_show.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	public static void sureTicketInfo(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		String url = "http://tickets.partner.example/client/OrderConfirm_show.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	public static void getSubmitTicketOrder(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		String url = "http://tickets.partner.example/client/CreateRegistration_show.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	public static void getETicketInfo(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		String url = "http://tickets.partner.example/client/TicketsByOrder_show.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	/**
	 * The story calls from here on target community.partner.example and mostly use the static
	 * getData.
	 */
	public static void getWanShenMoUser(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/User_WanShenMoUser.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
	}

	public static void getCreateStory(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_createStory.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	public static void getSendCommon(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_sendComment.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	public static void getCommonList(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_commentList.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	public static void getPraiseStory(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_praiseStory.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	/**
	 * Unlike its neighbours, this creates a DMHttpConnection instance and calls getDatas with
	 * true. getStoryList does the same with false, and these are the only two instance calls here.
	 */
	public static void getcancelPraiseStory(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_cancelPraiseStory.do";
		DMHttpConnection dmHttpConnection = new DMHttpConnection();
		dmHttpConnection.getDatas(context, url, parmas, jsonParser, callBack,true);
	}

	public static void getUserStoryPraise(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_getUserStoryPraise.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	public static void DeleteStory(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_delStory.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	/**
	 * Uses the instance-based getDatas like getcancelPraiseStory, but passes false for the final
	 * argument.
	 */
	public static void getStoryList(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		String url = "http://community.partner.example/Story_storyList.do";
		DMHttpConnection dmHttpConnection = new DMHttpConnection();
		dmHttpConnection.getDatas(context, url, parmas, jsonParser, callBack,false);

	}
	/**
	 * Goes back to the static getData, so myStoryList is fetched the usual way.
	 */
	public static void getMyStoryList(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		
		String url = "http://community.partner.example/Story_myStoryList.do";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
		
	}
	
	/**
	 * setToken(保存设备token)
	 */
	public static void setToken(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		// Sends the map as given to setToken.json through the callback. setPushToken registers
		// through a different, hand-built settoken.json URL.
		String url = "http://api.showtickets.example/user/setToken.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	/**
	 * setTokenUser(保存设备token到用户)
	 */
	public static void setTokenUser(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		// Same pass-through as setToken, aimed at setTokenUser.json.
		String url = "http://api.showtickets.example/user/setTokenUser.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}

	/**
	 * setLogout(用户登出)
	 */
	public static void setLogout(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {

		// Forwards the map to logout.json; the callback receives the parsed result.
		String url = "http://api.showtickets.example/user/logout.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);

	}
	
	/**
	 * checkChatGroup(查看是否已有群)
	 */
	public static void checkChatGroup(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		
		// The four chat-group calls from here on differ only in URL under the main host root, each
		// forwarding the map, parser and callback.
		String url = "http://api.showtickets.example/checkchatgroup.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
		
	}
	/**
	 * addChatGroup(添加群)
	 */
	public static void addChatGroup(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		
		// Forwards the map to addchatgroup.json.
		String url = "http://api.showtickets.example/addchatgroup.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
		
	}
	/**
	 * exitChatGroup(退群)
	 */
	public static void exitChatGroup(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		
		// Exiting a group uses delchatgroup.json, so the URL name differs from the method name.
		String url = "http://api.showtickets.example/delchatgroup.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
		
	}
	/**
	 * listChatGroup(列出自己的群)
	 */
	public static void listChatGroup(Context context, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callBack) {
		
		// Forwards the map to getmychatgroup.json; the result comes back through the callback.
		String url = "http://api.showtickets.example/getmychatgroup.json";
		DMHttpConnection.getData(context, url, parmas, jsonParser, callBack);
		
	}
	
}
