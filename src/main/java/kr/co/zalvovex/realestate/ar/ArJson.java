/*
 * Turns a parsed JSON response into AR location markers. loadMarker reads the "results" array in
 * order, up to MAX_JSON_OBJECTS entries, and builds an ArLocationMarker from each entry that has
 * usable coordinates. The list is created first and returned on every path, so a parse failure
 * gives the markers built so far instead of null.
 */
package kr.co.zalvovex.realestate.ar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArJson {

	public static final int MAX_JSON_OBJECTS = 100;

	public List<ArLocationMarker> loadMarker(JSONObject json) {
		List<ArLocationMarker> list = new ArrayList<ArLocationMarker>();
		try {
			JSONArray data = json.getJSONArray("results");
			if (data == null)
				return list;
			// Caps the read at 100 entries: 250 results give top = 100, and 3 results give top =
			// 3.
			int top = Math.min(MAX_JSON_OBJECTS, data.length());
			for (int i = 0; i < top; i++) {
				ArLocationMarker ma = null;
				JSONObject jo = data.getJSONObject(i);
				String name = "";
				String cat1 = "";
				String cat2 = "";
				String lat = "";
				String lon = "";
				String url = "";
				String tel = "";
				String distance = "";
				String area = "";
				// Each field has its own try, so a missing key leaves that field as "" and the
				// entry is kept.
				try {
					name = jo.getString("name");
				} catch (Exception e2) {
				}
				try {
					cat1 = jo.getString("cat1");
				} catch (Exception e2) {
				}
				try {
					cat2 = jo.getString("cat2");
				} catch (Exception e2) {
				}
				try {
					lat = jo.getString("lat");
				} catch (Exception e2) {
				}
				try {
					lon = jo.getString("lon");
				} catch (Exception e2) {
				}
				try {
					url = jo.getString("url");
				} catch (Exception e2) {
				}
				try {
					tel = jo.getString("tel");
				} catch (Exception e2) {
				}
				try {
					distance = jo.getString("distance");
				} catch (Exception e2) {
				}
				try {
					area = jo.getString("area");
				} catch (Exception e2) {
				}

				// Entries without both lat and lon, or with a coordinate that is not a number, are
				// skipped; the entries after them are still read.
				if (!lat.isEmpty() && !lon.isEmpty()) {
					try {
						ma = new ArLocationMarker(name, Double.valueOf(lat), Double.valueOf(lon), distance, cat1, cat2, url, tel, area);
					} catch (NumberFormatException e2) {
					}
				}

				if (ma != null)
					list.add(ma);
			}
		} catch (Exception ex) {
			// Reached when "results" is absent or an element is not an object; the loop stops
			// there and the markers added before it are returned.
			ex.printStackTrace();
		}
		return list;
	}

}
