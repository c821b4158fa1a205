/*
 * AR-screen marker that adds nothing to LocationMarker and passes every argument straight to its
 * constructor.
 */
package kr.co.zalvovex.realestate.ar;

/**
 * AR 화면에 표시할 POI 한 곳
 */
public class ArLocationMarker extends LocationMarker {

	public ArLocationMarker(String name, double lat, double lon, String distance, String cat1, String cat2, String url, String tel, String area) {
		super(name, lat, lon, distance, cat1, cat2, url, tel, area);
	}
}
