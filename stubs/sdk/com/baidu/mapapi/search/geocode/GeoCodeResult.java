// Stand-in for the Baidu search SDK's GeoCodeResult: the place found for an address text.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private String address;
	private LatLng location;

	GeoCodeResult(ERRORNO error, String address, LatLng location) {
		this.error = error;
		this.address = address;
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
