// Stand-in for the Amap route search SDK's bus line of a step.
package com.amap.api.services.route;

public class RouteBusLineItem {

	private final String busLineName;
	private final float distance;

	RouteBusLineItem(String busLineName, float distance) {
		this.busLineName = busLineName;
		this.distance = distance;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public float getDistance() {
		return distance;
	}
}
