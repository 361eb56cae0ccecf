// Stand-in for the Baidu map SDK's BaiduMap, the map held by a MapView. It draws nothing: it
// keeps the map status and the my-location data. setMapStatus and animateMapStatus apply the
// update at once; when the status changes, the listener set at that moment is told (start,
// change, finish, with the new status) on the main thread, after the call returns.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus mapStatus;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private OnMapStatusChangeListener listener;

	BaiduMap(MapStatus initial) {
		this.mapStatus = initial;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	// Called by MapView.onDestroy: no status change is reported after it.
	void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private void apply(MapStatusUpdate update) {
		final MapStatus next = update.applyTo(mapStatus);
		boolean sameTarget = next.target == mapStatus.target || (next.target != null && mapStatus.target != null
				&& next.target.latitude == mapStatus.target.latitude
				&& next.target.longitude == mapStatus.target.longitude);
		if (sameTarget && Float.compare(next.zoom, mapStatus.zoom) == 0) {
			return;
		}
		mapStatus = next;
		final OnMapStatusChangeListener told = listener;
		if (told != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					told.onMapStatusChangeStart(next);
					told.onMapStatusChange(next);
					told.onMapStatusChangeFinish(next);
				}
			});
		}
	}
}
