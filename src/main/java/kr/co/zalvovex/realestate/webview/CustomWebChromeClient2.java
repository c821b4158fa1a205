/*
 * Chrome client for ViewActivity's WebView that keeps every WebChromeClient default.
 */
package kr.co.zalvovex.realestate.webview;

import android.webkit.WebChromeClient;

import kr.co.zalvovex.realestate.ViewActivity;

/**
 * 팝업(ViewActivity) 웹뷰의 크롬 클라이언트
 */
public class CustomWebChromeClient2 extends WebChromeClient {

	public CustomWebChromeClient2(ViewActivity activity) {
	}
}
