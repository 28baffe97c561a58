/*
 * Plans bus, driving or walking routes to a destination passed in the launching intent, using the
 * AMap route search service, and lists the candidate paths. onCreate reads the destination and
 * starting mode, then setLocal asks for a location fix; onLocationChanged stores it as startPoint
 * and starts the search for routeMode, and a tab click or a place picked in D_ChooseSite starts a
 * new one. Each search is asynchronous, and the matching callback fills pathList, pathList1 or
 * pathList2 and installs a fresh MyAdapter for that mode. Tapping a row opens D_MapActivity with
 * both points and the chosen path. Two numberings coexist: routeMode and setColor use 0 bus, 1
 * drive, 2 walk, while routeType and MyAdapter use 1, 2, 3.
 */
package cn.ixtanix.tdplay.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.MyScrollView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class D_Movie_map extends BaseActivity implements
		RouteSearch.OnRouteSearchListener, View.OnClickListener, AMapLocationListener {
	/**
	 * Replaced by a new instance on every successful search.
	 */
	MyAdapter adapter;
	private TextView startTextView ;
	private TextView endTextView ;
	private LinearLayout busButton ;
	private LinearLayout drivingButton ;
	private LinearLayout walkButton ;
	private LocationManagerProxy mLocationManagerProxy;
	private ListView listView;
	private PullDownView pullDownView;
	PullDownView pullRefreshLayout;
	public MyScrollView my_scrollview;
	private ProgressDialog progDialog = null;// 搜索结果dialog
	private int busMode = 0;// 公交默认模式
	private int drivingMode = 0;// 驾车默认模式
	private int walkMode = 0;// 步行默认模式
	private String cityName ;// 目前所在城市。
	private RouteSearch routeSearch;
	/**
	 * Paths of the last successful bus (pathList), drive (pathList1) and walk (pathList2) search;
	 * list rows index into the one that matches the shown adapter's routeType.
	 */
	List<BusPath> pathList;
	List<DrivePath> pathList1;
	List<WalkPath> pathList2;
	private TextView today_text;
	private TextView tomorrow_text;
	private TextView third_text;
	/**
	 * Mode of the next search, 1 bus, 2 drive, 3 walk; the mode helpers set it before
	 * searchRouteResult reads it, and each new MyAdapter copies it.
	 */
	private int routeType = 1;
	/**
	 * lat and lng hold the last location fix; lat1 and lng1 are the destination taken from the
	 * intent.
	 */
	private double lat;
	private double lat1;
	private double lng;
	private double lng1;
	private PoiSearch.Query startSearchQuery ;

	// 起点和终点经纬度
	private LatLonPoint startPoint = null;
	/**
	 * endPoint is fixed in onCreate; startPoint stays null until a location fix arrives or a place
	 * is picked.
	 */
	private LatLonPoint endPoint = null;
	int routeMode = 0;
	private Boolean isRequse = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_movie_locat_main, LAYOUT_TYPE_HEADER);
		setTitle("路径规划");
		today_text = (TextView) findViewById(R.id.movie_project_head_today);
		tomorrow_text = (TextView) findViewById(R.id.movie_project_head_tomorrow);
		third_text = (TextView) findViewById(R.id.movie_project_head_third);
		autotextview_roadsearch_start1 = (LinearLayout) findViewById(R.id.autotextview_roadsearch_start1);
		autotextview_roadsearch_start1.setOnClickListener(this);
		// pullRefreshLayout must be looked up before init, which sets its refresh listener; it is
		// the view shown in place of the list when a search finds no path.
		pullRefreshLayout = (PullDownView) findViewById(R.id.pull_refresh_layout);
		my_scrollview = (MyScrollView) pullRefreshLayout
				.findViewById(R.id.my_scrollview);
		// The launching intent must carry extras "lat" and "lng"; they set the destination for
		// every search on this screen.
		lat1 = getIntent().getExtras().getDouble("lat");
		lng1 = getIntent().getExtras().getDouble("lng");
		cityName = ShareperfenceUtil.getCity().name;
		endPoint = new LatLonPoint(lat1,lng1);
		// init must run before setColor, which needs the three tab views, and before setLocal,
		// whose callback searches through routeSearch and fills the list.
		init();
		// With no "id" extra the mode is 0, so bus is searched first.
		routeMode = getIntent().getIntExtra("id", 0);
		setColor(routeMode);
		setLocal();
		
	}
	LinearLayout autotextview_roadsearch_start1;
	/**
	 * Creates the route search client with this activity as its listener, makes the three empty
	 * path lists, binds the views and wires the row click.
	 */
	private void init() {
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		pathList = new ArrayList<BusPath>();
		pathList1 = new ArrayList<DrivePath>();
		pathList2 = new ArrayList<WalkPath>();

		startTextView = (TextView) findViewById(R.id.autotextview_roadsearch_start);
		startTextView.setOnClickListener(this);
		endTextView = (TextView) findViewById(R.id.autotextview_roadsearch_goals);
		endTextView.setText(getIntent().getStringExtra("cinemaName"));
		
		
		
		//tabbuton
		busButton = (LinearLayout) findViewById(R.id.imagebtn_roadsearch_tab_transit);
		busButton.setOnClickListener(this);
		drivingButton = (LinearLayout) findViewById(R.id.imagebtn_roadsearch_tab_driving);
		drivingButton.setOnClickListener(this);
		walkButton = (LinearLayout) findViewById(R.id.imagebtn_roadsearch_tab_walk);
		walkButton.setOnClickListener(this);
		pullDownView =  (PullDownView) findViewById(R.id.pull_down_view11);
		listView = (ListView) pullDownView.findViewById(R.id.pull_down_listview);
		// Both refresh listeners are empty, so pulling either view starts no new search.
		pullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				
			}
		});
		pullRefreshLayout.setOnRefreshListener(new PullDownView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				
			}
		});
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
					long arg3) {
				// The line and distance texts built by MyAdapter.getView are read back from the
				// row and passed on, so the next screen shows the same summary.
				TextView holder_line = (TextView) view.findViewById(R.id.textView1);
				TextView holder_distance = (TextView) view.findViewById(R.id.textView3);
				Intent i = new Intent(D_Movie_map.this, D_MapActivity.class);
				Bundle mBundle = new Bundle();
				// 开始终点坐标
				mBundle.putParcelable("startPoint", startPoint);
				mBundle.putParcelable("endPoint", endPoint);
				// 公交
				if(((MyAdapter)listView.getAdapter()).routeType == 1){
					mBundle.putParcelable("bus", pathList.get(arg2));
					
				}
				// 驾车
				if(((MyAdapter)listView.getAdapter()).routeType == 2){
					mBundle.putParcelable("drive", pathList1.get(arg2));
				}
				// 步行
				if(((MyAdapter)listView.getAdapter()).routeType == 3){
					mBundle.putParcelable("walk", pathList2.get(arg2));
				}
				// The mode of the list's own adapter (1 bus, 2 drive, 3 walk), matching the key above.
				i.putExtra("id", ((MyAdapter)listView.getAdapter()).routeType);
				i.putExtras(mBundle);
				i.putExtra("holder_line", holder_line.getText().toString());
				i.putExtra("holder_distance", holder_distance.getText().toString());
				startActivity(i);
			}
		});
	}

	/**
	 * Each mode helper sets routeType and that mode's query option before searching, because
	 * searchRouteResult reads both; the dialog opened after the asynchronous call is closed in the
	 * callback.
	 */
	private void busRoute() {
		routeType = 1;
		busMode = 0;
		searchRoute();
		startProgressDialog();
	}

	private void drivingRoute() {
		routeType = 2;
		drivingMode = 1;
		searchRoute();
		startProgressDialog();
	}
	private void walkRoute() {
		routeType = 3;
		walkMode = 1;
		searchRoute();
		startProgressDialog();
	}
	public void searchRoute() {
		searchRouteResult(startPoint, endPoint);
		isRequse = true;
	}

	/**
	 * Builds one query for the current routeType and sends it asynchronously; results arrive in
	 * the callback of the same mode. The bus query also needs cityName, and a routeType outside 1
	 * to 3 sends nothing.
	 */
	public void searchRouteResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
					busMode, cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			System.out.println(cityName +"==="+startPoint +"===="+endPoint);
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
					drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// rCode 0 means success. The progress dialog is stopped on any code.
		stopProgressDialog();
		// With at least one path the list is shown and the empty view hidden, and with none the
		// reverse; a non-zero code leaves both views as they were.
		if (rCode == 0) {

			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				pullDownView.setVisibility(View.VISIBLE);
				pullRefreshLayout.setVisibility(View.GONE);
				pathList.clear();
				pathList.addAll(result.getPaths());
				// A new adapter per result keeps its own routeType, so a row tap indexes the list
				// being shown even after another tab click has changed routeType.
				adapter = new MyAdapter(routeType);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				isRequse = false;
			} else {
				pullRefreshLayout.setVisibility(View.VISIBLE);
				pullDownView.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Same handling as the bus callback, filling pathList1.
		stopProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				pullDownView.setVisibility(View.VISIBLE);
				pullRefreshLayout.setVisibility(View.GONE);
				pathList1.clear();
				pathList1.addAll(result.getPaths());
				adapter = new MyAdapter(routeType);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				isRequse = false;
			}else{
				pullRefreshLayout.setVisibility(View.VISIBLE);
				pullDownView.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same handling as the bus callback, filling pathList2.
		stopProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				pullDownView.setVisibility(View.VISIBLE);
				pullRefreshLayout.setVisibility(View.GONE);
				pathList2.clear();
				pathList2.addAll(result.getPaths());
				adapter = new MyAdapter(routeType);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				isRequse = false;
			}else{

				pullRefreshLayout.setVisibility(View.VISIBLE);
				pullDownView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its highlight and routeMode in the 0/1/2 scheme, and the helper searches
		// from the current startPoint without asking for a new location fix.
		super.onClick(v);
		switch (v.getId()) {
		// 点击公交按钮
		case R.id.imagebtn_roadsearch_tab_transit:
			setColor(0);
			routeMode = 0;
			busRoute();
			break;
		// 点击驾车按钮
		case R.id.imagebtn_roadsearch_tab_driving:
			setColor(1);
			routeMode = 1;
			drivingRoute();
			break;
		// 点击步行按钮
		case R.id.imagebtn_roadsearch_tab_walk:
			setColor(2);
			routeMode = 2;
			walkRoute();
			break;

		// 选择起点
		case R.id.autotextview_roadsearch_start1:
			Intent intent = new Intent(D_Movie_map.this,D_ChooseSite.class);
			startActivityForResult(intent, 100);
			break;	
			// 选择起点
		case R.id.autotextview_roadsearch_start:
			Intent intent1 = new Intent(D_Movie_map.this,D_ChooseSite.class);
			startActivityForResult(intent1, 100);
			break;		
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 for request 100 is handled. "mm" 0 makes the picked place's point
		// the start and searches the current routeType at once; "mm" 1 asks for a new fix, and
		// onLocationChanged then searches for routeMode. Other values do nothing.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			Bundle bundle = data.getExtras();
			int mm = bundle.getInt("mm");
			PoiItem poiItems;
			if( mm == 0){
				poiItems = bundle.getParcelable("poiItems");
				startPoint = poiItems.getLatLonPoint();
				startTextView.setText(poiItems.getTitle());
				startProgressDialog();
				searchRoute();
			}
			if( mm == 1){
				setLocal();
				startTextView.setText("我的位置");
			}
			
		}
	}
	/**
	 * Gets the location proxy, turns GPS off and requests data from the "lbs" provider with this
	 * activity as listener; results come to onLocationChanged(AMapLocation).
	 */
	public void setLocal(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		//获取城市位置
		mLocationManagerProxy.setGpsEnable (false);

		mLocationManagerProxy.requestLocationData("lbs", -1, 10, this);
	}
	/**
	 * The plain Location callbacks of the listener interface are empty; only the AMapLocation
	 * overload acts.
	 */
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only when the error code of getAMapException is 0.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			lat = amapLocation.getLatitude();
			lng = amapLocation.getLongitude();
			startPoint = new LatLonPoint(lat,lng);
		}
		// routeMode holds the mode from the intent's "id" or the last tab clicked, with the same 0/1/2
		// scheme as setColor. The
		// search runs even when the fix failed, and startPoint then keeps its earlier value.
		if(routeMode == 0){
			busRoute();
		}
		if(routeMode == 1){
			drivingRoute();
		}
		if(routeMode == 2){
			walkRoute();
		}
	}
	@Override
	protected void onPause() {
		// Stops and destroys the location proxy on every pause, including when D_ChooseSite or
		// D_MapActivity opens; setLocal makes a new one when a fix is needed again.
		super.onPause();
		// 停止定位
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}
	//时间（参数单位为秒）
	public void getTime(TextView text,long l){
		// Converts a duration in seconds into days, hours and minutes, e.g. 90061 s gives
		// 1天1小时1分钟. Leading zero units are left out, and under 60 seconds the text is 0分钟.
		long day = l / 86400;
		long hour = (l - day * 86400) / 3600;
		long min = (l - day * 86400 - hour * 3600) / 60;
		if(day > 0){
			text.setText(day+"天"+hour+"小时"+min+"分钟");
		}else if(hour > 0){
			text.setText(hour+"小时"+min+"分钟");
		}else{
			text.setText(min+"分钟");
		}
		
	}
	//距离
	public float getDistance(float a){
		// Divides by 1000 and rounds half up to two decimals, which callers show as kilometres;
		// e.g. 1500 gives 1.5.
		BigDecimal distance =new BigDecimal(a / 1000.0F);		  
		distance = distance.setScale(2, BigDecimal.ROUND_HALF_UP); 
		return distance.floatValue();
	}
	//设置颜色
	public void setColor(int id){
		// Highlights the bus tab for 0, driving for 1 or walk for 2 and sets the other two to
		// white; any other id changes nothing.
		if(id == 0){
			busButton.setBackgroundResource(R.drawable.shape_three_choose_press);
			walkButton.setBackgroundColor(Color.WHITE);
			drivingButton.setBackgroundColor(Color.WHITE);
		}
		if(id == 1){
			busButton.setBackgroundColor(Color.WHITE);
			walkButton.setBackgroundColor(Color.WHITE);
			drivingButton.setBackgroundResource(R.drawable.shape_three_choose_press);
		}
		if(id == 2){
			busButton.setBackgroundColor(Color.WHITE);
			walkButton.setBackgroundResource(R.drawable.shape_three_choose_press);
			drivingButton.setBackgroundColor(Color.WHITE);
		}
		
	}
	/**
	 * Shows the paths of the one mode given at construction; getItem and getItemId both return the
	 * position, so callers index the path list themselves.
	 */
	class MyAdapter extends BaseAdapter{
		int routeType;
		int count ;
		public MyAdapter(int routeType){
			this.routeType = routeType;
		}
		@Override
		public int getCount() {
			// count stays 0 for a mode outside 1 to 3, leaving the list empty.
			if(routeType==1){
				count = pathList.size();
			}
			if(routeType==2){
				count = pathList1.size();
			}
			if(routeType==3){
				count = pathList2.size();
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View row = arg1;
			ViewHolder holder = null;
			
			// New rows are inflated once and keep their three text views in a ViewHolder tag,
			// which recycled rows reuse.
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(D_Movie_map.this);
				row = inflater.inflate(R.layout.map_item, null);
				holder = new ViewHolder();
				holder.line = (TextView) row.findViewById(R.id.textView1);
				holder.time = (TextView) row.findViewById(R.id.textView2);
				holder.distance = (TextView) row.findViewById(R.id.textView3);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			String llString = "";
			float ddString = 0;
			//公交
			if(routeType==1){
				// The bus summary joins, with "-", the line name of each step that has a bus line,
				// cut before its first "(", and sums only those lines' distances, so walking parts
				// are not counted.
				BusPath pathListBus = pathList.get(position);
				List<BusStep> busStep = pathListBus.getSteps();
				for (int i = 0; i < busStep.size(); i++) {
					if (busStep.get(i).getBusLine() != null) {
						RouteBusLineItem busLine = busStep.get(i).getBusLine();
						//路线
						llString += busLine.getBusLineName().substring(0,
								busLine.getBusLineName().contains("(") ? busLine.getBusLineName().indexOf("(") : busLine.getBusLineName().length()) + "-";
						//距离
						ddString += busLine.getDistance();
					}
				}
				//时间
				getTime(holder.time, pathListBus.getDuration());

				//距离
				holder.distance.setText(getDistance(ddString)+"公里");
				// The trailing "-" is dropped; with no bus line the text is empty.
				holder.line.setText(llString.length() > 0 ? llString.substring(0,llString.length()-1) : "");
			}
			//驾车
			if(routeType==2){
				DrivePath pathListDrive = pathList1.get(position);
				List<DriveStep> driveStep = pathListDrive.getSteps();
				// With three or more steps, non-empty road names are taken from the start; each
				// empty name raises bl by one so the loop looks one step further, but names are
				// added only while bl does not exceed the step count. E.g. roads "", "A", "B", "C"
				// make bl 4 and give "A-B-C". With fewer steps every non-empty name is used.
				if (driveStep.size() >= 3) {
					int bl = 3;
					for (int k = 0; k < bl; k++) {
						if (bl <= driveStep.size()) {
							if (!"".equals(driveStep.get(k).getRoad())) {
								llString += driveStep.get(k).getRoad() + "-";
							} else {
								bl += 1;
							}
						}
					}

				} else {
					for (int k = 0; k < driveStep.size(); k++) {
						if (!"".equals(driveStep.get(k).getRoad())) {
							llString += driveStep.get(k).getRoad() + "-";
						}
					}

				}
				//时间
				getTime(holder.time, pathListDrive.getDuration());

				//距离
				holder.distance.setText(getDistance(pathListDrive.getDistance())+"公里");
				holder.line.setText(llString.length() > 0 ? llString.substring(0,llString.length()-1) : "");
			}
			//步行
			if(routeType==3){
				WalkPath pathListWalk = pathList2.get(position);
				List<WalkStep> walkStep = pathListWalk.getSteps();
				// Same road-name selection as the driving branch, over walk steps.
				if (walkStep.size() >= 3) {
					int bl = 3;
					for (int k = 0; k < bl; k++) {
						if (bl <= walkStep.size()) {
							if (!"".equals(walkStep.get(k).getRoad())) {
								llString += walkStep.get(k).getRoad() + "-";
							} else {
								bl += 1;
							}
						}
					}

				} else {
					for (int k = 0; k < walkStep.size(); k++) {
						if (!"".equals(walkStep.get(k).getRoad())) {
							llString += walkStep.get(k).getRoad() + "-";
						}
					}
				}
				//时间
				getTime(holder.time, pathListWalk.getDuration());
				//距离
				holder.distance.setText(getDistance(pathListWalk.getDistance())+"公里");
				holder.line.setText(llString.length() > 0 ? llString.substring(0,llString.length()-1) : "");
			}
			return row;
		}
		class ViewHolder {
			TextView line;
			TextView time;
			TextView distance;
		}
	}
	/**
	 * Dismissing the progress dialog does nothing, so a pending search's callback still updates
	 * the list.
	 */
	@Override
	public void onProgressDialogDismiss(DialogInterface arg0) {
		
	}
	/**
	 * A header click with tag 4 closes this screen; other tags are ignored.
	 */
	@Override
	public void dealHeaderClick(int tag) {
		if(tag==4){
			finish();
		}
	}
}
