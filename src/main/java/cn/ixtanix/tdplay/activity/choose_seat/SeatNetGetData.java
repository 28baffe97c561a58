/*
 * Fetches seat-selection data for a performance and delivers it to a caller's Handler as a
 * Message. The seat-map, seat-state and invalid-seat calls all go through request. It runs on a
 * new thread, parses the JSON envelope with Gson into the matching SeatResult subclass, and posts
 * the data with the given what code. When the call throws or errorCode is non-zero, it posts
 * FAILED with null instead. The stand map goes through DMHttpConnection.getData3 with a parser,
 * and GetPerformanceBitmap downloads on the calling thread, so it has to be called off the main
 * thread.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import cn.ixtanix.tdplay.imagedeal.ImageDownLoader;
import cn.ixtanix.tdplay.net.DMHttpConnection;

/**
 * 选座的网络数据：看台图、座位图、座位状态和已失效的座位
 */
public class SeatNetGetData {

	/**
	 * Base address; each request appends its own path, e.g. seatinfo.json.
	 */
	private static final String SEAT_URL = "http://api.showtickets.example/seat/";

	/** 座位接口的返回 */
	private static class SeatResult<T> {
		/**
		 * 0 marks success; data is read only in that case.
		 */
		int errorCode;
		T data;
	}

	/**
	 * These subclasses fix T so Gson, which cannot see a generic type through a plain Class, knows
	 * what to build for data.
	 */
	private static class SeatDataResult extends SeatResult<SeatData> {
	}

	private static class SeatStateResult extends SeatResult<SeatState> {
	}

	private static class InvalidSeatResult extends SeatResult<ArrayList<Long>> {
	}

	/** 看台图：在子线程里解析（解析时同步下载场馆图），成功 200，否则 201 */
	public static void getRegionDataV1(HashMap<String, String> map, RegionActivityNewParser parser, Handler handler) {
		DMHttpConnection.getData3(SEAT_URL + "region.json", map, parser, handler);
	}

	public static Bitmap GetPerformanceBitmap(String url, Context context) {
		return ImageDownLoader.DownLoad(url, context, false);
	}

	/** 一个看台的座位图、价格和座位状态：200 带 SeatData */
	public static void getSeatActiveData(int cityid, long changCiId, long kanTaiId, Context context, Handler handler) {
		request("seatinfo.json", params(cityid, changCiId, kanTaiId), SeatDataResult.class, DMHttpConnection.SUCCESS, handler);
	}

	/** 最新的座位状态：100 带 SeatState */
	public static void getSeatState(int cityid, long changCiId, long kanTaiId, Context context, Handler handler) {
		// Posts with what 100 rather than SUCCESS, so one Handler can tell a state refresh from a
		// full seat-map reply.
		request("seatstate.json", params(cityid, changCiId, kanTaiId), SeatStateResult.class, 100, handler);
	}

	/** 所选座位里已经不能买的：200 带 ArrayList<Long> */
	public static void GetInvalidSeat(String seatids, int cityid, Context context, Handler handler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityid", "" + cityid);
		map.put("seatids", seatids);
		request("invalid.json", map, InvalidSeatResult.class, DMHttpConnection.SUCCESS, handler);
	}

	/**
	 * Renames the ids for the server: changCiId goes out as pfId and kanTaiId as standId, e.g.
	 * (852, 1001, 7) gives cityid=852, pfId=1001, standId=7.
	 */
	private static Map<String, String> params(int cityid, long changCiId, long kanTaiId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityid", "" + cityid);
		map.put("pfId", "" + changCiId);
		map.put("standId", "" + kanTaiId);
		return map;
	}

	private static void request(final String path, final Map<String, String> map,
			final Class<? extends SeatResult<?>> type, final int what, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object data = null;
				try {
					// getAddcodeUrl builds the full GET URL from the path and map; any network or
					// parse exception lands in the catch and leaves data null.
					String body = DMHttpConnection.getHttpData(DMHttpConnection.getAddcodeUrl(SEAT_URL + path, map));
					SeatResult<?> result = new Gson().fromJson(body, type);
					// A null result, such as from an empty body, or a non-zero errorCode is
					// treated the same as a failure.
					if (result != null && result.errorCode == 0) {
						data = result.data;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only seat-map replies are post-processed: priceColorHt indexes seatPriceList by
				// priceLevelId so a seat's price can be looked up in one step, and a later entry
				// with the same id replaces an earlier one.
				if (data instanceof SeatData) {
					SeatData seatData = (SeatData) data;
					seatData.priceColorHt = new Hashtable<Long, SeatPrice>();
					for (SeatPrice price : seatData.seatPriceList) {
						seatData.priceColorHt.put(price.priceLevelId, price);
					}
				}
				// The message is handled on the Handler's thread; obj is the parsed data, e.g.
				// what 100 with a SeatState, or FAILED with null.
				handler.obtainMessage(data == null ? DMHttpConnection.FAILED : what, data).sendToTarget();
			}
		}).start();
	}
}
