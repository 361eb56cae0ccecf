/*
 * Lets the user pick where the car is parked, either from saved addresses loaded from the server
 * or from a Baidu map, and returns the chosen text to the caller. The screen opens on the
 * saved-address list, and tapping the address field or the next button reveals the map and starts
 * location fixes. Panning the map, typing, or a location fix goes to the geocoder. Its result
 * fills the field, starts a nearby POI search whose hits fill list_address, and runs
 * calculateDistance against the service areas, storing the verdict in isDistance. The tv_next
 * label doubles as the step state: "下一步" leaves the map only when isDistance is true, and "确定"
 * posts a new address unless a saved one was picked, then finishes with RESULT_OK and an "address"
 * extra.
 */
package com.fenrino.android_le.carwash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * @desc 车辆停放位置页面
 * 
 */
public class CarPositionActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, View.OnClickListener {
	private Context mContext;
	private TextView tv_title, tv_next, tv_remind;
	private LinearLayout lay_back,lay_detail;
	private EditText edit_carposition;
	private ListView list_address,list_usuaddress;
	private MapView mapView;
	private GeoCoder geoCoder;
	private PoiSearch mPoiSearch;
	private AreaListAdapter adapter;
	private ImageView iv_location,iv_tolocation;
	/**
	 * Last point passed to calculateDistance, whatever its source; addCustomerAddress saves its
	 * latitude and longitude with the new address.
	 */
	private LatLng localLatLng;
	private BDLocation bdLocation;
	private List<MyPoiInfo> poiInfos;
	private List<Adress> adressList;

	private List<ServiceArea> serviceAreas;
	private CarAddressAdapter adressAdapter;
	/**
	 * Created on first use by addCustomerAddress and reused by later calls, so fields set earlier
	 * carry over.
	 */
	private Adress adress;
	private RelativeLayout rel_map;
	private BaiduMap mBaiduMap;
	private String latitude, longitude;
	/**
	 * Built from the last successful reverse geocode; onGetPoiResult retries nearby searches
	 * around its location with shortened prefixes of its address.
	 */
	private PoiInfo poiInfo;
	/**
	 * Prefix length for those retries; set to the full address length by each reverse geocode and
	 * cut by 2 on every not-found result.
	 */
	private int length;
	private double distance;

	private LocationClient mLocationClient;
	private MyLocationListener myListener = new MyLocationListener();

	/**
	 * isDistance holds whether the last checked point lies inside a service area and gates the
	 * "下一步" step. isSearch decides whether the next text change is geocoded. isToLocal makes the
	 * next location fix recenter the map. isFirstLoc does the same once, for the very first fix.
	 */
	private boolean isDistance,isSearch=true,isToLocal=false,isFirstLoc=true,status,back=false;

	private EditText edit_addressDetail;

	private String customerAddressId;

	/**
	 * True when the field was filled from a saved address; addCustomerAddress then posts nothing.
	 */
	private boolean isFromAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carposition);
		mContext = this;
		// Views, map and searchers must exist before setListener attaches to them and before the
		// two requests, whose handlers write to the adapters.
		initView();
		setListener();
		queryCustomerAddress();
		queryArea();
	}

	/**
	 * @Description: 初始化控件
	 */
	public void initView() {
		rel_map = (RelativeLayout) findViewById(R.id.rel_map);
		// The map stays hidden until the user asks for it, so the saved-address list is the first
		// step.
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

		// 显示定位点（自定义）
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_tolocation = (ImageView) findViewById(R.id.iv_tolocation);
		poiInfos = new ArrayList<>();
		adapter = new AreaListAdapter(mContext, poiInfos);
		list_address.setAdapter(adapter);
		adressList = new ArrayList<>();
		serviceAreas = new ArrayList<>();

		adressAdapter = new CarAddressAdapter(mContext, adressList);
		list_usuaddress.setAdapter(adressAdapter);
		// 隐藏百度地图logo
		mapView = (MapView) findViewById(R.id.mapview);
		// Assumes the MapView has at least three children; getChildAt returns null otherwise and
		// this call would throw.
		mapView.getChildAt(2).setVisibility(View.GONE);

		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(19).build()));
		// 设置定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mLocationClient = new LocationClient(mContext); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		iv_tolocation.setOnClickListener(this);
		// 地图定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes are requested as bd09ll latitude/longitude and are passed unchanged to the map,
		// the reverse geocoder and calculateDistance.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Once started, the client reports a fix every 1000 ms; each fix moves the location dot,
		// but only the first one or a requested one recenters the map.
		option.setScanSpan(1000);
		option.setAddrType("all");
		// 设置locationClientOption
		mLocationClient.setLocOption(option);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		// PoiSearch初始化
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * @Description: 设置监听器
	 */
	public void setListener() {
		// 为BaiduMap添加地图状态改变监听事件
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus mapStatus) {
						// Lifts the centre pin 30 pixels over 300 ms; with no fill-after it
						// springs back, which marks that a new point was taken.
						TranslateAnimation tAnimation = new TranslateAnimation(
								0, 0, 0, -30);
						tAnimation.setDuration(300);
						iv_location.startAnimation(tAnimation);
						// The reverse geocode answers asynchronously in onGetReverseGeoCodeResult,
						// while the service-area check below runs at once on the same centre
						// point.
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
								.location(mapStatus.target));
						isDistance=calculateDistance(mapStatus.target);

					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {
					}
				});

		// 编辑框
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
				if(isSearch){
				// Uses the city stored by the last reverse geocode to narrow the lookup; with none
				// stored an empty city is sent.
				String city = SharePreferenceUtils.getString("city");
				if (!s.toString().trim().isEmpty()) {

					geoCoder.geocode(new GeoCodeOption().city(
									city == null ? "" : city).address(
									s.toString()));

				} 
				}
				// Text set by this class skips one geocode; the next change searches again.
				isSearch=true;
			}
		});

		list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cleared so the setText below does not send the POI name back to the geocoder.
				isSearch=false;
				// Clears the check mark on every row currently laid out, since getChildCount only
				// counts visible rows, then marks the tapped row.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView im = (ImageView) parent.getChildAt(i)
							.findViewById(R.id.iv_nike);
					im.setImageResource(R.color.transparent);
				}
				ImageView img = (ImageView) view.findViewById(R.id.iv_nike);
				img.setImageResource(R.drawable.nike);
				MyPoiInfo poiInfo = (MyPoiInfo) parent
						.getItemAtPosition(position);

				adapter.updateSource(poiInfo);
				edit_carposition.setText(poiInfo.getPoiInfo().name);
				// The service check uses the POI's own coordinates, so picking a row can change
				// the verdict without any new geocode.
				isDistance=calculateDistance(poiInfo.getPoiInfo().location);

				// 地图也要改变
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(poiInfo.getPoiInfo().location).zoom(19).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);
				
				TranslateAnimation tAnimation = new TranslateAnimation(
						0, 0, 0, -30);
				tAnimation.setDuration(300);
				iv_location.startAnimation(tAnimation);

			}
		});
		edit_carposition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-enables text search in case a programmatic setText left it off.
				isSearch=true;
				if(rel_map.getVisibility()!=View.VISIBLE){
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
				if (hasFocus) {
					rel_map.setVisibility(View.VISIBLE);
					list_address.setVisibility(View.VISIBLE);
					list_usuaddress.setVisibility(View.GONE);
					// Focus on the field is what starts location updates when the map is revealed
					// this way.
					mLocationClient.start();
					tv_next.setText("下一步");
				}
			}
		});
		list_usuaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adress adress=(Adress) parent.getItemAtPosition(position);
				 // isSearch is normally true here, so this setText also runs a forward geocode of
				 // the saved name through afterTextChanged.
				 edit_carposition.setText(adress.getAddressName());
				 lay_detail.setVisibility(View.VISIBLE);
				 // Marks the choice as already saved, so confirming returns it without posting it
				 // again.
				 isFromAddress=true;
				 list_usuaddress.setVisibility(View.GONE);
						// Jumps straight to the confirm step, skipping the map and its
						// service-area check.
						tv_next.setText("确定");
						list_address.setVisibility(View.GONE);
				
			}
		});

	}



	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步
		mapView.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// 退出时销毁定位
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		geoCoder.destroy();
		mPoiSearch.destroy();
	}

	/****
	 * @Description: 获取用户地址
	 */
	public void queryCustomerAddress() {
		// Sends only the customer id; with no user stored in preferences no request is made and
		// the saved list stays empty.
		JSONObject object = new JSONObject();
		User user = SharePreferenceUtils.getObject(
				"user", User.class);
		if (user != null) {
			object.put("customerId", user.getCustomerId());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", object.toJSONString());
			HttpUtil.sendHttp(mContext, handlerQueryCustomerAddress, "", map,
					Constans.ADRESS);
		}

	}

	private Handler handlerQueryCustomerAddress = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				// A what of 1000000 is read as a received reply whose obj is the parsed JSON body;
				// anything else is reported as a network problem.
				if (1000000 == msg.what) {
					JSONObject object = (JSONObject) msg.obj;
					if ("1".equals(object.getString("status"))) {
						String resultStr = object.getString("result");
						// Replaces the field with the parsed list and hands it to the adapter; a
						// parse error lands in the catch and the old list stays.
						adressList = JsonUtil
								.jsonToList(
										resultStr,
										new TypeToken<List<Adress>>() {
										});
						
					
						adressAdapter.setData(adressList);

					} else {

						TLUtil.showToast(mContext, object.getString("message"));
					}
				} else {

				
					TLUtil.showToast(mContext, "请查看网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/***
	 * @Description: 查询服务区域
	 */
	public void queryArea() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends an empty parameter map without a progress dialog; the reply arrives in
		// handlerQueryArea.
		HttpUtil.sendHttpNoDialog(mContext, handlerQueryArea, "", map,
				Constans.QUERYAREA);
	}

	/**
	 * On failure a toast says so, and serviceAreas keeps its empty list, so calculateDistance
	 * reports every point as outside the area.
	 */
	private Handler handlerQueryArea = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (1000000 == msg.what) {
				JSONObject object = (JSONObject) msg.obj;
				if ("1".equals(object.getString("status"))) {
					// Replaces the area list used by every later calculateDistance call; points
					// checked before this reply arrives are judged against the empty list.
					serviceAreas = JsonUtil.jsonToList(object
							.getString("result"),
							new TypeToken<List<ServiceArea>>() {
							});
				} else {
					TLUtil.showToast(mContext, object.getString("message"));
				}
			} else {
				TLUtil.showToast(mContext, "请检查网络");
			}
		};
	};

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			// A typed address decides isDistance by its geocoded location, and the nearby search
			// reuses the returned address as its keyword.
			isDistance=calculateDistance(result.getLocation());
			if (result.getLocation() != null && result.getAddress() != null) {
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(result.getLocation()).keyword(
								result.getAddress()));
			}
		} else {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			// A failed lookup counts as outside the service area, so "下一步" will refuse to leave
			// the map.
			isDistance = false;
			tv_remind.setText("此地区暂时无法提供服务");
			tv_remind.setBackgroundResource(R.color.blood_red);
			tv_remind.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			String city = null;
			if (result.getAddressDetail() != null) {
				if (result.getAddressDetail().city != null) {
					city = result.getAddressDetail().city;
				}
			}


			if (city != null) {
				// Kept for afterTextChanged, which passes this city to later forward geocodes.
				SharePreferenceUtils.putString("city", city);
			}
			// The map centre's address replaces the field text without being geocoded back.
			isSearch=false;
			edit_carposition.setText(result.getAddress());

			if (result.getLocation() != null && result.getAddress() != null) {
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(result.getLocation()).keyword(
								result.getAddress()));
			}
			// Seeds the retry state: for a 10-character address, not-found results retry with the
			// first 8, 6, 4 and 2 characters, and stop once length reaches 0.
			poiInfo = new PoiInfo();
			poiInfo.address = result.getAddress();
			poiInfo.location = result.getLocation();
			poiInfo.name="";
			length=poiInfo.address.length();
		} else {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poidetailresult) {
		Log.e("tag", poidetailresult.toString());
	}

	// 搜索页面数据
	@Override
	public void onGetPoiResult(PoiResult poiresult) {
		// Only RESULT_NOT_FOUND triggers the retry; other error codes fall through to the list
		// update below.
		if (poiresult == null
				|| poiresult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

			Toast.makeText(this, "未找到结果", Toast.LENGTH_SHORT).show();
			// 未找到时缩短关键字重新搜索
			length=length-2;
			if (poiInfo != null && length > 0 && poiInfo.location != null && poiInfo.address.substring(0, length) != null) {

				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(poiInfo.location).keyword(
								poiInfo.address.substring(0, length)));
			}


			return;
		}
		// Wraps each hit in MyPoiInfo and replaces the list contents; a search with no hit list
		// leaves the old rows.
		if (poiresult.getAllPoi() != null) {
			List<MyPoiInfo> myPoiInfos = new ArrayList<>();
			for (int i = 0; i < poiresult.getAllPoi().size(); i++) {
				MyPoiInfo myPoiInfo = new MyPoiInfo();
				myPoiInfo.setPoiInfo(poiresult.getAllPoi().get(i));
				myPoiInfos.add(myPoiInfo);
			}

			adapter.updateData(myPoiInfos);
		}
	}

	
	/***
	 * @Description:计算距离
	 */
	public boolean calculateDistance(LatLng latLng) {

		try {
			boolean inArea = false;
			localLatLng = latLng;
			if(serviceAreas==null)return false;
			for (int i = 0; i < serviceAreas.size(); i++) {

				ServiceArea serviceArea = serviceAreas.get(i);
				// Area coordinates arrive as strings; an unparseable value throws
				// NumberFormatException, which the catch turns into false.
				LatLng centerLatLng = new LatLng(
						Double.valueOf(serviceArea.getLatitude()),
						Double.valueOf(serviceArea.getLongitude()));

				double distance = DistanceUtil.getDistance(centerLatLng, localLatLng);
				double radius = serviceArea.getRad();
				tv_remind.setVisibility(View.VISIBLE);
				if (distance < radius) {
					tv_remind.setText("在服务范围内");
					tv_remind.setBackgroundResource(R.color.blue);
					tv_remind.setTextColor(getResources().getColor(R.color.white));
					inArea = true;
				} else {
					inArea = false;
					tv_remind.setText("此地区暂时无法提供服务");
					tv_remind.setBackgroundResource(R.color.blood_red);
					tv_remind.setTextColor(getResources().getColor(R.color.white));
				}
				if (inArea) {
					return true;
				}
			}
			

		return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tolocation:
			mLocationClient.start();
			isToLocal=true;
			break;
		case R.id.tv_customer:
			// The button label is the step state: "确定" on the detail step, "下一步" on the list or
			// map step.
			if("确定".equals(tv_next.getText().toString().trim())){
				String address=edit_carposition.getText().toString().trim();
				if(address.isEmpty()){
					TLUtil.showToast(mContext, "地址不能为空");
					break;
				}
				// Joins the two fields with a comma: "Gate 3" and "B2" give "Gate 3,B2", and an
				// empty detail gives "Gate 3,".
				address=address+","+edit_addressDetail.getText().toString().trim();
				// The save is asynchronous; the result is set and the activity finishes without
				// waiting for the server reply.
				addCustomerAddress();
				Intent intent=new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
			
			}else if("下一步".equals(tv_next.getText().toString().trim())){
			// From the saved list, the first press only reveals the map and starts location; a
			// later press judges the current point.
			if(rel_map.getVisibility()!=View.VISIBLE){
				rel_map.setVisibility(View.VISIBLE);
				list_address.setVisibility(View.VISIBLE);
				list_usuaddress.setVisibility(View.GONE);
				mLocationClient.start();
				
			}else if(rel_map.getVisibility()==View.VISIBLE){

				if(isDistance){
					// Leaving the map this way means the address came from the map, so confirming
					// will post it as new.
					isFromAddress=false;
					rel_map.setVisibility(View.GONE);
					lay_detail.setVisibility(View.VISIBLE);
					tv_next.setText("确定");
					list_address.setVisibility(View.GONE);
					list_usuaddress.setVisibility(View.GONE);
					
				}else{

					TLUtil.showToast(mContext, "目前地点不在服务范围内,我们正在竭力开通服务范围");
				}
			}
			}
		
			break;
		case R.id.lay_back:
			 // Back steps from the map to the saved list, and from the saved list or detail step
			 // it closes the screen; other states ignore it.
			 if(list_usuaddress.getVisibility()==View.VISIBLE){
				finish();
			}
			else if(rel_map.getVisibility()==View.VISIBLE){
				list_address.setVisibility(View.VISIBLE);
				rel_map.setVisibility(View.GONE);
				list_usuaddress.setVisibility(View.VISIBLE);
			}else if("确定".equals(tv_next.getText().toString().trim())){
					finish();
			}
		}
	}
	/**
	 * @Description:添加客户服务地址
	 */
	public void addCustomerAddress() {
		// Runs only for addresses picked on the map; saved addresses are returned without a
		// request.
		if(!isFromAddress){
		try {
			if (adress == null){
				adress = new Adress();
			}
			adress.setCustomerId(UserUtil.getUser().getCustomerId());
			// Coordinates come from localLatLng, the last point calculateDistance checked, not
			// from a lookup of the field text.
			adress.setLatitude(localLatLng.latitude+"");
			adress.setLongitude(localLatLng.longitude+"");
			if(edit_carposition.getText().toString().trim().isEmpty()){
				TLUtil.showToast(mContext, "地址不能为空");
			}else{
				adress.setAddress(edit_carposition.getText().toString().trim());
				Map<String, Object> map = new HashMap<String, Object>();
				// The address object is serialized to JSON, URL-encoded as UTF-8 and sent under
				// the "json" key.
				map.put("json",URLEncoder.encode(JsonUtil.objetcToJson(adress), "UTF-8"));

				HttpUtil.sendHttp(mContext, handlerAddCustomerAddress, map,
						Constans.ADDCUSTOMERADDRESS);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}

	}
	private Handler handlerAddCustomerAddress = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (1000000 == msg.what) {
				JSONObject object = (JSONObject) msg.obj;
				// Only failures are shown; a successful save is silent, since the activity has
				// usually finished by then.
				if (!"1".equals(object.getString("status"))) {
					TLUtil.showToast(mContext, object.getString("message"));
				}
			} else {
				TLUtil.showToast(mContext, "请检查网络");
			}
		};
	};
	
	/***
	 * @Description: 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;

			// Every fix updates the location dot, with its accuracy circle set from the fix radius
			// and a fixed direction of 100.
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

			
			// The first fix centres the map on the user, fills the field through a reverse geocode
			// and sets the service verdict.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ll));
				//计算距离
				LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
				isDistance=calculateDistance(latLng);

			}

			// Set by the iv_tolocation button, so each tap recentres and re-checks on the next fix
			// only.
			if(isToLocal){
				isToLocal=false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ll));
				//计算距离
				LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
				isDistance=	calculateDistance(latLng);
				
			}
			
		}

	}
}
