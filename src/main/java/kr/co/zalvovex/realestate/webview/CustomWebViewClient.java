package kr.co.zalvovex.realestate.webview;

import android.webkit.WebView;

import kr.co.zalvovex.realestate.MainActivity;

/**
 * 메인 화면 웹뷰 클라이언트. 페이지를 다 읽으면 홈에서는 배너와 로고 헤더를, 다른 페이지에서는 페이지 제목을 보인다.
 */
public class CustomWebViewClient extends CustomWebViewClient2 {

	private final MainActivity activity;

	public CustomWebViewClient(MainActivity activity, WebView webView) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.equals("https://www.property-portal.example/m") || url.equals("https://www.property-portal.example/m/")) {
			activity.showBanner();
			activity.setWebviewTitle("", false);
		} else {
			activity.hideBanner();
			activity.setWebviewTitle(view.getTitle(), true);
		}
	}
}
