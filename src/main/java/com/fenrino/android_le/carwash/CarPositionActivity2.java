/*
 * Lets the user pick where the car is parked, either from saved addresses or on a map, and returns
 * the chosen text as the activity result. On create it loads saved addresses and service areas
 * over HTTP. Map drags, the locate icon, typed text and list picks all lead to a geocode or
 * reverse geocode, whose result starts a nearby POI search that fills the address list. Each
 * chosen point goes through calculateDistance, which sets isDistance, the remind banner and
 * localLatLng. The button label drives two stages: "下一步" opens or checks the map, and "确定" returns
 * the address and, unless a saved address was picked, posts it as a new saved address.
 */
package com.fenrino.android_le.carwash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.adapter.AreaListAdapter;
import com.fenrino.android_le.carwash.adapter.CarAddressAdapter;
import com.fenrino.android_le.carwash.bean.MyPoiInfo;
import com.fenrino.android_le.carwash.bean.ServiceArea;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.http.util.UserUtil;
import com.fenrino.android_le.my.entity.Adress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for geocoder results, POI search results and clicks on the back, next
 * and locate views.
 */
public class CarPositionActivity2 extends BaseActivity implements OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener, View.OnClickListener {
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private GeoCoder geoCoder;
	/**
	 * True only after the user taps the address field; afterTextChanged geocodes typed text only
	 * while it is set.
	 */
	private boolean isSearch;
	private List<MyPoiInfo> poiInfos;
	/**
	 * Empty until handlerQueryArea fills it, so any check made before the area reply arrives
	 * returns false.
	 */
	private List<ServiceArea> serviceAreas;

	// 1:初始化定位相关
	private LocationClient mLocationClient; // 声明 locationclient类
	private MyLocationListener myListener = new MyLocationListener(); // 创建监听对象
	/**
	 * Only the first fix moves the map and fills the field; later fixes, one per second, just move
	 * the location dot.
	 */
	private boolean isFirstLoc = true; // 是否是第一次定位
	private LinearLayout lay_back; // 返回
	private LinearLayout lay_detail; // 详细地址
	private ImageView iv_location;
	private TextView tv_next; // 下一步
	private TextView tv_remind; // 服务范围提示
	private PoiInfo poiInfo; // 保存位置信息
	private EditText edit_carposition; // 车辆位置
	private EditText edit_addressDetail; // 详细地址
	private ListView list_address; // 选择地址列表
	private AreaListAdapter adapter; // 选择地址adapter
	/**
	 * Last result of calculateDistance, or false after a failed geocode; the next button moves to
	 * the "确定" stage only when it is true.
	 */
	private boolean isDistance; // 是否在服务区域内
	private Context mContext; // 上下文
	private PoiSearch mPoiSearch;
	private TextView tv_title; // 标题文字
	private RelativeLayout rel_map; // 地址选择
	/**
	 * Number of leading characters of poiInfo.address used as the POI keyword; it shrinks by 2
	 * each time a nearby search finds nothing.
	 */
	private int length; // 长度
	private ImageView iv_tolocation;// 查找定位图标
	/**
	 * Set by the locate icon so that the next fix re-centers the map once.
	 */
	private boolean isToLocal = false; // 是否是去找定位
	private ListView list_usuaddress; // 已保存的常用地址
	private List<Adress> adressList; // 保存地址集合
	private CarAddressAdapter adressAdapter; // 保存地址adapter
	private String customerAddressId; // 地址id
	private String longitude; // 经度
	private String latitude; // 纬度
	private double distance;
	private boolean back = false; // 是否需要跳回去
	/**
	 * Last point passed to calculateDistance, stored even when that point is out of range;
	 * addCustomerAddress sends its coordinates.
	 */
	private LatLng localLatLng;
	/**
	 * Created on the first save and reused for later saves in the same screen.
	 */
	private Adress adress; // 用户地址
	private boolean status;
	private boolean isFromAddress; // 是否选择的已经保存的常用地址

	/**
	 * 查询常用地址handler
	 */
	private Handler handlerQueryCustomerAddress = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A what of 1000000 carries a JSONObject reply whose status "1" means success; any
			// other what is reported as a network problem.
			if (1000000 == msg.what) {
				JSONObject object = (JSONObject) msg.obj;
				if ("1".equals(object.getString("status"))) {
					String resultStr = object.getString("result");
					// The parsed list replaces adressList and is handed to the adapter through
					// setData, so the list built in initView is no longer used.
					adressList = JsonUtil
							.jsonToList(
									resultStr,
									new com.google.gson.reflect.TypeToken<List<Adress>>() {
									});
					adressAdapter.setData(adressList);

				} else {
					TLUtil.showToast(mContext, object.getString("message"));
				}
			} else {
				TLUtil.showToast(mContext, "请查看网络");
			}
		}
	};
	
	/**
	 * 查询服务地区Handler
	 */
	private Handler handlerQueryArea = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (1000000==msg.what) {
				JSONObject object = (JSONObject) msg.obj;
				if ("1".equals(object.getString("status"))) {
					String resultStr = object.getString("result");
					// The parsed areas replace the empty list without any UI refresh, so only
					// checks made after this point see them.
					serviceAreas = JsonUtil.jsonToList(resultStr,
							new TypeToken<List<ServiceArea>>() {
							});
				} else {
					TLUtil.showToast(mContext, object.getString("message"));
				}
			} else {
				TLUtil.showToast(mContext, "请检查网络");
			}
		}
	};
	
	/**
	 * The save reply only reports failures; a successful save shows nothing.
	 */
	private Handler handlerAddCustomerAddress=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(1000000==msg.what){
				JSONObject object=(JSONObject) msg.obj;
				if(!"1".equals(object.getString("status"))){
					TLUtil.showToast(mContext, object.getString("message"));
				}
			}else{
				TLUtil.showToast(mContext, "请检查网络");
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carposition);
		mContext = this;
		initView();
		setListener();
		// Both requests start before any point is checked; the area reply may come after the first
		// check, which then returns false.
		queryCustomerAddress();
		queryArea();
	}

	public void initView() {
		rel_map = (RelativeLayout) findViewById(R.id.rel_map);
		// The map area starts hidden, so the screen opens on the saved address list.
		rel_map.setVisibility(View.GONE);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_detail = (LinearLayout) findViewById(R.id.lay_detail);
		lay_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_next = (TextView) findViewById(R.id.tv_customer);
		tv_next.setOnClickListener(this);
		tv_remind = (TextView) findViewById(R.id.tv_remind);
		edit_carposition = (EditText) findViewById(R.id.edit_carposition);
		edit_addressDetail = (EditText) findViewById(R.id.edit_addressDetail);
		list_address = (ListView) findViewById(R.id.list_address);
		list_usuaddress = (ListView) findViewById(R.id.list_usuaddress);
		tv_next.setVisibility(View.VISIBLE);
		tv_title.setText("车辆停放位置");
		tv_next.setText("下一步");

		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_tolocation = (ImageView) findViewById(R.id.iv_tolocation);

		poiInfos = new ArrayList<MyPoiInfo>();

		adapter = new AreaListAdapter(mContext, poiInfos);
		list_address.setAdapter(adapter);
		
		adressList = new ArrayList<>();
		serviceAreas = new ArrayList<>();
		adressAdapter = new CarAddressAdapter(mContext, adressList);
		list_usuaddress.setAdapter(adressAdapter);

		mapView = (MapView) findViewById(R.id.mapview);

		mapView.getChildAt(2).setVisibility(View.GONE);

		mBaiduMap = mapView.getMap();
		// Starts at zoom level 19; list picks also move the map at zoom 19.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(19).build()));
		mBaiduMap.setMyLocationEnabled(true);
		// The client is only created here; it is started later by field focus, the next button or
		// the locate icon.
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);
		iv_tolocation.setOnClickListener(this);

		// 2:设置定位参数:
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms while started; the client is stopped only in onDestroy.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);

		geoCoder = GeoCoder.newInstance();
		// Results of both searches come back to this activity's override methods below.
		geoCoder.setOnGetGeoCodeResultListener(this);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	public void setListener() {
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0,
						-30);
				tAnimation.setDuration(300);
				iv_location.startAnimation(tAnimation);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(status.target));

				isDistance = calculateDistance(status.target);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});

		edit_carposition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// isSearch is cleared when a list item is chosen or a reverse-geocode result
				// arrives, so the setText made by either does not start another geocode.
				if (isSearch) {
					// City saved by the last reverse geocode; an empty string is used when none is
					// stored, and blank text starts no geocode.
					String city = SharePreferenceUtils.getString("city");

					if (!s.toString().trim().isEmpty()) {
						geoCoder.geocode(new GeoCodeOption().city(city == null ? "" : city)
								.address(s.toString()));
					}
				}
			}
		});

		list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isSearch = false;
				// 清除其他条目的选中标记，再标记当前条目
				for (int i = 0; i < parent.getChildCount(); i++) {
					((ImageView) (parent.getChildAt(i)
							.findViewById(R.id.iv_nike)))
							.setImageResource(R.color.transparent);
				}
				ImageView iv_nike = (ImageView) view.findViewById(R.id.iv_nike);
				iv_nike.setImageResource(R.drawable.nike);

				MyPoiInfo poiInfo = (MyPoiInfo) parent
						.getItemAtPosition(position);
				// The adapter is told which item was chosen before the field text changes.
				adapter.updateSource(poiInfo);
				// This setText fires afterTextChanged, but isSearch was just cleared, so no
				// geocode starts.
				edit_carposition.setText(poiInfo.getPoiInfo().name);
				isDistance = calculateDistance(poiInfo.getPoiInfo().location);
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(poiInfo.getPoiInfo().location).zoom(19).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);
				TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0,
						-30);
				tAnimation.setDuration(300);
				iv_location.startAnimation(tAnimation);
			}
		});

		edit_carposition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field re-enables typed search and swaps the saved list for the map
				// if the map is hidden.
				isSearch = true;
				if (rel_map.getVisibility() != View.VISIBLE) {
					rel_map.setVisibility(View.VISIBLE);
					list_address.setVisibility(View.VISIBLE);
					list_usuaddress.setVisibility(View.GONE);
					lay_detail.setVisibility(View.GONE);
					tv_next.setText("下一步");
				}
			}
		});

		edit_carposition.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus also starts the location client, so fixes begin arriving once the
				// field is active.
				if (hasFocus) {
					rel_map.setVisibility(View.VISIBLE);
					list_address.setVisibility(View.VISIBLE);
					list_usuaddress.setVisibility(View.GONE);
					mLocationClient.start();
					tv_next.setText("下一步");
				}
			}
		});

		list_usuaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a saved address skips the map and the service-area check and goes
				// straight to the "确定" stage. isFromAddress then stops addCustomerAddress from
				// saving it again, until a place is confirmed on the map.
				Adress adress=(Adress) parent.getItemAtPosition(position);
				edit_carposition.setText(adress.getAddressName());
				lay_detail.setVisibility(View.VISIBLE);
				isFromAddress=true;
				list_usuaddress.setVisibility(View.GONE);
				tv_next.setText("确定");
				list_address.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The client is stopped and its listener removed before the geocoder and POI search are
		// released.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		geoCoder.destroy();
		mPoiSearch.destroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 如果bdLocation为空或mapView销毁后不再处理新接收的位置
			if (location == null || mapView == null)
				return;
			// Accuracy comes from the fix radius; the direction is always set to 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if (location != null) {
				try {
					mBaiduMap.setMyLocationData(locData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The first fix centers the map, reverse geocodes the point to fill the field, and
			// checks it against the areas.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				isDistance = calculateDistance(latLng);
			}
			// The locate request is served once and then cleared, so later fixes leave the map
			// where the user put it.
			if (isToLocal) {
				isToLocal = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				isDistance = calculateDistance(latLng);
			}

		}
	}

	/**
	 * 查询常用地址
	 */
	public void queryCustomerAddress() {
		JSONObject object = new JSONObject();
		User user = SharePreferenceUtils.getObject("user", User.class);
		// With no stored user no request is sent and the saved list stays empty.
		if (user != null) {
			object.put("customerId", user.getCustomerId());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", object.toJSONString());
			HttpUtil.sendHttp(mContext, handlerQueryCustomerAddress, "", map,
					Constans.ADRESS);
		}
	}
	
	/**
	 * 查询服务区域
	 */
	public void queryArea(){
		Map<String,Object> map=new HashMap<String,Object>();
		// Sends no parameters and shows no progress dialog.
		HttpUtil.sendHttpNoDialog(mContext, handlerQueryArea, "", map, Constans.QUERYAREA);
	}  
	
	// 根据地址获取经纬度
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed geocode marks the point as out of range and shows the red banner, so the next
		// button cannot advance.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(CarPositionActivity2.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			isDistance = false;
			tv_remind.setText("此地区暂时无法提供服务");
			tv_remind.setBackgroundResource(R.color.blood_red);
			tv_remind.setTextColor(getResources().getColor(R.color.white));
			return;
		} else {
			// A found point is checked against the areas and starts a nearby POI search keyed by
			// the returned address.
			isDistance = calculateDistance(result.getLocation());
			
			if (result.getLocation() != null && result.getAddress() != null)
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(result.getLocation()).keyword(
								result.getAddress()));
		}
	}

	// 根据经纬度获取地址
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		String city = null;
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			if(result.getAddressDetail()!=null){
				if(result.getAddressDetail().city!=null){
					city=result.getAddressDetail().city;
				}
			}
			if(city!=null){
				// The city is kept for later typed searches, which pass it to the forward geocode.
				SharePreferenceUtils.putString("city", city);
			}
			
			// Cleared before setText so that filling the field does not start a forward geocode.
			isSearch = false;
			edit_carposition.setText(result.getAddress());
			
			if (result.getLocation() != null && result.getAddress() != null)
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(result.getLocation()).keyword(
								result.getAddress()));
			
			// poiInfo and length are reset only here, so shortened retries after a typed search
			// also cut this stored reverse-geocoded address.
			poiInfo = new PoiInfo();
			poiInfo.address = result.getAddress();
			poiInfo.location = result.getLocation();
			poiInfo.name = "";
			length = poiInfo.address.length();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		Log.e("tag", result.toString());
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 未找到结果时缩短关键字重新搜索
			length -= 2;
			if (poiInfo == null || poiInfo.location == null || length <= 0
					|| poiInfo.address.substring(0, length) == null)
				return;
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.location(poiInfo.location).keyword(
							poiInfo.address.substring(0, length)));
			return;
		}
		
		// Errors other than RESULT_NOT_FOUND reach this point; a null POI list leaves the shown
		// list as it is.
		if(result.getAllPoi()!=null){
			List<MyPoiInfo> myPoiInfos = new ArrayList<MyPoiInfo>();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				MyPoiInfo myPoiInfo = new MyPoiInfo();
				myPoiInfo.setPoiInfo(result.getAllPoi().get(i));
				myPoiInfos.add(myPoiInfo);
			}
			// Each PoiInfo is wrapped in a MyPoiInfo and the adapter's data is replaced by the new
			// list.
			adapter.updateData(myPoiInfos);
		}
	}

	// 计算距离是否可以下单
	public boolean calculateDistance(LatLng latLng) {
		try {
			localLatLng=latLng;
			if(serviceAreas==null){
				return false;
			}
			
			// Returns true at the first area whose center is closer than its radius; each miss
			// sets the red banner, which a later hit overwrites in blue. For two areas at
			// distances 5000 and 1000 with radii 3000 and 2000, the first sets red, the second
			// sets blue and true is returned. An empty list leaves the banner alone and returns
			// false.
			for(int i=0;i<serviceAreas.size();i++){
				ServiceArea area=serviceAreas.get(i);
				LatLng centerLatLng=new LatLng(Double.valueOf(area.getLatitude()), Double.valueOf(area.getLongitude()));
				double testDis = DistanceUtil
						.getDistance(centerLatLng, latLng);
				double radius=area.getRad();
				tv_remind.setVisibility(View.VISIBLE);
				if(testDis < radius){
					tv_remind.setText("在服务范围内");
					tv_remind.setBackgroundResource(R.color.blue);
					tv_remind.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else{
					tv_remind.setText("此地区暂时无法提供服务");
					tv_remind.setBackgroundResource(R.color.blood_red);
					tv_remind.setTextColor(getResources().getColor(R.color.white));
				}
			}
		} catch (Exception e) {
			// A coordinate that fails to parse lands here, so the result is false and the banner
			// keeps whatever the loop last set.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tolocation:
			// Starts the client if needed and marks the next fix to re-center the map.
			mLocationClient.start();
			isToLocal = true;
			break;
		case R.id.tv_customer:
			// The stage is read from the button's own label text.
			if ("确定".equals(tv_next.getText().toString().trim())) {
				String address = edit_carposition.getText().toString().trim();
				if (address.isEmpty()) {
					TLUtil.showToast(mContext, "地址不能为空");
					break;
				}
				// The returned text joins the field and the detail with a comma, for example "A"
				// and "3号" give "A,3号"; an empty detail leaves a trailing comma.
				address = address + ","
						+ edit_addressDetail.getText().toString().trim();
				// The save request is sent before finish, and its reply goes to
				// handlerAddCustomerAddress.
				addCustomerAddress();
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
			} else if ("下一步".equals(tv_next.getText().toString().trim())) {
				// The first press opens the map and starts location; a press with the map open
				// advances only when isDistance is true.
				if(rel_map.getVisibility()!=View.VISIBLE){
					rel_map.setVisibility(View.VISIBLE);
					list_address.setVisibility(View.VISIBLE);
					list_usuaddress.setVisibility(View.GONE);
					mLocationClient.start();
				}else if(rel_map.getVisibility()==View.VISIBLE){
					if (isDistance) {
						isFromAddress = false;
						rel_map.setVisibility(View.GONE);
						lay_detail.setVisibility(View.VISIBLE);
						tv_next.setText("确定");
						list_address.setVisibility(View.GONE);
						list_usuaddress.setVisibility(View.GONE);
					} else {
						TLUtil.showToast(mContext, "目前地点不在服务范围内,我们正在竭力开通服务范围");
					}
				}
			} 
			break;
		case R.id.lay_back:
			// With the saved list showing, back leaves; with the map showing, it returns to the
			// saved list; in the "确定" stage it leaves; otherwise it does nothing.
			if(list_usuaddress.getVisibility()==View.VISIBLE){
				finish();
			}else if(rel_map.getVisibility()== View.VISIBLE){
				list_address.setVisibility(View.VISIBLE);
				rel_map.setVisibility(View.GONE);
				list_usuaddress.setVisibility(View.VISIBLE);
			} else if("确定".equals(tv_next.getText().toString().trim())){
				finish();
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加常用地址
	 */
	public void addCustomerAddress(){
		// Skipped when the address came from the saved list, since isFromAddress is then true.
		if(!isFromAddress){
			try {
				if(adress==null)
					adress=new Adress();
				
				adress.setCustomerId(UserUtil.getUser().getCustomerId());
				// The coordinates come from localLatLng, the last point checked, not from the text
				// in the field.
				adress.setLatitude(localLatLng.latitude+"");
				adress.setLongitude(localLatLng.longitude+"");
				if(edit_carposition.getText().toString().trim().isEmpty()){
					TLUtil.showToast(mContext, "地址不能为空");
				}else{
					adress.setAddress(edit_carposition.getText().toString().trim());
					Map<String,Object> map=new HashMap<String, Object>();
					// The address object is turned into JSON, URL-encoded as UTF-8 and sent as the
					// "json" parameter.
					map.put("json", URLEncoder.encode(JsonUtil.objetcToJson(adress),"UTF-8"));
					HttpUtil.sendHttp(mContext, handlerAddCustomerAddress, map, Constans.ADDCUSTOMERADDRESS);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

}
