// Stand-in for the Amap location SDK's location client: no positioning here; each request delivers one location
// taken from a setting (system properties amap.lat, amap.lng, amap.city, amap.address; Beijing by default).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** The location the setting names. */
	public static AMapLocation settingLocation() {
		return new AMapLocation("lbs", Double.parseDouble(System.getProperty("amap.lat", "39.908860")),
				Double.parseDouble(System.getProperty("amap.lng", "116.397390")),
				System.getProperty("amap.city", "北京市"), System.getProperty("amap.address", "北京市东城区东长安街"));
	}

	public void setGpsEnable(boolean enable) {
	}

	/** One location, delivered later on the main thread unless the listener is removed first. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener l) {
		listener = l;
		handler.post(new Runnable() {
			@Override
			public void run() {
				AMapLocationListener target = listener;
				listener = null;
				if (target != null) {
					target.onLocationChanged(settingLocation());
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener l) {
		if (listener == l) {
			listener = null;
		}
	}

	public void destroy() {
		listener = null;
	}
}
