/*
 * Hosts the portal site in a WebView, with a bottom menu and a QR scan entry. onCreate picks the
 * start URL from the PARAM_URL extra or falls back to the portal index. init then builds the
 * layout, configures the WebView through settingWebView, loads the URL and wires the buttons to
 * onClick. onNewIntent loads a new PARAM_URL into the existing page. The QR button starts a scan
 * activity, and onActivityResult opens the scanned text only when it is an http or https address.
 * Each onResume rechecks the network and offers to close the screen.
 */
package kr.co.zalvovex.realestate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import kr.co.zalvovex.realestate.common.Constants;
import kr.co.zalvovex.realestate.util.CUtil;
import kr.co.zalvovex.realestate.util.NetworkUtil;
import kr.co.zalvovex.realestate.util.RecycleUtils;
import kr.co.zalvovex.realestate.webview.CustomWebChromeClient2;
import kr.co.zalvovex.realestate.webview.CustomWebViewClient2;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ViewActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

	// Last PARAM_URL received through onCreate or onNewIntent.
	private String initWebViewUrl = null;
	private WebView webview;
	private Location location;
	public ValueCallback<Uri> mUploadMessage;

	private ImageButton btn_mn01,btn_mn02,btn_mn03,btn_mn04,btn_mn05,btn_close;
	
	private String from = null;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without extras, the webview's current URL is reused when there is one; otherwise the
		// portal index loads.
		if (intent.getExtras() != null) {
			initWebViewUrl = intent.getExtras().getString("PARAM_URL");
			from = intent.getExtras().getString("FROM");
			CUtil.d("from : " + from);
			CUtil.d("onNewIntent initWebViewUrl : " + initWebViewUrl);
			// A missing or empty PARAM_URL loads the portal index instead.
			if (initWebViewUrl != null && !initWebViewUrl.equals("")) {
				
				init(initWebViewUrl);
			} else {
				init("https://www.portal.example/m/index.php?notice=no");
			}
		} else {
			if (webview == null || webview.getUrl() == null
					|| webview.getUrl().equals("")) {
				init("https://www.portal.example/m/index.php?notice=no");
			}else{
				init(webview.getUrl());
			}
		}
	}
	
	@Override 
    protected void onPause() { 
        super.onPause(); 
 } 

  @Override 
  protected void onDestroy() { 
	  	// Recycles views and drawables under the window's decor view before the activity is torn
	  	// down.
	  	RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	  	System.gc();
	  	super.onDestroy(); 
 } 

  @Override 
  protected void onRestart() { 
        super.onRestart(); 
  } 

  @Override 
  protected void onResume() { 
	  	// Runs on every resume, including the first one after onCreate; the dialog's 확인 closes
	  	// this screen.
	  	boolean isConnectivity = NetworkUtil.isNetworkConnected(this);
	  	if(!isConnectivity){
	  		new AlertDialog.Builder(this).setMessage("네트워크(3G/WIFI/LTE) 연결을 확인해 주십시오.").setPositiveButton(
	  				"확인", new DialogInterface.OnClickListener() {
	  					@Override
	  					public void onClick(DialogInterface dialog, int which) {
	  						if (dialog != null) {
	  							dialog.dismiss();
	  						}
	  						ViewActivity.this.finish();
	  					}
	  				}).show();	  	
	  	}
	  	super.onResume(); 
 } 

  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Back always closes the screen rather than stepping through web history; history
  		// navigation goes through btn_back in onClick.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
	  		finish();		
	  	}
  		return super.onKeyDown(keyCode,event);
  	}

  @Override
  protected void onNewIntent(Intent intent) {
		CUtil.d("onNewIntent Fired!");
		// onNewIntent arrives after onCreate, so webview is already set. An empty PARAM_URL leaves
		// the current page as it is and only stores the intent so getIntent returns it.
		if (intent.getExtras() != null) {
			initWebViewUrl = intent.getExtras().getString("PARAM_URL");
			from = intent.getExtras().getString("FROM");
			CUtil.d("from : " + from);
			CUtil.d("onNewIntent initWebViewUrl : " + initWebViewUrl);
			if (initWebViewUrl != null && !initWebViewUrl.equals("")) {
				webview.loadUrl(initWebViewUrl);
			}else{
				setIntent(intent);
			}
		}
		super.onNewIntent(intent);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		CUtil.d("onActivityResult : " +requestCode);
		CUtil.d("결과코드 : " +resultCode);
		
        switch(requestCode) {
        
        case Constants.REQUEST_QR:
        	CUtil.d("REQUEST_QR");
            if (resultCode ==RESULT_OK) {
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                String content = intent.getStringExtra("SCAN_RESULT");
                String url = intent.getStringExtra("URL");
                CUtil.d("format :" + format);
                CUtil.d("contents : " + content);
                CUtil.d("url : " + url);
                
                if (content != null){
                	loadScanned(content);
                }else if (content == null && url != null){
                	loadScanned(url);
                }                
            }
            break;
        default:
        	CUtil.d("none action!");
        	break;
        }

        super.onActivityResult(requestCode, resultCode, intent);

   }
	
	// 스캔한 내용은 웹 주소(http, https)일 때만 웹뷰에 연다. 스크립트나 로컬 파일은 열지 않는다.
	private void loadScanned(String scanned) {
		String scheme = Uri.parse(scanned).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			webview.loadUrl(scanned);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	
    
 	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			case R.id.btn_back :
				// Goes back only when the WebView has history; otherwise the tap does nothing.
				if(this.webview.canGoBack())this.webview.goBack();
				break;
			case R.id.btn_mn01 :
				webview.loadUrl("https://www.portal.example/m/index.php?notice=no");
				break;
			case R.id.btn_mn03 :
				// QR code scan, result handled in onActivityResult
				Intent intent = new Intent("kr.co.zalvovex.realestate.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				startActivityForResult(intent, Constants.REQUEST_QR);
				break;
			case R.id.btn_mn04 :
				webview.loadUrl("https://www.portal.example/m/contents/index.php?mid=04");
				break;
			case R.id.btn_mn05 :
				webview.loadUrl("https://www.portal.example/m/contents/index.php?mid=06");
				break;
			case R.id.btn_close :
				ViewActivity.this.finish();
				break;
			default :
				break;
		}
	 
	}
    
	
	public void init(String url) {
		// Each call replaces the whole content view, so the WebView and every button are new
		// objects that must be looked up and wired again.
		setContentView(R.layout.activity_view);
		
		setBottomBtn(R.id.btn_mn01);
		webview = (WebView)findViewById(R.id.webview);
		settingWebView(webview);
		
		webview.loadUrl(url);
		
		btn_mn01 = (ImageButton)findViewById(R.id.btn_mn01);
		btn_mn01.setOnClickListener(this);
	
		btn_mn03 = (ImageButton)findViewById(R.id.btn_mn03);
		btn_mn03.setOnClickListener(this);
	
		btn_mn04 = (ImageButton)findViewById(R.id.btn_mn04);
		btn_mn04.setOnClickListener(this);
		
		btn_mn05 = (ImageButton)findViewById(R.id.btn_mn05);
		btn_mn05.setOnClickListener(this);
		
		btn_close = (ImageButton)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	}
	
	// 하단 메뉴 버튼 이미지 처리
	public void setBottomBtn(int n) {
		// Only these four buttons track a selected state. A value of n outside the list leaves all
		// four deselected.
		final int[] dynamicImageButtons = new int[] { R.id.btn_mn01, R.id.btn_mn03,
				R.id.btn_mn04, R.id.btn_mn05 };
		for (int i = 0; i < dynamicImageButtons.length; i++) {

			// 하단btn imageview 가져오기
			ImageButton imgBtn = (ImageButton) findViewById(dynamicImageButtons[i]);
			if (dynamicImageButtons[i] == n) {
				imgBtn.setSelected(true);
			} else {
				imgBtn.setSelected(false);
			}
			
		}
	}

	@SuppressLint("JavascriptInterface") public void settingWebView(WebView webview) {
		
		// Both custom clients receive this activity, and the view client also receives the WebView
		// itself.
		webview.setWebViewClient(new CustomWebViewClient2(ViewActivity.this,webview));
		webview.setWebChromeClient(new CustomWebChromeClient2(ViewActivity.this));
		// Exposes this activity to page JavaScript under the app's package name as the object
		// name.
		webview.addJavascriptInterface(this, this.getApplication().getPackageName());
		webview.setFocusable(false);
		
		
		WebSettings mWebSettings = webview.getSettings();
		// Used for pages that declare no charset.
		mWebSettings.setDefaultTextEncodingName("euc-kr");
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Every load goes to the network and ignores cached copies.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setJavaScriptEnabled(true);

		// html5 DomStorageEnabled
		mWebSettings.setDomStorageEnabled(true);

		// html5 Application Cache
		mWebSettings.setAppCacheEnabled(true);

		
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		// Appends the "; webview_android" marker to the platform's default user agent.
		mWebSettings.setUserAgentString(mWebSettings.getUserAgentString()+"; webview_android");
		CUtil.d("User Agent : " + mWebSettings.getUserAgentString());
				
		
	    webview.requestFocus();
	    webview.setFocusable(true);
	    webview.setFocusableInTouchMode(true);
	    // Returns false so the WebView still processes every touch; the listener only restores
	    // focus on press or release when the view has lost it.
	    webview.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                case MotionEvent.ACTION_UP:
	                    if (!v.hasFocus()) {
	                        v.requestFocus();
	                    }
	                    break;
	            }
	            return false;
	        }
	    });

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
}
