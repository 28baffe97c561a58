// Stand-in for the Amap 2D map SDK's marker icon: only the drawable resource it names.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
