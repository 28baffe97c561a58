/*
 * Obtains a network-based location fix from the AMap SDK, stores it in ShareperfenceUtil and
 * reports it to an optional listener. It also offers a static great-circle distance helper.
 * initLocal starts the request with this object as the callback. The first non-null fix is saved,
 * then stopLocation tears the proxy down before the listener runs.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.text.DecimalFormat;

/**
 * 地图工具类
 * 
 * */
public class MapUtils implements AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;

	private String locationaddress;

	private String locationgname;

	private String locationadd;

	private Double locationLng;

	private Double locationLat;

	private AMapLocation mLocation;

	public LocaltionListener mLocaltionListener;

	private Handler mSendHandler = null;

	private Context context;

	public MapUtils(Context context) {
		this.context = context;
	}

	public MapUtils(Context context, LocaltionListener l) {
		this.context = context;
		mLocaltionListener = l;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		
		if (location != null) {
			mLocation = location;
			locationLat = location.getLatitude();
			locationLng = location.getLongitude();
			locationadd = location.getAddress();
			locationgname = location.getCity();
			// 定位失败时使用默认位置
			if (locationLat == 0 && locationLng == 0) {
				locationLat = 39.907325;
				locationLng = 116.391450;
				locationadd = "北京市天安门";
				locationgname = "北京市";
			}
			ShareperfenceUtil.setLocationLat(context,locationLat);
			ShareperfenceUtil.setLocationLng(context,locationLng);
			ShareperfenceUtil.setLocationAddress(context,locationadd);
			ShareperfenceUtil.setLocationName(context,locationgname);
			Log.i("aa","locationLat--"+locationLat + "locationLng~~" + locationLng);
			Log.i("aa","locationgname--"+locationgname + "locationadd~~" + locationadd);
			// The proxy is removed and destroyed here, so a new initLocal is needed for the next
			// fix.
			stopLocation();
			if(mLocaltionListener != null)
			{
				// The message is latitude and longitude joined by a comma, for example
				// 39.907325,116.39145 for the default.
				mLocaltionListener.onGetLocalSuccess(locationLat + "," + locationLng);
			}
		}
	}

	public void initLocal() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// GPS is turned off, so only the network provider is used.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 10, this);
	}

	public void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 计算两点间的距离，以公里为单位返回
	 */
	public static String getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = rad(lat_a);
		double radLat2 = rad(lat_b);
		double a = radLat1 - radLat2;
		double b = rad(lng_a) - rad(lng_b);
		// The haversine formula over the radian differences gives the central angle, and
		// multiplying by EARTH_RADIUS gives metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// The long division leaves whole metres. "#.0" drops the leading zero below one kilometre,
		// so 500 metres formats as .5 and gets a 0 prefix to give 0.5, while 1500 gives 1.5.
		s = Math.round(s * 10000) / 10000;
		DecimalFormat df = new DecimalFormat("#.0");
		String returnString = df.format(s / 1000);
		if (s < 1000) {
			returnString = "0" + returnString;
		}

		return returnString;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	private static double mLat;
	private static double mLng;

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public interface LocaltionListener {
		void onGetLocalSuccess(String message);

	}

}
