// Stand-in for the Baidu search SDK's PoiSearch, answering from the stand-in's table of places
// (/baidu_places.csv). searchNearby gives every place closer to the centre than baidu.poi.radius
// metres (default 1000, see /baidu.properties), nearest first, or RESULT_NOT_FOUND when there is
// none. The keyword is taken but does not narrow the answer: the table is small and the screens
// show the places around the centre. The result reaches the listener on the main thread, after
// the call returns true; a call without a centre returns false and reports nothing. After
// destroy() nothing more is reported.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.Places;
import com.baidu.standin.Settings;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Places.Place place : Places.within(option.location, Settings.getDouble("baidu.poi.radius"))) {
			PoiInfo info = new PoiInfo();
			info.name = place.name;
			info.address = place.address;
			info.location = place.location;
			found.add(info);
		}
		final PoiResult result = found.isEmpty()
				? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
