/*
 * Lets the user pick a common address on a Baidu map by dragging the map, typing an address or
 * tapping a nearby place, and then posts it to the server. The first location fix, and the next
 * fix after the locate button is tapped, centres the map there. Each time the map stops moving,
 * the centre is reverse-geocoded. That result fills the search box and starts a nearby POI search,
 * and typed text is geocoded forward into the same search. POI results replace the list, and a
 * not-found result retries with a shorter keyword. Every chosen point is checked against the
 * service areas passed in the intent, setting isDistance and localLatLng, and the confirm button
 * submits only when isDistance is true.
 */
package com.fenrino.android_le.my;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.adapter.AreaListAdapter;
import com.fenrino.android_le.carwash.bean.MyPoiInfo;
import com.fenrino.android_le.carwash.bean.ServiceArea;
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
 * 常用地址选择
 *
 */
@SuppressLint("NewApi")
public class CommonAddressSelectActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
		View.OnClickListener {
	private LinearLayout lay_back, lay_top;
	private RelativeLayout rel_map;
	private TextView tv_title, tv_next, tv_customer, tv_remind;

	private MapView mapView;// 百度地图
	private BaiduMap mBaiduMap;
	private LatLng localLatLng;//经纬度
	private LocationClient mLocationClient;// 声明LocationClient类
	private MyLocationListener myListener = new MyLocationListener();// 实例化定位监听类
	/**
	 * Only the first fix after start recentres the map and reverse-geocodes; later periodic fixes
	 * just move the location marker.
	 */
	private boolean isFirstLoc = true;// 是否是第一次定位
	/**
	 * Set by the locate button so the next fix recentres the map once, then cleared in the
	 * listener.
	 */
	private boolean isToLocal = false;// 定位到我的位置
	/**
	 * Gate for the confirm button; overwritten by every calculateDistance call and set false when
	 * forward geocoding fails.
	 */
	private boolean isDistance = false;// 是否能提供服务
	private ListView list_address, list_usuaddress;// 搜索到的地址列表
	private Context mContext;
	private EditText edit_carposition;// 搜索框
	private double distance;//定位到的我的位置与服务中心的距离
	private GeoCoder geoCoder;// 地址编码类
	private PoiSearch mPoiSearch;// poi搜索
	private ImageView iv_location, iv_tolocation;// 屏幕中心的图标与右下角回到我的位置图标
	private List<MyPoiInfo> poiInfos;//地址列表
	/**
	 * Last reverse-geocoded point; its address is the source the POI retry shortens, and the retry
	 * stops while it is null.
	 */
	private PoiInfo poiInfo;// 根据我的位置定位到的所有信息
	private AreaListAdapter adapter;// 搜索到的地址列表适配器

	private List<ServiceArea> serviceAreas;// 现在所有的服务地址
	/**
	 * Current keyword length for POI retries: starts at the full address length and drops by 2 on
	 * each not-found result.
	 */
	private int  length;
	/**
	 * True only after the user taps the search box; cleared before code writes text itself, so
	 * those setText calls do not trigger forward geocoding.
	 */
	private boolean isSearch;
	
	/**
	 * Passed in when editing an existing address: it prefills the search box and is reused as the
	 * object submitted.
	 */
	private Adress adress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carposition);
		mContext = this;
		// May be null, in which case calculateDistance always returns false and confirming is
		// refused.
		serviceAreas = (List<ServiceArea>) getIntent().getSerializableExtra(
				"area");
		adress = (Adress) getIntent().getSerializableExtra("adress");
		initView();
		setListener();
	}

	public void initView() {
		rel_map = (RelativeLayout) findViewById(R.id.rel_map);

		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		lay_top = (LinearLayout) findViewById(R.id.lay_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_next = (TextView) findViewById(R.id.tv_customer);
		tv_remind = (TextView) findViewById(R.id.tv_remind);

		edit_carposition = (EditText) findViewById(R.id.edit_carposition);
		if (adress!=null) {
			edit_carposition.setText(adress.getAddress());
		}
		list_address = (ListView) findViewById(R.id.list_address);
		list_usuaddress = (ListView) findViewById(R.id.list_usuaddress);
		list_address.setVisibility(View.VISIBLE);
		list_usuaddress.setVisibility(View.GONE);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_customer.setText("确定");
		tv_customer.setOnClickListener(this);
		tv_next.setVisibility(View.VISIBLE);
		tv_title.setText("常用地址");
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_tolocation = (ImageView) findViewById(R.id.iv_tolocation);
		iv_tolocation.setOnClickListener(this);

		poiInfos = new ArrayList<MyPoiInfo>();
		adapter = new AreaListAdapter(mContext, poiInfos);
		list_address.setAdapter(adapter);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.getChildAt(2).setVisibility(View.GONE);// 隐藏地图控件的第三个子视图
		mBaiduMap = mapView.getMap();
		MapStatus ms = new MapStatus.Builder().zoom(19).build();// 设置缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		mBaiduMap.setMyLocationEnabled(true);// 开启图层定位
		mLocationClient = new LocationClient(mContext);// 声明LocationClient类
		mLocationClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; MyLocationListener ignores them except for the first one
		// and those flagged by isToLocal.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);

		mLocationClient.start();// 开始定位
		// 初始化地址编码类对象
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		// 初始化poi
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	public void setListener() {
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// 计算距离
				TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0,
						-30);
				tAnimation.setDuration(300);
				iv_location.startAnimation(tAnimation);
				// Reverse-geocodes the new centre; onGetReverseGeoCodeResult then rewrites the
				// search box and refreshes the nearby list.
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(arg0.target));
				// The range check runs at once on the centre, without waiting for the geocode
				// result.
				isDistance = calculateDistance(arg0.target);

			}

			public void onMapStatusChange(MapStatus arg0) {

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

			@Override
			public void afterTextChanged(Editable s) {
				// Geocodes only user typing and skips blank text; the city comes from the value
				// cached by reverse geocoding, or empty before any has succeeded.
				if (isSearch) {
					String city = SharePreferenceUtils.getString("city");
					if (!s.toString().trim().isEmpty()) {
						geoCoder.geocode(new GeoCodeOption().city(
								city == null ? "" : city).address(
								s.toString()));
					}
				}

			}
		});
		// 搜索到的地址列表点击处理事件

		list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cleared before setText below so the chosen name is not geocoded again.
				isSearch = false;
				// Clears the check mark on every visible row, then marks only the tapped one;
				// adapter.updateSource records the selection.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView iv_nike = (ImageView) parent.getChildAt(i)
							.findViewById(R.id.iv_nike);
					iv_nike.setImageResource(R.color.transparent);
				}
				ImageView iv_nike = (ImageView) view.findViewById(R.id.iv_nike);
				iv_nike.setImageResource(R.drawable.nike);
				MyPoiInfo poiInfo = (MyPoiInfo) parent
						.getItemAtPosition(position);
				adapter.updateSource(poiInfo);// 更新选中项

				edit_carposition.setText(poiInfo.getPoiInfo().name);
				// The tapped POI's coordinates become localLatLng if any service area exists, so
				// they are what gets submitted.
				isDistance = calculateDistance(poiInfo.getPoiInfo().location);
				// 把改点移动到屏幕的中心点
				MapStatus mMapStatus = new MapStatus.Builder().target(
						poiInfo.getPoiInfo().location).zoom(19).build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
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
				// Tapping the box is what enables forward geocoding of typed text.
				isSearch = true;
			}
		});
		edit_carposition
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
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
		// Stops periodic fixes and releases both search objects along with the map.
		mLocationClient.stop();
		geoCoder.destroy();
		mPoiSearch.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// 地图上定位地址编码结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			isDistance = false;
			tv_remind.setText("此地区暂时无法提供服务");
			tv_remind.setBackgroundResource(R.color.blood_red);
			tv_remind.setTextColor(getResources().getColor(R.color.white));
		} else {
			// On success, checks range at the geocoded point and searches nearby POIs keyed by its
			// address.
			isDistance = calculateDistance(result.getLocation());
			mPoiSearch.searchNearby(new PoiNearbySearchOption().location(
					result.getLocation()).keyword(result.getAddress()));
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// 根据定位获取到的地址信息
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// City is cached for the city filter used by forward geocoding in afterTextChanged.
			String city = null;
			if (result.getAddressDetail() != null
					&& result.getAddressDetail().city != null) {
				city = result.getAddressDetail().city;
			}
			// 存入缓存
			if (city != null) {
				SharePreferenceUtils.putString("city",city);
			}
			// Cleared before setText so writing the address does not trigger forward geocoding.
			isSearch = false;
			edit_carposition.setText(result.getAddress());
			Log.e("address", result.getAddress());
			// 根据关键字搜索附近poi
			mPoiSearch.searchNearby(new PoiNearbySearchOption().location(
					result.getLocation()).keyword(result.getAddress()));
			// Resets retry state: the full address and its length seed the shrinking-keyword
			// searches in onGetPoiResult.
			poiInfo = new PoiInfo();
			poiInfo.address = result.getAddress();
			poiInfo.location = result.getLocation();
			poiInfo.name = "";

			length = poiInfo.address.length();

		} else {
			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult poiresult) {
		// 获取POI检索结果
		if (poiresult == null
				|| poiresult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 未找到结果时缩短关键字重新搜索
			if (poiInfo == null || length <= 2) {
				return;
			}
			length -= 2;
			mPoiSearch.searchNearby(new PoiNearbySearchOption().location(
					poiInfo.location).keyword(poiInfo.address.substring(0,length)));

			return;
		}
		// Each POI is wrapped in a MyPoiInfo and the whole list replaces the adapter's data.
		if (poiresult != null && poiresult.getAllPoi() != null) {// 搜索地址列表数据更新
			List<MyPoiInfo> myPoiInfos = new ArrayList<MyPoiInfo>();
			for (int i = 0; i < poiresult.getAllPoi().size(); i++) {
				MyPoiInfo myPoiInfo = new MyPoiInfo();
				myPoiInfo.setPoiInfo(poiresult.getAllPoi().get(i));
				myPoiInfos.add(myPoiInfo);
			}
			adapter.updateData(myPoiInfos);
		}
	}

	/**
	 * 判断是否是服务范围内
	 *
	 * @param point2 要判断的坐标
	 * @return 是否在服务范围内
	 */
	public boolean calculateDistance(LatLng point2) {
		// Walks the areas in order and returns true at the first whose centre is closer than its
		// rad, using DistanceUtil's metres. E.g. 1000 m with rad 800 shows red and continues; 500
		// m with rad 800 shows blue and returns true. With none in range the label shows the last
		// area's result. localLatLng is set only when at least one area exists, and a coordinate
		// that fails to parse is caught, returning false.
		boolean flag = false;
		double distance2 = 0;
		try {
			if (serviceAreas == null) {
				return false;

			}
			for (int i = 0; i < serviceAreas.size(); i++) {
				ServiceArea serviceArea = serviceAreas.get(i);
				LatLng point1 = new LatLng(Double.valueOf(serviceArea
						.getLatitude()), Double.valueOf(serviceArea
						.getLongitude()));
				distance2 = DistanceUtil.getDistance(point1, point2);
				double rad = serviceArea.getRad();
				tv_remind.setVisibility(View.VISIBLE);
				localLatLng = point2;
				if (distance2 < rad) {
					tv_remind.setText("在服务范围内");
					tv_remind.setBackgroundResource(R.color.blue);
					tv_remind.setTextColor(getResources().getColor(R.color.white));
					flag = true;
				} else {
					tv_remind.setText("此地区暂时无法提供服务");
					tv_remind.setBackgroundResource(R.color.blood_red);
					tv_remind.setTextColor(getResources().getColor(R.color.white));
					flag = false;
				}
				if (flag) {
					return flag;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	// 定位监听
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped when there is no location or no map view.
			if (location == null || mapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					// 设置方向
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			if (locData != null) {
				try {
					mBaiduMap.setMyLocationData(locData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 首次定位成功则将定位点设置到地图中心
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				// 定义Maker坐标点

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				LatLng point2 = new LatLng(location.getLatitude(),
						location.getLongitude());
				isDistance = calculateDistance(point2);
			}
			if (isToLocal) {
				isToLocal = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				// 定义Maker坐标点

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				LatLng point2 = new LatLng(location.getLatitude(),
						location.getLongitude());
				isDistance = calculateDistance(point2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tolocation:
			// Restarts location and flags the next fix to recentre the map on the user.
			mLocationClient.start();// 开始定位
			isToLocal = true;
			break;
		case R.id.tv_customer:// 确定添加地址
			// Submits only if the last checked point fell inside a service area.
			if (isDistance) {
				addCustomerAddress();
			}else {
				TLUtil.showToast(mContext, "目前地点不在服务范围内,我们正在竭力开通服务范围");
			}
		
			break;
		case R.id.lay_back:
			finish();
			break;
		}

	}

	private Handler handlerAddCustomerAddress = new Handler() {

		public void handleMessage(Message msg) {

			// Any what value other than 1000000 is treated as a network failure.
			if (1000000 == msg.what) {
				JSONObject json = (JSONObject) msg.obj;

				// Status "1" means the address was saved, so the screen closes; otherwise the
				// server message is shown.
				if ("1".equals(json.getString("status")))// 成功
				{
					TLUtil.showToast(mContext, "添加成功");
					finish();

				} else {
					TLUtil.showToast(mContext, json.getString("message"));
				}

			} else {
				TLUtil.showToast(mContext, "请检查网络");
			}

		}
	};

	// 添加常用地址
	public void addCustomerAddress() {
		try {
			// A new Adress is made when not editing; customer id and coordinates are set before
			// the empty-text check, from localLatLng set by the last successful range check.
			if (adress == null) {
				adress = new Adress();
			}
			adress.setCustomerId(UserUtil.getUser().getCustomerId());
			adress.setLatitude(localLatLng.latitude+"");
			adress.setLongitude(localLatLng.longitude+"");
			if (edit_carposition.getText().toString().trim().isEmpty()) {
				TLUtil.showToast(mContext, "地址不能为空");
				return;
			}
			adress.setAddress(edit_carposition.getText().toString().trim());
			Map<String, Object> map = new HashMap<String, Object>();
			// The Adress is serialized to JSON, URL-encoded as UTF-8 and sent as the "json"
			// parameter; the reply goes to handlerAddCustomerAddress.
			map.put("json",
					URLEncoder
							.encode(JsonUtil.objetcToJson(adress), "UTF-8"));
			HttpUtil.sendHttp(mContext, handlerAddCustomerAddress, "", map,
					Constans.ADDCUSTOMERADDRESS);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
