// Stand-in for the Amap route search SDK's bus route result: the paths found.
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {

	private final List<BusPath> paths;

	BusRouteResult(List<BusPath> paths) {
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
