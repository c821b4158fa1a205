/*
 * Chrome client for the main screen that turns each window.open into a ViewActivity launch. It
 * hands WebView a blank window that never loads pages itself. Every URL that window is asked to
 * open goes to ViewActivity as PARAM_URL.
 */
package kr.co.zalvovex.realestate.webview;

import android.content.Intent;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.zalvovex.realestate.MainActivity;
import kr.co.zalvovex.realestate.ViewActivity;
import kr.co.zalvovex.realestate.common.Constants;

/**
 * 메인 화면 웹뷰의 크롬 클라이언트. window.open 으로 열린 새 창의 URL 을 ViewActivity 로 연다.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private final MainActivity activity;

	public CustomWebChromeClient(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		WebView newWindow = new WebView(view.getContext());
		newWindow.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView window, String url) {
				Intent intent = new Intent(activity, ViewActivity.class);
				intent.putExtra(Constants.PARAM_URL, url);
				activity.startActivity(intent);
				// Returning true keeps the hidden window from loading the page.
				return true;
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWindow);
		resultMsg.sendToTarget();
		return true;
	}
}
