// Stand-in for the Amap 2D map SDK's marker: keeps its position and icon.
package com.amap.api.maps2d.model;

public class Marker {

	private final LatLng position;
	private BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
