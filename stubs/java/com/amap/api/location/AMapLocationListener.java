// Stand-in for the Amap location SDK's listener: a LocationListener that also takes Amap locations.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
