// Stand-in for the Baidu location SDK's LocationClient, acting as the device's position source.
// The position comes from the settings baidu.location.lat, baidu.location.lng and
// baidu.location.radius (system properties, defaults in /baidu.properties), read at each report;
// its city and address from baidu.location.city and baidu.location.addr when set, else from the
// place nearest to the position in the stand-in's table (/baidu_places.csv).
// start() reports once to the registered listeners on the main thread (after the call returns)
// and then again every scan span while started, when the option's scan span is 1000 ms or more
// (start() while such reports run changes nothing); with a shorter span each start() reports
// once. stop() ends the reports; unRegisterLocationListener drops a listener.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.Places;
import com.baidu.standin.Settings;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started && option.scanSpan >= 1000) {
			return;
		}
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation currentLocation() {
		double latitude = Settings.getDouble("baidu.location.lat");
		double longitude = Settings.getDouble("baidu.location.lng");
		float radius = (float) Settings.getDouble("baidu.location.radius");
		String city = Settings.get("baidu.location.city");
		String address = Settings.get("baidu.location.addr");
		Places.Place place = Places.nearest(new LatLng(latitude, longitude));
		if (city == null && place != null) {
			city = place.city;
		}
		if (address == null && place != null) {
			address = place.address;
		}
		return new BDLocation(latitude, longitude, radius, city, address);
	}
}
