package com.fenrino.android_le.carwash.bean;

import com.baidu.mapapi.search.core.PoiInfo;

/** A place of the nearby list and whether it is the chosen one. */
public class MyPoiInfo {
	private PoiInfo poiInfo;
	private boolean selected;

	public PoiInfo getPoiInfo() {
		return poiInfo;
	}

	public void setPoiInfo(PoiInfo poiInfo) {
		this.poiInfo = poiInfo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
