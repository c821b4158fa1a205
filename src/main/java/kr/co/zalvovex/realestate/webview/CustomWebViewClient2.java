/*
 * WebView client for ViewActivity that the main screen also subclasses. http and https links load
 * in the WebView, and any other scheme goes to the system as an ACTION_VIEW intent.
 */
package kr.co.zalvovex.realestate.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.zalvovex.realestate.ViewActivity;
import kr.co.zalvovex.realestate.util.CUtil;

/**
 * 팝업(ViewActivity) 웹뷰 클라이언트. http(s) 페이지는 웹뷰에 남기고, 그 밖의 스킴(tel:, mailto: …)은 VIEW 인텐트로 연다.
 */
public class CustomWebViewClient2 extends WebViewClient {

	private final Activity activity;

	public CustomWebViewClient2(ViewActivity activity, WebView webView) {
		this((Activity) activity);
	}

	/**
	 * Package-private, so the main screen's subclass can pass its own Activity.
	 */
	CustomWebViewClient2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			CUtil.e(e);
		}
		return true;
	}
}
