/*
 * Fetches the banner list over HTTP GET and turns each entry of its results array into a
 * BannerData. Opening the stream and reading it into a string are passed on to ArHttpClient.
 */
package kr.co.zalvovex.realestate.banner;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.zalvovex.realestate.ar.ArHttpClient;
import kr.co.zalvovex.realestate.util.CUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 광고 배너 목록을 가져온다. HTTP 요청과 읽기는 ArHttpClient 에 맡긴다.
 */
public class BannerHttpClient {

	private final ArHttpClient http = new ArHttpClient();

	/**
	 * {"results":[{"img_url":…,"link":…,"target":…}]} 의 배너 목록. 가져오지 못하면 빈 목록.
	 */
	public List<BannerData> getData(String urlString) {
		List<BannerData> banners = new ArrayList<BannerData>();
		try {
			// Any failure, from the request to a missing results key, lands in the catch. Entries
			// parsed before the failure stay in the list. An absent key gives an empty string
			// through optString.
			JSONArray results = new JSONObject(getHttpInputString(getHttpGETInputStream(urlString))).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject jo = results.getJSONObject(i);
				banners.add(new BannerData(jo.optString("img_url"), jo.optString("link"), jo.optString("target")));
			}
		} catch (Exception e) {
			CUtil.e(e);
		}
		return banners;
	}

	public InputStream getHttpGETInputStream(String url) throws Exception {
		return http.getHttpGETInputStream(url);
	}

	public String getHttpInputString(InputStream inputStream) throws UnsupportedEncodingException {
		return http.getHttpInputString(inputStream);
	}
}
