// Stand-in for the Amap route search SDK's driving route result: the paths found.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {

	private final List<DrivePath> paths;

	DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
