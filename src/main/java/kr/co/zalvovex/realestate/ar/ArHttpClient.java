package kr.co.zalvovex.realestate.ar;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import kr.co.zalvovex.realestate.util.CUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ArHttpClient {

	private InputStream is;

	/**
	 * return MarkerData from URL(with Json type data)
	 * 
	 * @param urlString
	 * 
	 * @return 전달 파라미터로 지정된 URL 로 부터 POI 위치 데이터를 가져온다.
	 */
	public List<ArLocationMarker> getData(String urlString) {
		// Stays null if the fetch, the read or the JSON parsing fails. An empty list means the
		// JSON parsed but had no entry with coordinates.
		List<ArLocationMarker> mMarkers = null;
		try {
			CUtil.d("AR JSON URL : " + urlString);

			// Get data from servers
			is = getHttpGETInputStream(urlString);
			String json = getHttpInputString(is);

			// Parsing the Data
			ArJson arJson = new ArJson();
			try {
				mMarkers = arJson.loadMarker(new JSONObject(json));
			} catch (JSONException e) {
				CUtil.e("no JSON data");
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMarkers;
	}

	/**
	 * 전달 파라미터의 URL 로 HttpGet 요청을 실행하고 결과를 InputStream 객체로 리턴한다.
	 * 
	 * @param url
	 * @throws Exception
	 */
	public InputStream getHttpGETInputStream(String url) throws Exception {
		if (url.startsWith("file://"))
			return new FileInputStream(url.replace("file://", ""));
		URLConnection conn = null;
		InputStream in = null;
		try {
			URL aURL = new URL(url);
			conn = aURL.openConnection();
			// Both timeouts are 10 seconds. Without them a stalled server could block the calling
			// thread with no limit.
			conn.setReadTimeout(10000); /* milliseconds */
			conn.setConnectTimeout(10000); /* milliseconds */
			in = conn.getInputStream();
			return in;
		} catch (Exception e) {
			try {
				in.close();
			} catch (Exception ignore) {
			}
			try {
				if (conn instanceof HttpURLConnection)
					((HttpURLConnection) conn).disconnect();
			} catch (Exception ignore) {
			}
			// Cleanup failures are swallowed and the first exception is rethrown, so the caller
			// sees the real cause.
			throw e;
		}
	}

	/**
	 * 전달 파라미터로 지정된 InputStream 으로 부터 문자열로 디코딩하여 리턴한다.
	 * 
	 * @param inputStream
	 * @throws UnsupportedEncodingException
	 */
	public String getHttpInputString(InputStream inputStream) throws UnsupportedEncodingException {
		// The stream is always decoded as EUC-KR, whatever charset the server declares. Each line
		// ends in "\n", including the last. If reading fails partway, the text read so far is
		// returned. The stream is closed here in every case.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "EUC-KR"), 8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 전달 파라미터의 URL 로 HttpPost 요청을 실행하고 결과를 InputStream 객체로 리턴한다.
	 * 
	 * @param url
	 * @param data
	 * @throws Exception
	 */
	public InputStream getHttpPOSTInputStream(String url, String data) throws Exception {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		boolean sent = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(10000); /* milliseconds */
			conn.setConnectTimeout(10000); /* milliseconds */
			if (data != null) {
				conn.setDoOutput(true);
				os = conn.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os);
				osw.write(data);
				osw.close();
			}
			sent = true;
			is = conn.getInputStream();
			return is;
		} catch (Exception e) {
			// The response code is read before disconnect, and only once the request went out: on a
			// failed connect there is none, and asking would connect again. Its failure keeps e.
			int code = -1;
			try {
				if (sent)
					code = conn.getResponseCode();
			} catch (Exception ignore) {
			}
			try {
				is.close();
			} catch (Exception ignore) {
			}
			try {
				os.close();
			} catch (Exception ignore) {
			}
			try {
				conn.disconnect();
			} catch (Exception ignore) {
			}
			// A 405 response is retried once as a GET on the same URL, and the request body is not
			// sent.
			if (code == HttpURLConnection.HTTP_BAD_METHOD)
				return getHttpGETInputStream(url);
			throw e;
		}
	}

	public void returnHttpInputStream(InputStream inputStream) throws Exception {
		if (inputStream != null)
			inputStream.close();
	}

	public void returnResourceInputStream(InputStream inputStream) throws Exception {
		if (inputStream != null)
			inputStream.close();
	}

}
