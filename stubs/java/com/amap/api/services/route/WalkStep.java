// Stand-in for the Amap route search SDK's walking route step.
package com.amap.api.services.route;

public class WalkStep {

	private final String road;

	WalkStep(String road) {
		this.road = road;
	}

	public String getRoad() {
		return road;
	}
}
