// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point (that of the
// nearest place in the stand-in's table), the place's position and its city.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;
	private LatLng location;
	private AddressComponent addressDetail;

	ReverseGeoCodeResult(ERRORNO error, String address, LatLng location, AddressComponent addressDetail) {
		this.error = error;
		this.address = address;
		this.location = location;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String city;
	}
}
