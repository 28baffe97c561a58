/*
 * Shows one saved route. It reads the route, the start and end points and two display strings from
 * the intent, marks both ends on a map centred on the start, and fills the line and time labels.
 * Each lifecycle call of the activity is forwarded to the MapView.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

/**
 * 路线详情：起点和终点标在地图上，显示所选路线（公交 1、驾车 2、步行 3）的线路、距离和用时。
 */
public class D_MapActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_map_activity);
		mMapView = (MapView) findViewById(R.id.route_map);
		// The map view must receive the saved state before getMap is used.
		mMapView.onCreate(savedInstanceState);
		AMap aMap = mMapView.getMap();

		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 1);
		// id 1 reads the bus extra, 2 the drive extra, and any other value the walk extra; a
		// missing id counts as 1. The time label shows getDuration()/60 by integer division, so
		// 754 gives 12.
		Path path = intent.getParcelableExtra(id == 1 ? "bus" : id == 2 ? "drive" : "walk");
		LatLonPoint startPoint = intent.getParcelableExtra("startPoint");
		LatLonPoint endPoint = intent.getParcelableExtra("endPoint");

		((TextView) findViewById(R.id.route_line)).setText(intent.getStringExtra("holder_line"));
		((TextView) findViewById(R.id.route_time)).setText(path.getDuration() / 60 + "分钟  "
				+ intent.getStringExtra("holder_distance"));

		LatLng start = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
		aMap.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_landmarks_press)));
		aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_landmarks_normal)));
		// Zoom level 14 centred on the start, with no tilt or bearing.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(start, 14, 0, 0)));

		findViewById(R.id.route_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeping pause, resume and destroy forwarded keeps the map view in step with the
		// activity.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
