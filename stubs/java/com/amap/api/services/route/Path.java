// Stand-in for the Amap route search SDK's path base: its length (metres) and time (seconds).
package com.amap.api.services.route;

public class Path {

	float distance;
	long duration;

	Path(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
