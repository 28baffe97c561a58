// Stand-in for the Amap location SDK's location: an android.location.Location with city and address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final String city;
	private final String address;

	public AMapLocation(String provider, double latitude, double longitude, String city, String address) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		this.city = city;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * In this stub the error code is always 0, whatever the location, whereas the SDK's object
	 * carries the error its locating hit.
	 */
	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
