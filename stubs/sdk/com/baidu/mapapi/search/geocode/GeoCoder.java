// Stand-in for the Baidu search SDK's GeoCoder, answering from the stand-in's table of places
// (/baidu_places.csv). geocode finds the first place of the city whose name or address contains
// the text (an empty city means any city), else RESULT_NOT_FOUND; reverseGeoCode gives the place
// nearest to the point. Each result reaches the listener on the main thread, after the call
// returns true; a call without text or point returns false and reports nothing. After destroy()
// nothing more is reported.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.Places;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option == null || option.address == null || option.address.trim().length() == 0) {
			return false;
		}
		Places.Place place = Places.find(option.city, option.address);
		final GeoCodeResult result = place == null
				? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
				: new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.address, place.location);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		Places.Place place = Places.nearest(option.location);
		final ReverseGeoCodeResult result;
		if (place == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
		} else {
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.city = place.city;
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.address, place.location, detail);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
