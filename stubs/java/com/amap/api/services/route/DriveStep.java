// Stand-in for the Amap route search SDK's driving route step.
package com.amap.api.services.route;

public class DriveStep {

	private final String road;

	DriveStep(String road) {
		this.road = road;
	}

	public String getRoad() {
		return road;
	}
}
