// Stand-in for the Amap 2D map SDK's map controls: the stand-in map draws no controls.
package com.amap.api.maps2d;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
