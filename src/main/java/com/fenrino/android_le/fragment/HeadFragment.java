/*
 * Builds the header of a home screen: an auto-scrolling banner pager with a circle indicator, a
 * weather summary, and shortcut tiles that open other activities. onCreateView binds the views,
 * then fires four requests through HttpUtil for the banners, the weather, a mall link and a glass
 * link. Each reply goes to its own Handler field, which fills the views or updates a URL field.
 * Between onStart and onStop a single-thread scheduler runs ScrollTask every five seconds; it
 * advances the shared volatile currentItem and posts to a handler that moves the pager. Manual
 * swipes also write currentItem, so auto-scroll carries on from the page the user chose.
 */
package com.fenrino.android_le.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.ImageLoaderDisplay;
import dralario.util.JsonUtil;
import dralario.util.TLUtil;
import dralario.viewpagerindicator.CirclePageIndicator;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.R;
import com.fenrino.android_le.activity.ToCouponsWebActivity;
import com.fenrino.android_le.carwash.CarWashActivity;
import com.fenrino.android_le.city.SelectCityActivity;
import com.fenrino.android_le.entity.BannerList;
import com.fenrino.android_le.fragment.bean.Weather;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.more.ServiceListActivity;
import com.fenrino.android_le.my.CustomServiceActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主页面也部分头部信息
 */
public class HeadFragment extends Fragment implements View.OnClickListener {
	private ViewPager mViewPager;
	private TextView tv_customer,tv_weather,tv_weatherDetail;
	private ImageView iv_weather;
	private LinearLayout lay_carWash, lay_cardata,lay_more,lay_area;
	private CirclePageIndicator indicator;
	private Context mContext;
	private ViewPagerAdapter adapter;
	/**
	 * Recreated in each onStart and shut down in onStop, so auto-scroll only ticks while the
	 * fragment is started.
	 */
	private ScheduledExecutorService sec;
	/**
	 * Null until bannerHandler parses a successful reply; the adapter, ScrollTask and bannerList()
	 * all read it.
	 */
	protected List<BannerList> bannerList;
	private int[] images = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};
	/**
	 * Volatile because ScrollTask writes it on the scheduler thread while onPageSelected writes it
	 * from the pager's callbacks.
	 */
	private volatile int currentItem = 0;
	private Weather weather;
	/**
	 * Default link for the mall tile; handlerMallUrl replaces it when the server answers, so a tap
	 * before that opens this value.
	 */
	private String mallUrlString = "http://mall.example/shop";
	private String wipeGlassUrl = "https://www.baidu.com";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_head, null);
		mContext = getActivity();
		// Views must be bound before the requests below, because their handlers write into these
		// views.
		initView(view);
		bannerList();
		getWeather();
		getMallUrl();
		getWipeGlassUrl();
		return view;
	}

	public void getWeather() {
		Map<String, Object> map = new HashMap<>();
		// The city name in the weather request is fixed.
		map.put(Constans.CITYNAME, "上海");
		Map<String, Object> head = new HashMap<>();
		// The API key travels as a request header, separate from the query parameters in map.
		head.put(Constans.APIKEY, Constans.APIKEYVALUE);
		HttpUtil.getWeather(mContext, handlerWeather, map, head, Constans.WEATHERURL);
	}

	public void getMallUrl() {
		try {
			Map<String, Object> map = new HashMap<>();
			// Sends an empty parameter map; the reply is handled by handlerMallUrl.
			HttpUtil.sendHttp(this.getActivity(), handlerMallUrl, null, map, "queryMallList");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getWipeGlassUrl() {
		try {
			Map<String, Object> map = new HashMap<>();
			HttpUtil.sendHttp(this.getActivity(), handlerWipeGlassUrl, null, map, "getGlassUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		// A new executor is built on every start because a shut-down executor cannot take new
		// tasks; the first scroll comes 5 s after start, then every 5 s.
		sec = Executors.newSingleThreadScheduledExecutor();
		sec.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further scroll ticks; onStart builds a fresh executor when the fragment starts
		// again.
		sec.shutdown();
		super.onStop();
	}

	public void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		tv_customer = (TextView) view.findViewById(R.id.tv_customer);
		tv_customer.setOnClickListener(this);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		lay_carWash = (LinearLayout) view.findViewById(R.id.lay_carwash);
		lay_cardata = (LinearLayout) view.findViewById(R.id.lay_cardata);
		tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		tv_weatherDetail = (TextView) view.findViewById(R.id.tv_weatherDetail);
		iv_weather = (ImageView) view.findViewById(R.id.iv_weather);
		lay_cardata.setOnClickListener(this);
		lay_more = (LinearLayout) view.findViewById(R.id.lay_more);
		lay_more.setOnClickListener(this);
		lay_carWash.setOnClickListener(this);
		lay_area = (LinearLayout) view.findViewById(R.id.lay_area);
		lay_area.setOnClickListener(this);
	}

	/**
	 * Called from bannerHandler once the pager is bound, so pages the user swipes to update
	 * currentItem and the next auto-scroll step continues from there.
	 */
	public void setListener() {
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * When the view is rebuilt while bannerList is still held, the list is reattached to the new
	 * pager without a request; otherwise the list is fetched and bannerHandler binds the pager
	 * when the reply arrives.
	 */
	public void bannerList() {
		try {
			if (bannerList != null && bannerList.size() != 0) {
				mViewPager.setAdapter(adapter);
				indicator.setViewPager(mViewPager);
			} else {
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<>();
				// The body is an empty JSON object serialised under the key json.
				map.put("json", json.toJSONString());
				HttpUtil.sendHttp(mContext, bannerHandler, "", map, Constans.BANNERLIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_carwash:
			Intent intent;
			intent = new Intent(mContext, CarWashActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_cardata:
			// Opens whatever mallUrlString holds at tap time, with type 1 passed as an extra.
			startActivity(new Intent(mContext,
					ToCouponsWebActivity.class).putExtra("webUrl",mallUrlString).putExtra("type", 1));

			break;
		case R.id.lay_more:
			Intent mAct = new Intent(mContext, ServiceListActivity.class);
			mAct.putExtra("more", true);
			startActivity(mAct);
			break;
		case R.id.lay_area:
			Intent cityIntent = new Intent(mContext, SelectCityActivity.class);
			startActivity(cityIntent);
			break;
		case R.id.tv_customer:
			Intent customerintent = new Intent(mContext,CustomServiceActivity.class);
			customerintent.putExtra("isCustom", true);
			startActivity(customerintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Pages come straight from bannerList, so getCount is only valid once bannerHandler has set
	 * the list.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public ViewPagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = inflater.inflate(R.layout.fragement_head_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// The image URL is Constans.ImageUrl followed by the banner's image path, with
			// peopleimage passed as the placeholder drawable.
			ImageLoaderDisplay.displayImage(mContext, Constans.ImageUrl + bannerList.get(position).getImageUrl(), imageView,
					R.drawable.peopleimage);
			// position is captured as final, so each page's click opens that banner's own webUrl.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, ToCouponsWebActivity.class);
					i.putExtra("webUrl", bannerList.get(position).getWebUrl());
					startActivity(i);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}
	}

	/**
	 * Runs on the scheduler thread, so it only changes currentItem and posts a message; the pager
	 * itself is moved by handler.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			System.out.println("currentItem: " + currentItem);
			// banners may not be loaded yet
			if (bannerList == null || bannerList.size() == 0) {
				return;
			}
			// Wraps back to the first banner: with 3 banners, index 2 becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % bannerList.size();
			handler.obtainMessage().sendToTarget();
		}
	}

	private Handler handlerWeather = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only replies whose what equals 1000000 are read; any other reply leaves the
				// weather views unchanged.
				if (1000000 == msg.what) {
					// retData holds a JSON string that JsonUtil turns into a Weather.
					String weatherStr = ((JSONObject) msg.obj).getString("retData");
					weather = JsonUtil.jsonToObject(weatherStr, Weather.class);
					tv_weather.setText("温度" + weather.getL_tmp() + "℃~" + weather.getH_tmp() + "℃");
					// Icon and advice follow the condition text: sunny and cloudy are shown as
					// good for washing, overcast as not, and any other text falls back to the rain
					// icon and advice.
					if ("晴".equals(weather.getWeather())) {
						iv_weather.setImageResource(R.drawable.sun);
						tv_weatherDetail.setText("天气晴朗适合洗车");
					} else if ("多云".equals(weather.getWeather())) {
						iv_weather.setImageResource(R.drawable.overcast);
						tv_weatherDetail.setText("多云适合洗车");
					} else if ("阴".equals(weather.getWeather())) {
						iv_weather.setImageResource(R.drawable.overcast);
						tv_weatherDetail.setText("阴天不适合洗车");
					} else {
						iv_weather.setImageResource(R.drawable.rain);
						tv_weatherDetail.setText("下雨天不适合洗车");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	private Handler handlerMallUrl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (1000000 == msg.what) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						String result = json.getString("result");
						// result is itself a JSON string and is parsed again with org.json to read
						// mallurl; if parsing fails, the catch below keeps the previous URL.
						org.json.JSONObject object =  new org.json.JSONObject(result);
						mallUrlString = object.getString("mallurl");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler handlerWipeGlassUrl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (1000000 == msg.what) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						// The result string is stored as the glass link; any other status keeps
						// the previous value.
						wipeGlassUrl = json.getString("result");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Applies the index that ScrollTask has just computed.
			mViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 获取轮播图
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						String banner = json.getString("result");
						// The parsed list replaces bannerList, and a new adapter is built so the
						// pager shows the new data.
						bannerList = JsonUtil.jsonToList(banner, new TypeToken<List<BannerList>>() {
						}); // 将JSON串转成List
						adapter = new ViewPagerAdapter(mContext);
						mViewPager.setAdapter(adapter);
						indicator.setViewPager(mViewPager);
						// Registered once the indicator is bound, so manual page changes feed back
						// into currentItem.
						setListener();
					} else {
						// A rejected status shows the server's message text; a what other than
						// 1000000 shows a toast asking the user to check the network.
						TLUtil.showToast(mContext, json.getString("message"));
					}
				} else {
					TLUtil.showToast(mContext, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
