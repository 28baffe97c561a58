// Stand-in for the Amap place (POI) search: no map data here; a keyword finds one place of that name at the
// location the setting names (see LocationManagerProxy), an empty keyword none. The answer comes later on the
// main thread, with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener l) {
		listener = l;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
				if (!TextUtils.isEmpty(query.keyword)) {
					AMapLocation here = LocationManagerProxy.settingLocation();
					pois.add(new PoiItem(new LatLonPoint(here.getLatitude(), here.getLongitude()), query.keyword));
				}
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, pois), 0);
				}
			}
		});
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {

		final String keyword;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
		}

		public void setPageNum(int pageNum) {
		}

		public void setPageSize(int pageSize) {
		}
	}
}
