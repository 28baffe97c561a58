/*
 * Shows nearby venues as markers on an AMap 2D map centred on the device location, filters them
 * through a two-level category picker, and slides up a list of a venue's projects when its marker
 * is tapped. onCreate binds views, builds the parsers and adapters, and then calls setLocal, which
 * makes the activity the map's location source. The first location fix starts the nearby-venue
 * request (connectNet) and the category request (connectNet2). Each request gets a MyHttpCallBack
 * whose type (0 venues, 1 projects, 2 categories) selects which setNetData method copies its
 * parser's result into shared fields. Click listeners and the adapters share the selection fields,
 * subList, hashMap and hashMap1.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ToolsForImage;
import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.Category_sub;
import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.model.Project;
import cn.ixtanix.tdplay.model.VenueDoc;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.MapCategoryParser;
import cn.ixtanix.tdplay.parser.NearVenueListParser;
import cn.ixtanix.tdplay.parser.VenueProjectParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.ScreenInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapTodayActivity extends BaseActivity implements BaseWay, AMapLocationListener, LocationSource {

    private TextView category;
    private BaseActivity activity = null;
    private MapView mMapView;
    private ImageView locationbutton;
    private ImageView locationbutton1;
    private AMap aMap;
    /**
     * Fallback coordinates used until a fix arrives, and restored when a fix reports exactly 0,0;
     * connectNet sends them as the "latlng" parameter.
     */
    private Double locationLat = 39.907325;// 纬度
    private Double locationLng = 116.39145;// 经度
    private MyHttpCallBack myHttpCallBack;
    private NearVenueListParser nearVenueListParser;
    private UiSettings mUiSettings;
    private LinearLayout locationview;
    /**
     * Category id sent with the nearby-venue request; "0" matches the single "全部" entry built by
     * getAllCateageRight, so the first request is unfiltered.
     */
    private String cateid = "0";
    /**
     * Maps each marker drawn by showPopIcon back to its venue, so a marker tap can find the venue
     * id; cleared and refilled on every redraw.
     */
    private HashMap<Marker, VenueDoc> hashMap;
    /**
     * One options object reused for every marker; showPopIcon resets its position and icon on each
     * loop pass before addMarker.
     */
    private MarkerOptions markerOption;
    /**
     * Lets only the first location callback trigger the venue and category requests.
     */
    private boolean isFirstLocation = true;
    /**
     * Callback of the latest venue or project request, replaced by a new instance on each
     * connectNet or connectNet1 call.
     */
    private MyHttpCallBack mMyHttpCallBack;
    private VenueProjectParser mVenueProjectParser;
    private LayoutInflater inflater;
    private ListView projectList;
    private TextView venueName;
    private LinearLayout venueLayout;
    /**
     * Projects of the tapped venue; setNetData1 replaces the whole list, and MyAdapter and the
     * project click read this field directly.
     */
    private List<Project> mList;
    private Project mProject;
    private MyAdapter0 adapterLeft;
    private MyAdapter1 adapterRight;
    private List<VenueDoc> hotspots;
    /**
     * Used both as the loop variable in showPopIcon and as the venue of the last tapped marker.
     */
    private VenueDoc model;
    private VenueDoc mVenue;
    private String venid;
    private MyAdapter adapter;
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private ListView listViewLeft;
    private ListView listViewRight;
    private LinearLayout map_category;
    private ImageView map_back_button;
    private TextView category_top;
    private TextView category_below;
    /**
     * True while the category panel is open; every header toggle and a right-list pick flip it so
     * the next toggle does the opposite.
     */
    private boolean ifVisiable;
    private MapCategoryParser parser;
    /**
     * Top-level categories; the left list puts a "全部" row first, so left row n shows allList[n-1].
     */
    private List<MapCategoryItem> allList;
    private LinearLayout map_packup_button;
    private LinearLayout location_line;
    private LinearLayout category_line;
    /**
     * True while the venue panel is slid in; a map tap slides it out only when set.
     */
    private boolean isShow = false;
    /**
     * Holds at most one entry, always under key 1: the marker currently drawn with the pressed
     * icon.
     */
    private HashMap<Integer, Marker> hashMap1;
    private Animation anim;
    private Animation anim1;
    /**
     * Rows of the right list; MyAdapter1.setData can swap in a different list object, and later
     * clear/addAll calls then act on that object.
     */
    private List<Category_sub> subList;
    /**
     * selectedLeft is the open left row; selectedRight is the last picked right row;
     * selectedLeftForRight is the left row that was open at that pick, so the check mark only
     * shows while that same left row is open again.
     */
    private int selectedLeft = 0;
    private int selectedRight = 0;
    private int selectedLeftForRight = 0;
    /**
     * While true, the right adapter marks the first row it draws and then clears this flag;
     * setNetData2 also reads it to decide the initial right list.
     */
    private boolean isfirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_today_activity);
        // findView must run before mMapView.onCreate because it assigns mMapView; getBaseData must
        // precede init (which binds the project adapter) and setListener (which uses anim1).
        findView();
        // The MapView needs every lifecycle call forwarded, which the overrides below do for
        // resume, pause, saved state and destroy.
        mMapView.onCreate(savedInstanceState);
        getBaseData();
        init();
        mUiSettings.setMyLocationButtonEnabled(false);
        // setLocal relies on aMap and mUiSettings, so it has to follow init.
        setLocal();
        setListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops location updates and destroys the location manager whenever the screen leaves the
        // foreground; a later activate builds a new manager.
        deactivate();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void dealHeaderClick(int headerItem) {
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface arg0) {
    }

    @Override
    public void findView() {
        locationbutton = (ImageView) findViewById(R.id.locationbutton);
        locationbutton1 = (ImageView) findViewById(R.id.locationbutton1);
        mMapView = (MapView) findViewById(R.id.map);
        category = (TextView) findViewById(R.id.category);
        locationview = (LinearLayout) findViewById(R.id.locationview);
        venueLayout = (LinearLayout) findViewById(R.id.map_venue_list);
        projectList = (ListView) findViewById(R.id.venue_list);
        venueName = (TextView) findViewById(R.id.map_venue_name);
        listViewLeft = (ListView) findViewById(R.id.category_left);
        listViewRight = (ListView) findViewById(R.id.category_right);
        map_category = (LinearLayout) findViewById(R.id.map_category);
        map_back_button = (ImageView) findViewById(R.id.map_back_button);
        category_top = (TextView) findViewById(R.id.category_top);
        category_below = (TextView) findViewById(R.id.category_below);
        map_packup_button = (LinearLayout) findViewById(R.id.map_packup_button);
        location_line = (LinearLayout) findViewById(R.id.location_line);
        category_line = (LinearLayout) findViewById(R.id.category_line);
    }

    @Override
    public void getBaseData() {
        // The activity is kept as the Context for inflating rows, HTTP calls, animations and
        // intents.
        activity = this;
        inflater = LayoutInflater.from(activity);
        nearVenueListParser = new NearVenueListParser();
        hashMap = new HashMap<Marker, VenueDoc>();
        hashMap1 = new HashMap<Integer, Marker>();
        markerOption = new MarkerOptions();
        mVenueProjectParser = new VenueProjectParser();
        mList = new ArrayList<Project>();
        adapter = new MyAdapter();
        parser = new MapCategoryParser();
        allList = new ArrayList<MapCategoryItem>();
        subList = new ArrayList<Category_sub>();
        adapterLeft = new MyAdapter0();
        adapterRight = new MyAdapter1();
        // The category callback is created once with type 2, while the venue and project callbacks
        // are recreated per request.
        myHttpCallBack = new MyHttpCallBack(2);

        // anim slides the venue panel in on a marker tap; anim1 slides it out, and its end
        // listener hides venueLayout.
        anim = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in1);
        anim1 = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out1);
    }

    @Override
    public void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // UiSettings comes from the map, so aMap must be obtained first.
        mUiSettings = aMap.getUiSettings();

        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        projectList.setAdapter(adapter);
    }

    @Override
    public void setListener() {

        map_back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });


        // The category bar, the pack-up button and both category labels all toggle the panel in
        // the same way; opening it refreshes both adapters so the row highlights are redrawn from
        // the selection fields.
        category_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ifVisiable) {
                    map_category.setVisibility(View.VISIBLE);
                    adapterLeft.notifyDataSetChanged();
                    adapterRight.notifyDataSetChanged();
                } else {
                    // 收起
                    map_category.setVisibility(View.GONE);
                }
                // Flipping after the branch keeps the flag matched to the visibility just set.
                ifVisiable = !ifVisiable;
            }
        });

        map_packup_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!ifVisiable) {
                    map_category.setVisibility(View.VISIBLE);
                    adapterLeft.notifyDataSetChanged();
                    adapterRight.notifyDataSetChanged();
                } else {
                    map_category.setVisibility(View.GONE);
                }
                ifVisiable = !ifVisiable;
            }
        });

        category_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!ifVisiable) {
                    map_category.setVisibility(View.VISIBLE);
                    adapterLeft.notifyDataSetChanged();
                    adapterRight.notifyDataSetChanged();
                } else {
                    map_category.setVisibility(View.GONE);
                }
                ifVisiable = !ifVisiable;
            }
        });


        category_below.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!ifVisiable) {
                    map_category.setVisibility(View.VISIBLE);
                    adapterLeft.notifyDataSetChanged();
                    adapterRight.notifyDataSetChanged();
                } else {
                    map_category.setVisibility(View.GONE);
                }
                ifVisiable = !ifVisiable;
            }
        });


        // The animations run on location_line; venueLayout stays visible until the slide-out
        // animation ends, and only then is it set to GONE.
        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                venueLayout.setVisibility(View.GONE);
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {

                // A tap on empty map restores the highlighted marker's normal icon and forgets it.
                if (hashMap1.size() != 0) {
                    (hashMap1.get(1)).setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_landmarks_normal));
                    hashMap1.clear();
                }
                // Guarded by isShow so repeated map taps do not replay the slide-out on a panel
                // already hidden.
                if (isShow) {
                    venueLayout.clearAnimation();
                    location_line.startAnimation(anim1);
                    isShow = false;
                }
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // When another marker was highlighted, its icon is reset; tapping the same marker
                // again keeps the pressed icon, because it is put back right after the clear.
                if (hashMap1.size() != 0) {
                    // 点击了另一个标记时恢复上一个标记的图标
                    if (!hashMap1.get(1).equals(marker)) {
                        (hashMap1.get(1)).setIcon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_landmarks_normal));
                    }
                    hashMap1.clear();

                }
                // Clearing before the put keeps hashMap1 at a single entry under key 1.
                hashMap1.put(1, marker);
                marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_landmarks_press));

                // A marker with no venue entry gives null, so no request is sent and the panel
                // stays as it is.
                model = hashMap.get(marker);
                if (model != null) {
                    // Appending "" turns the venue id into the String that connectNet1 sends as
                    // "venid".
                    venid = model.id + "";
                    connectNet1();

                    venueLayout.clearAnimation();
                    location_line.startAnimation(anim);
                    venueLayout.setVisibility(View.VISIBLE);

                    isShow = true;
                }


                // Returning false leaves the event unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }

        });

        // Both location buttons restart positioning; isFirstLocation is already false after the
        // first fix, so this only recentres the camera and updates the coordinates, with no new
        // venue request.
        locationbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mUiSettings.setMyLocationButtonEnabled(false);
                setLocal();
            }
        });

        locationbutton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mUiSettings.setMyLocationButtonEnabled(false);
                setLocal();
            }
        });


        listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {


                // The tapped row is coloured at once, but the notify calls below redraw every row
                // from selectedLeft anyway.
                TextView tv_category_one = (TextView) arg1.findViewById(R.id.tv_category_one);
                tv_category_one.setTextColor(Color.RED);
                arg1.setBackgroundColor(Color.parseColor("#f2f2f2"));
                selectedLeft = arg2;
                // Row 0 swaps in a fresh one-item "全部" list; any other row copies its category's
                // children, e.g. row 3 uses allList.get(2).submodel.
                if (arg2 == 0) {
                    adapterRight.setData(getAllCateageRight());
                } else {

                    // 改变右侧的listView
                    subList.clear();
                    subList.addAll(allList.get(arg2 - 1).submodel);
                }
                adapterLeft.notifyDataSetChanged();
                adapterRight.notifyDataSetChanged();
            }

        });

        listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Picking a child stores its id in cateid, shows its name in the header, closes
                // the panel and flips ifVisiable to match, then requests venues again at the
                // current coordinates.
                ImageView iv_category_two = (ImageView) arg1.findViewById(R.id.iv_category_two);
                iv_category_two.setVisibility(View.VISIBLE);

                selectedRight = arg2;
                // Recording the open left row lets MyAdapter1 show the check mark only under that
                // same parent later.
                selectedLeftForRight = selectedLeft;
                cateid = subList.get(arg2).id;

                category.setText(subList.get(arg2).name);
                map_category.setVisibility(View.GONE);
                ifVisiable = !ifVisiable;
                connectNet();

            }
        });

        projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                Intent intent = new Intent(activity,
                        ProjectContentActivity.class);
                // The project id is passed as a String extra named "id".
                intent.putExtra("id", mList.get(arg2).id + "");
                startActivity(intent);

            }
        });
    }

    /**
     * Returns a new list on each call holding one entry, name "全部" and id "0", which the right
     * list shows for left row 0.
     */
    public ArrayList<Category_sub> getAllCateageRight() {
        ArrayList<Category_sub> submodel = new ArrayList<>();
        Category_sub sub = new Category_sub();
        sub.name = "全部";
        sub.id = "0";
        submodel.add(sub);
        return submodel;
    }

    @Override
    public void connectNet() {

        // A new type-0 callback per call routes the result to setNetData.
        mMyHttpCallBack = new MyHttpCallBack(0);
        HashMap<String, String> map = new HashMap<String, String>();
        // Coordinates are joined as "lat,lng", e.g. "39.907325,116.39145" before any fix.
        map.put("latlng", locationLat + "" + "," + locationLng + "");
        map.put("d", "5");
        map.put("cateid", cateid);
        DamaiHttpTodayUtil.getNearbyVenuesData(activity, map,
                nearVenueListParser, mMyHttpCallBack);
    }

    /**
     * Uses the venid set by the last marker tap; the type-1 callback routes the result to
     * setNetData1.
     */
    public void connectNet1() {
        mMyHttpCallBack = new MyHttpCallBack(1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("venid", venid);
        DamaiHttpTodayUtil.getVenuesProjectData(activity, map,
                mVenueProjectParser, mMyHttpCallBack);
    }

    /**
     * Reuses the shared type-2 callback, so the result goes to setNetData2.
     */
    public void connectNet2() {


        DamaiHttpTodayUtil
                .getMapCategoryData(activity, parser, myHttpCallBack);
    }

    @Override
    public void setNetData() {
        // When the parser holds no result, the existing markers are left in place.
        if (nearVenueListParser.nearVenueResult != null) {
            hotspots = nearVenueListParser.nearVenueResult.data;

            showPopIcon();
        }
    }

    /**
     * 设置场馆列表里面的数据
     */
    public void setNetData1() {

        // When the parser holds no result, the panel keeps showing the previous venue's data.
        if (mVenueProjectParser.mVenueProjectResult != null) {

            mVenue = mVenueProjectParser.mVenueProjectResult.data.venue;
            mList = mVenueProjectParser.mVenueProjectResult.data.docs;

            // The header shows the venue's addr field.
            venueName.setText(mVenue.addr);
            adapter.notifyDataSetChanged();

            // Rebinding after notify makes the list read the replaced mList from scratch.
            projectList.setAdapter(adapter);


        }
    }

    /**
     * 设置左侧的listView
     */
    public void setNetData2() {
        // Can run twice per request, once from cache and once from the network; each run rebuilds
        // the right list from the current selectedLeft.
        if (parser.mMapCategoryResult != null) {

            allList = parser.mMapCategoryResult.data;
            subList.clear();
            // The right list follows the left selection: only "全部" for left row 0, otherwise the
            // children of the selected category.
            if(isfirst || selectedLeft == 0) {
                adapterRight.setData(getAllCateageRight());
            }else{
                subList.addAll(allList.get(selectedLeft - 1).submodel);
            }
            // The left adapter reads allList directly, so reassigning the field above is enough
            // once it is bound.
            listViewLeft.setAdapter(adapterLeft);
            adapterLeft.notifyDataSetChanged();
            //右侧listView


            listViewRight.setAdapter(adapterRight);
            adapterRight.notifyDataSetChanged();
        }
    }

    /**
     * 在地图上显示圆形icon
     */
    public void showPopIcon() {
        // Both the lookup map and the map's markers are cleared together, so every entry in
        // hashMap refers to a marker currently drawn.
        hashMap.clear();
        aMap.clear();
        for (int i = 0; i < hotspots.size(); i++) {
            model = hotspots.get(i);

            // loc is expected as "lat,lng"; a value without a comma throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            String ss[] = model.loc.split(",");
            LatLng ll = new LatLng(Double.parseDouble(ss[0]),
                    Double.parseDouble(ss[1]));

            // The 0.5,0.5 anchor centres the icon on the venue's coordinates.
            markerOption.position(ll)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_landmarks_normal))
                    .anchor(0.5f, 0.5f);
            Marker mMarker = aMap.addMarker(markerOption);
            hashMap.put(mMarker, model);
        }

    }

    public void setLocal() {
        // Dropping any previous manager first means activate always starts from a freshly obtained
        // one.
        deactivate();
        // Alpha 180 of 255 makes the location bar background partly transparent.
        locationview.getBackground().setAlpha(180);
        // With this activity as the source, enabling my-location makes the map call activate,
        // which starts the location requests.
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * The platform LocationListener callbacks are left empty; only the AMapLocation overload below
     * handles fixes.
     */
    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Every fix updates the stored coordinates and moves the camera; only the first also feeds the
     * blue dot and starts both requests.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {// 当可用位置不为空时，显示位置
            locationLat = aMapLocation.getLatitude();// 纬度
            locationLng = aMapLocation.getLongitude();// 经度
            // A 0,0 fix is replaced with the fallback for later requests only; the camera step
            // below reads the raw fix, so it still moves to 0,0.
            if (locationLat == 0 && locationLng == 0) {
                /* 天安门 */
                locationLat = 39.907325;// 纬度
                locationLng = 116.39145;// 经度
            }

        }

        if (aMapLocation != null) {
            LatLng ll = new LatLng(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude());
            // The camera targets the fix at zoom 16, tilt 0 and bearing 30.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    ll, 16, 0, 30)));
        }

        // The flag is cleared before the requests, so later fixes never repeat them.
        if (isFirstLocation) {
            isFirstLocation = !isFirstLocation;
            if (mListener != null && aMapLocation != null) {
                // The blue dot is only fed a fix whose error code is 0.
                if (aMapLocation != null
                        && aMapLocation.getAMapException().getErrorCode() == 0) {

                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                }
            }
            connectNet();// 首次定位第一次进入界面时获取附近场馆方法，然后根据用户切换的分类请求下面的connectNet方法
            // The category request starts together with the venue request, so the picker is filled
            // once a position is known.
            connectNet2();
        }

    }

    /**
     * The listener is kept for the first fix to feed the blue dot; both branches issue the same
     * request, the else branch on a manager that already exists.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 网络定位，最小距离间隔10米
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 10, this);

        } else {
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // Nulling the manager makes the next activate obtain a new instance through getInstance.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }


    /**
     * Binds mList to project rows using the view-holder pattern; getCount reads mList at call
     * time, so it follows the list setNetData1 swapped in.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_venue_list, null);
                holder.venue_list_picture = (ImageView) convertView
                        .findViewById(R.id.venue_list_picture);
                holder.venue_list_time = (TextView) convertView
                        .findViewById(R.id.venue_list_time);
                holder.venue_list_title = (TextView) convertView
                        .findViewById(R.id.venue_list_title);

                holder.map_line = (TextView) convertView.findViewById(R.id.map_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // mProject is a shared field overwritten for every row drawn.
            mProject = mList.get(position);
            holder.venue_list_time.setText(mProject.timestr);
            holder.venue_list_title.setText(mProject.title);

            // The image URL is built for a 46 × 64 dp slot converted to pixels for this screen.
            String url = ImageAddress.getCustomWidthAndHeightImageAddress(
                    mProject.pic, ScreenInfo.dip2px(activity, 46),
                    ScreenInfo.dip2px(activity, 64), 3);


            // The final local lets the loading listener write the processed bitmap into this row's
            // image view.
            final ImageView imageview = holder.venue_list_picture;

            imageLoader.displayImage(url, imageview, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap bt) {

                            // The processed bitmap is built from the loaded one using 5 dp and the
                            // 46 × 64 dp size, all in pixels, and replaces what the loader showed.
                            int width = ScreenInfo.dip2px(
                                    MyApplication.instance, 5);
                            int imageWidth = ScreenInfo.dip2px(MyApplication.instance, 46);
                            int imageHight = ScreenInfo.dip2px(
                                    MyApplication.instance, 64);
                            Bitmap b = ToolsForImage
                                    .getRoundedCornerBitmap(bt, true, width, imageWidth, imageHight);
                            imageview.setImageBitmap(b);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {

                        }
                    });
            return convertView;
        }

        class ViewHolder {

            ImageView venue_list_picture;
            TextView venue_list_time;
            TextView venue_list_title;
            TextView map_line;
        }
    }

    /**
     * Left list of top-level categories, with an extra "全部" row at position 0, so count is
     * allList.size() + 1.
     */
    public class MyAdapter0 extends BaseAdapter {


        @Override
        public int getCount() {
            return allList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convetView, ViewGroup parsent) {
            HolderView hv = null;
            if (convetView == null) {
                convetView = inflater.inflate(R.layout.all_list_item, null);
                hv = new HolderView();
                hv.tv_category_one = (TextView) convetView.findViewById(R.id.tv_category_one);
                hv.iv_category_one = (ImageView) convetView.findViewById(R.id.iv_category_one);
                convetView.setTag(hv);
            } else {
                hv = (HolderView) convetView.getTag();
            }

            if (position == 0) {
                hv.tv_category_one.setText("全部");
            } else {
                MapCategoryItem item = allList.get(position - 1);
                hv.tv_category_one.setText(item.name);
            }

            // The open row is drawn red on #f2f2f2 with the pressed icon; all others black on
            // white with the normal icon.
            if (position == selectedLeft) {
                hv.tv_category_one.setTextColor(Color.RED);
                convetView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                // The icon is chosen by matching the label text; a label matching none of these
                // keeps whatever icon the recycled row already had.
                if (hv.tv_category_one.getText().toString().equals("全部")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_all_press);
                }
                if (hv.tv_category_one.getText().toString().equals("音乐")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_music_press);
                }
                if (hv.tv_category_one.getText().toString().equals("戏剧")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_drama_press);
                }
                if (hv.tv_category_one.getText().toString().equals("曲艺")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_opera_press);
                }
                if (hv.tv_category_one.getText().toString().equals("聚会")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_meet_press);
                }
                if (hv.tv_category_one.getText().toString().equals("电影")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_movie_perss);
                }
                if (hv.tv_category_one.getText().toString().equals("展览")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_show_press);
                }
                if (hv.tv_category_one.getText().toString().equals("讲座")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_lectures_press);
                }
                if (hv.tv_category_one.getText().toString().equals("运动")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_sport_perss);
                }
                if (hv.tv_category_one.getText().toString().equals("休闲")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_holiday_press);
                }
                if (hv.tv_category_one.getText().toString().equals("公益")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_charity_press);
                }
                if (hv.tv_category_one.getText().toString().equals("亲子")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_paternity_press);
                }
                if (hv.tv_category_one.getText().toString().equals("周边游")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_touraround_press);
                }

            } else {
                hv.tv_category_one.setTextColor(Color.BLACK);
                convetView.setBackgroundColor(Color.parseColor("#ffffff"));
                if (hv.tv_category_one.getText().toString().equals("全部")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_all_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("音乐")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_music_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("戏剧")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_drama_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("曲艺")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_opera_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("聚会")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_meet_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("电影")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_movie_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("展览")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_show_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("讲座")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_lectures_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("运动")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_sport_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("休闲")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_holiday_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("公益")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_charity_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("亲子")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_paternity_normal);
                }
                if (hv.tv_category_one.getText().toString().equals("周边游")) {
                    hv.iv_category_one.setBackgroundResource(R.drawable.map_touraround_normal);
                }
            }

            return convetView;
        }

        class HolderView {
            TextView tv_category_one;
            ImageView iv_category_one;
        }
    }

    /**
     * Right list of child categories; setData replaces the shared subList reference and refreshes,
     * so the click listener reads the same list.
     */
    public class MyAdapter1 extends BaseAdapter {
        public void setData(List<Category_sub> list) {
            subList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convetView, ViewGroup parsent) {
            HolderView hv;
            if (convetView == null) {
                convetView = inflater.inflate(R.layout.sub_list_item, null);
                hv = new HolderView();
                hv.tv_category_two = (TextView) convetView.findViewById(R.id.tv_category_two);
                hv.iv_category_two = (ImageView) convetView.findViewById(R.id.iv_category_two);
                convetView.setTag(hv);
            } else {
                hv = (HolderView) convetView.getTag();
            }

            Category_sub submodel = subList.get(position);
            hv.tv_category_two.setText(submodel.name);

            // Example: picking right row 2 under left row 1 sets selectedRight 2 and
            // selectedLeftForRight 1; opening left row 3 hides the mark, and returning to row 1
            // shows it on row 2 again.
            if ((position == selectedRight && selectedLeftForRight == selectedLeft) || isfirst) {
                hv.iv_category_two.setVisibility(View.VISIBLE);
                // Clearing here means only the first row drawn after creation gets the forced
                // mark.
                isfirst = false;
            } else {
                hv.iv_category_two.setVisibility(View.GONE);
            }
            return convetView;
        }

        class HolderView {
            TextView tv_category_two;
            ImageView iv_category_two;
        }
    }

    /**
     * type is fixed at construction and decides which setNetData method each success callback
     * runs.
     */
    public class MyHttpCallBack extends HttpCallBack {
        int type = 0;
        boolean readCashSuccess = false;

        public MyHttpCallBack(int type) {
            this.type = type;
            this.readCashSuccess = false;

        }

        /**
         * A cached result is applied immediately, and the network result (below) applies the same
         * method again, so the screen can fill twice.
         */
        @Override
        public void OnReadCashSuccess(int tag, String result) {
            super.OnReadCashSuccess(tag, result);

            if (type == 0) {
                setNetData();
                readCashSuccess = true;

            }
            if (type == 1) {
                setNetData1();
                readCashSuccess = true;

            }
            if (type == 2) {
                setNetData2();
            }
        }

        @Override
        public void OnNetNewDataSuccess(int tag, String result) {
            super.OnNetNewDataSuccess(tag, result);
            if (type == 0) {
                setNetData();


            }
            if (type == 1) {
                setNetData1();

            }
            if (type == 2) {
                setNetData2();
            }


        }

        /**
         * A not-modified reply adds nothing beyond the base handling, so whatever the cache
         * already applied stays on screen.
         */
        @Override
        public void OnNetNotModifySuccess(int tag, String result) {
            super.OnNetNotModifySuccess(tag, result);
            if (type == 0) {
            }

        }

        /**
         * Failure and finish only defer to the base callback; no screen state changes here.
         */
        @Override
        public void OnNetFail(int tag, String result) {
            super.OnNetFail(tag, result);
        }

        @Override
        public void OnNetFinish(int tag, String result) {
            super.OnNetFinish(tag, result);
        }

    }

}
