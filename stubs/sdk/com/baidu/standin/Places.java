// Part of the Baidu SDK stand-ins (not an SDK class): the table of places the geocoder, the
// POI search and the location client answer from, read once from /baidu_places.csv on the
// class path (stubs/sdk; columns name,address,city,lat,lng; lines starting with # are skipped).
package com.baidu.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	public static final class Place {
		public final String name;
		public final String address;
		public final String city;
		public final LatLng location;

		Place(String name, String address, String city, LatLng location) {
			this.name = name;
			this.address = address;
			this.city = city;
			this.location = location;
		}
	}

	private static List<Place> all;

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (all == null) {
			List<Place> list = new ArrayList<Place>();
			try {
				InputStream in = Places.class.getResourceAsStream("/baidu_places.csv");
				if (in != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					boolean header = true;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						if (line.length() == 0 || line.startsWith("#")) {
							continue;
						}
						if (header) {
							header = false;
							continue;
						}
						String[] cells = line.split(",");
						list.add(new Place(cells[0].trim(), cells[1].trim(), cells[2].trim(),
								new LatLng(Double.parseDouble(cells[3].trim()), Double.parseDouble(cells[4].trim()))));
					}
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			all = Collections.unmodifiableList(list);
		}
		return all;
	}

	/**
	 * The place nearest to point, or null when the table is empty.
	 */
	public static Place nearest(LatLng point) {
		Place best = null;
		double bestDistance = 0;
		for (Place place : all()) {
			double distance = DistanceUtil.getDistance(point, place.location);
			if (best == null || distance < bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * The places closer to point than radius metres, nearest first.
	 */
	public static List<Place> within(final LatLng point, double radius) {
		List<Place> list = new ArrayList<Place>();
		for (Place place : all()) {
			if (DistanceUtil.getDistance(point, place.location) < radius) {
				list.add(place);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(point, a.location),
						DistanceUtil.getDistance(point, b.location));
			}
		});
		return list;
	}

	/**
	 * The first place of the city (any city when city is empty) whose name or address contains
	 * text, or null.
	 */
	public static Place find(String city, String text) {
		String wanted = text == null ? "" : text.trim();
		if (wanted.length() == 0) {
			return null;
		}
		String inCity = city == null ? "" : city.trim();
		for (Place place : all()) {
			boolean cityMatches = inCity.length() == 0 || place.city.contains(inCity) || inCity.contains(place.city);
			if (cityMatches && (place.name.contains(wanted) || place.address.contains(wanted))) {
				return place;
			}
		}
		return null;
	}
}
