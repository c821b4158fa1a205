/*
 * Record of one point of interest. It holds a name, a latitude and longitude as doubles, and
 * distance, two categories, link, phone and area as strings. Every field is set once in the
 * constructor and only read through getters.
 */
package kr.co.zalvovex.realestate.ar;

/**
 * 지도에 표시할 POI 한 곳
 */
public class LocationMarker {

	private String name;
	private double lat;
	private double lon;
	/**
	 * Kept as the text it was given; nothing here computes it from lat and lon.
	 */
	private String distance;
	private String cat1;
	private String cat2;
	private String url;
	private String tel;
	private String area;

	public LocationMarker(String name, double lat, double lon, String distance, String cat1, String cat2, String url, String tel, String area) {
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.distance = distance;
		this.cat1 = cat1;
		this.cat2 = cat2;
		this.url = url;
		this.tel = tel;
		this.area = area;
	}

	public String get_name() {
		return name;
	}

	public double get_lat() {
		return lat;
	}

	public double get_lon() {
		return lon;
	}

	public String get_distance() {
		return distance;
	}

	public String get_cat1() {
		return cat1;
	}

	public String get_cat2() {
		return cat2;
	}

	public String get_url() {
		return url;
	}

	public String get_tel() {
		return tel;
	}

	public String get_area() {
		return area;
	}
}
