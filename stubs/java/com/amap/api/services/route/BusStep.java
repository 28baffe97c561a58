// Stand-in for the Amap route search SDK's bus route step.
package com.amap.api.services.route;

public class BusStep {

	private final RouteBusLineItem busLine;

	BusStep(RouteBusLineItem busLine) {
		this.busLine = busLine;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
