// Stand-in for the Amap route search: no road data here; every route is the straight line between the two points,
// one step, its time from a fixed speed per mode (bus 18 km/h, car 36 km/h, foot 4.5 km/h). The answer comes later
// on the main thread, with code 0, or 24 (invalid parameter) when a point is missing.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {

	private static final int INVALID_PARAMETER = 24;
	private static final double EARTH_RADIUS = 6378137.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener l) {
		listener = l;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				float d = distance(query.fromAndTo);
				BusRouteResult result = d < 0 ? null : new BusRouteResult(Collections.singletonList(new BusPath(d,
						(long) (d / 5), Collections.singletonList(new BusStep(new RouteBusLineItem("直达线路(起点--终点)", d))))));
				listener.onBusRouteSearched(result, d < 0 ? INVALID_PARAMETER : 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				float d = distance(query.fromAndTo);
				DriveRouteResult result = d < 0 ? null : new DriveRouteResult(Collections.singletonList(
						new DrivePath(d, (long) (d / 10), Collections.singletonList(new DriveStep("直线")))));
				listener.onDriveRouteSearched(result, d < 0 ? INVALID_PARAMETER : 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				float d = distance(query.fromAndTo);
				WalkRouteResult result = d < 0 ? null : new WalkRouteResult(Collections.singletonList(
						new WalkPath(d, (long) (d / 1.25f), Collections.singletonList(new WalkStep("直线")))));
				listener.onWalkRouteSearched(result, d < 0 ? INVALID_PARAMETER : 0);
			}
		});
	}

	/** Great-circle distance in metres; -1 when a point is missing. */
	private static float distance(FromAndTo fromAndTo) {
		if (fromAndTo.from == null || fromAndTo.to == null) {
			return -1;
		}
		double lat1 = Math.toRadians(fromAndTo.from.getLatitude());
		double lat2 = Math.toRadians(fromAndTo.to.getLatitude());
		double dLng = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {

		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {

		final FromAndTo fromAndTo;

		/**
		 * Mode, city and night flag are ignored here, while the Amap SDK plans the bus route by
		 * them.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {

		final FromAndTo fromAndTo;

		/**
		 * Mode, waypoints, avoided areas and avoided road are ignored here, while the Amap SDK
		 * routes by them.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {

		final FromAndTo fromAndTo;

		/**
		 * The mode is ignored here, unlike in the Amap SDK.
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}
}
