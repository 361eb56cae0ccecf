// Stand-in for the Baidu map SDK's MapView: a FrameLayout that holds its BaiduMap and three
// plain child views in the places of the map surface (0), the logo (1) and the zoom controls
// (2); the screens hide child 2. The map starts at the centre and zoom set by baidu.map.lat,
// baidu.map.lng and baidu.map.zoom (see /baidu.properties).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.Settings;

public class MapView extends FrameLayout {
	private BaiduMap map;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LatLng centre = new LatLng(Settings.getDouble("baidu.map.lat"), Settings.getDouble("baidu.map.lng"));
		map = new BaiduMap(new MapStatus(centre, (float) Settings.getDouble("baidu.map.zoom")));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
