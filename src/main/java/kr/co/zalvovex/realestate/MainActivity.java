/*
 * Hosts the portal's mobile site in a WebView and surrounds it with native controls: a bottom menu
 * bar, a title bar, an auto-rotating ad banner, a QR scan launcher, and a photo pick, crop and
 * multipart upload path driven from page JavaScript. onCreate picks a start URL and calls init.
 * init inflates the layout, configures the WebView, and starts a background thread that fetches
 * banner settings and items before building the pager and its Timer on the UI thread. Page scripts
 * reach the "Android" bridge: goAlbum launches a picker whose result fills hashUploadFile, and
 * MamulSubmit turns form fields into an HttpMultipartPostTask that posts them with the stored
 * images. The back key walks WebView history, and on the home page it needs two presses within two
 * seconds to close. onDestroy cancels the banner timer, clears upload state and temp captures, and
 * removes cookies.
 */
package kr.co.zalvovex.realestate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.zalvovex.realestate.banner.BannerData;
import kr.co.zalvovex.realestate.banner.BannerHttpClient;
import kr.co.zalvovex.realestate.banner.ViewPagerCustomDuration;
import kr.co.zalvovex.realestate.common.Constants;
import kr.co.zalvovex.realestate.cropimage.CropImage;
import kr.co.zalvovex.realestate.util.CUtil;
import kr.co.zalvovex.realestate.util.CustomMultipartEntity;
import kr.co.zalvovex.realestate.util.ImageUtil;
import kr.co.zalvovex.realestate.util.NetworkUtil;
import kr.co.zalvovex.realestate.util.RecycleUtils;
import kr.co.zalvovex.realestate.util.SoftKeyboardDectectorView;
import kr.co.zalvovex.realestate.webview.CustomWebChromeClient;
import kr.co.zalvovex.realestate.webview.CustomWebViewClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak", "JavascriptInterface"})
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, LocationListener {
	// One client is shared by every upload task; its protocol version and timeouts are set again
	// on its params before each post.
	public HttpClient httpclient = new DefaultHttpClient();
	// True only during the two-second window after the first back press on the home page;
	// backHandler clears it.
	boolean mFlag = false;
	// Starts true and is overwritten by getBannerSet; showBanner and hideBanner do nothing while
	// it is false.
	boolean mBannerFlag = true;
	// Milliseconds between banner slides; the server's "time" value is in seconds, so "3" becomes
	// 3000.
	Integer mBannerTime = 5000;
	// Index of the next banner page to show; it wraps to 0 when it reaches the size of bannerData.
	Integer mBannerPage = 0;

	private LinearLayout layout_bottom;
	private RelativeLayout layout_banner;
	private RelativeLayout layout_top;
	private ImageButton btn_back, btn_mn01, btn_mn03, btn_mn04, btn_mn05;
	private WebView webview;
	private TextView txtTitle;
	// Filled from the default display's metrics on every onCreate.
	public static int LCD_WIDTH;
	public static int LCD_HEIGHT;
	public static float DENSITY;
	public static float DENSITY_DPI;
	public CookieManager cookieManager;
	private String from;
	private String initWebViewUrl;
	public ValueCallback<Uri> mUploadMessage;
	// Set by albumCropProcess and reset to null by clearUploadFileVar.
	Uri mUri;
	Timer swipeTimer;
	String mFilename;
	// The img_cnt string from the last goAlbum call; a crop result parses it as the slot index.
	String mCurrentImg;

	// Menu buttons that setBottomBtn toggles as a group; btn_back is not part of it.
	private final int[] IMAGE_BUTTONS = {
			R.id.btn_mn01, R.id.btn_mn03,
			R.id.btn_mn04, R.id.btn_mn05 };

	Integer mImageCount = 0;
	// Maps an upload slot index to a local image path; each entry becomes the multipart part
	// "image_upload[index]".
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, String> hashUploadFile = new HashMap<Integer, String>();

	// 프로그레스바
	ProgressDialog pd;
	// Byte length of the whole multipart entity, used as the denominator for the upload
	// percentage.
	long totalSize;

	// Created during construction on the main thread, so runnables posted to it run on the UI
	// thread.
	private Handler handler = new Handler();

	// 이미지 다운 받기위한 이미지 로더
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// Built in onCreate and used by the banner pager for every image it loads.
	DisplayImageOptions options;

	// Replaced by the background thread in init when banners are enabled.
	ArrayList<BannerData> bannerData = new ArrayList<BannerData>();
	ViewPagerCustomDuration viewPager;

	private Location location;

	// 카메라 권한 요청 처리
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 버전 지정
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll removes the StrictMode thread checks, so disk or network work on the main
			// thread is neither reported nor penalized.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The sync manager must exist before onResume and onPause call
		// CookieSyncManager.getInstance.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		CookieSyncManager.getInstance().startSync();
		this.hashUploadFile.clear();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LCD_HEIGHT = dm.heightPixels;
		LCD_WIDTH = dm.widthPixels;
		DENSITY = dm.density;
		DENSITY_DPI = dm.densityDpi;

		// 이미지 로더
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(1000)).build();

		// A PARAM_URL extra is used only when it is non-empty and passes isPortalUrl; any other
		// value falls back to the home page.
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			initWebViewUrl = intent.getExtras().getString("PARAM_URL");
			from = intent.getExtras().getString("FROM");
			CUtil.d("from : " + from);
			CUtil.d("onNewIntent initWebViewUrl : " + initWebViewUrl);

			if (initWebViewUrl != null && !initWebViewUrl.equals("")) {
				init(isPortalUrl(initWebViewUrl) ? initWebViewUrl
						: "https://www.property-portal.example/m/index.php?notice=no");
			} else {
				init("https://www.property-portal.example/m/index.php?notice=no");
			}
		} else {
			// In a new instance init has not run yet, so webview is still null here and this
			// branch reaches the home URL.
			if (webview != null && webview.getUrl() != null
					&& !webview.getUrl().equals("")) {
				init(webview.getUrl());
			} else {
				init("https://www.property-portal.example/m/index.php?notice=no");
			}
		}
	}
	// True only for an http or https scheme with exactly the portal host, ignoring case. A string
	// without a scheme parses to a null scheme and returns false, and so does a URL on any other
	// host or subdomain.
	private boolean isPortalUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& "www.property-portal.example".equalsIgnoreCase(uri.getHost());
	}

	// Runs on the banner thread. It reads the first element of "results" and turns banners on only
	// when "service" is "Y". Any exception leaves earlier values in place; for example, a missing
	// "time" leaves setTime as "", and parseInt throws after mBannerFlag is already true, so
	// banners stay on with the previous 5000 ms interval.
	private void getBannerSet() {
		BannerHttpClient bhc = new BannerHttpClient();

		try {
			String html = bhc.getHttpInputString(bhc.getHttpGETInputStream("https://www.property-portal.example/m/service/ad.php?job=ad_set"));
			JSONObject jo = new JSONObject(html);
			JSONArray resultArray = jo.getJSONArray("results");
			String setBanner = "";
			String setTime = "";

			if (resultArray != null) {
				// An empty results array makes getJSONObject(0) throw, which the outer catch
				// absorbs with mBannerFlag unchanged.
				JSONObject jobj = resultArray.getJSONObject(0);

				try {
					setBanner = jobj.getString("service");
				} catch (Exception e) {}

				try {
					setTime = jobj.getString("time");
				} catch (Exception e) {}

				if (setBanner.equals("Y")) {
					mBannerFlag = true;
					mBannerTime = Integer.parseInt(setTime) * 1000;
				} else {
					mBannerFlag = false;
				}
			} else {
				mBannerFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns the list that BannerHttpClient.getData builds from the ad list endpoint, through a
	// raw cast.
	private ArrayList<BannerData> getBannerData() {
		BannerHttpClient bhc = new BannerHttpClient();
		return (ArrayList) bhc.getData("https://www.property-portal.example/m/service/ad.php?job=ad_list");
	}

	// 배너 보이기
	public void showBanner() {
		// Only acts when banners are enabled, so a disabled banner keeps the GONE state that init
		// gave it.
		if (mBannerFlag) {
			this.layout_banner.setVisibility(View.VISIBLE);
		}
	}

	// 배너 감추기
	public void hideBanner() {
		if (mBannerFlag) {
			this.layout_banner.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// 네트워크 연결 확인
		if (!NetworkUtil.isNetworkConnected(this)) {
			new AlertDialog.Builder(this)
					.setMessage("네트워크(3G/WIFI/LTE) 연결을 확인해 주십시요.")
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dialog != null) {
										dialog.dismiss();
									}

									// Quit the app.
									MainActivity.this.finish();
								}
							}).show();
		}

		// Restarted on every resume to pair with the stopSync in onPause.
		CookieSyncManager.getInstance().startSync();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (CookieSyncManager.getInstance() != null) {
			CookieSyncManager.getInstance().stopSync();
		}
	}

	/***
	 * 서브 페이지가 불려질때 init 기능을 체크 한다.
	 */
	public void init(String url) {
		// setContentView replaces the whole view tree, so every view reference below is looked up
		// again; each call also starts another banner thread and Timer.
		setContentView(R.layout.activity_main);

		// Works before the lookups below because setBottomBtn calls findViewById on its own.
		setBottomBtn(R.id.btn_mn01);

		this.webview = (WebView) this.findViewById(R.id.webview);
		// The clients, bridge and settings are applied before loadUrl so that they also cover the
		// first page load.
		this.settingWebView(webview);
		this.webview.loadUrl(url);

		this.layout_top = (RelativeLayout) this.findViewById(R.id.layout_top);
		this.layout_banner = (RelativeLayout) this.findViewById(R.id.layout_banner);
		this.txtTitle = (TextView) this.findViewById(R.id.txtTitle);

		this.layout_bottom = (LinearLayout) this.findViewById(R.id.layout_bottom);
		this.btn_mn01 = (ImageButton) this.findViewById(R.id.btn_mn01);
		this.btn_mn01.setOnClickListener(this);
		this.btn_mn03 = (ImageButton) this.findViewById(R.id.btn_mn03);
		this.btn_mn03.setOnClickListener(this);
		this.btn_mn04 = (ImageButton) this.findViewById(R.id.btn_mn04);
		this.btn_mn04.setOnClickListener(this);
		this.btn_mn05 = (ImageButton) this.findViewById(R.id.btn_mn05);
		this.btn_mn05.setOnClickListener(this);
		this.btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);

		// The ImageLoader singleton belongs to the process, so it is configured only on the first
		// init.
		if (!imageLoader.isInited()) {
			MainActivity.initImageLoader(getApplicationContext());
		}

		// 배너 정보는 백그라운드에서 받고, 화면은 UI 스레드에서 바꾼다.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Settings come first because the item list is fetched only if they left banners
				// enabled.
				getBannerSet();

				if (mBannerFlag) {
					bannerData = getBannerData();
				}

				// View changes must happen on the main thread, so the result is handed to
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 받는 사이에 화면이 닫혔으면 타이머를 만들지 않는다.
						if (isFinishing()) {
							return;
						}
						if (mBannerFlag) {
							layout_banner.setVisibility(View.VISIBLE);

							viewPager = (ViewPagerCustomDuration) findViewById(R.id.viewpager);
							viewPager.setAdapter(new ImagePagerAdapter(bannerData));
							viewPager.setCurrentItem(0);
							// Stretches page-change animations to three times their normal
							// duration.
							viewPager.setScrollDurationFactor(3);

							// Auto start of viewpager
							swipeTimer = new Timer();

							// The Timer thread fires 500 ms after scheduling and then every
							// mBannerTime ms, and each tick moves to the UI thread. With 3 banners
							// it shows pages 0, 1, 2, sees mBannerPage == 3, resets, and shows 0
							// again; the post-increment shows the old value and then advances.
							swipeTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mBannerPage == bannerData.size()) {
												mBannerPage = 0;
											}

											viewPager.setCurrentItem(mBannerPage++, true);
										}
									});
								}
							}, 500, mBannerTime);
						} else {
							layout_banner.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();

		this.layout_bottom = (LinearLayout) this.findViewById(R.id.layout_bottom);

		// The detector view is laid over the whole content area to report the soft keyboard
		// appearing and disappearing.
		SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
		addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		softKeyboardDecector.setOnShownKeyboard(new SoftKeyboardDectectorView.OnShownKeyboardListener() {
			@Override
			public void onShowSoftKeyboard() {
				CUtil.d("키보드 등장할 때");
				// A zero delay still defers the work until the current message has finished.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						layout_bottom.setVisibility(View.GONE);

						// The banner is hidden with the keyboard only on the site root, with or
						// without a trailing slash.
						if (webview.getUrl() != null && (webview.getUrl().equals("https://www.property-portal.example/m") || webview.getUrl().equals("https://www.property-portal.example/m/")) && mBannerFlag) {
							layout_banner.setVisibility(View.GONE);
						}
					}
				}, 0);
			}
		});

		softKeyboardDecector.setOnHiddenKeyboard(new SoftKeyboardDectectorView.OnHiddenKeyboardListener() {
			@Override
			public void onHiddenSoftKeyboard() {
				CUtil.d("키보드 사라질 때");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						layout_bottom.setVisibility(View.VISIBLE);

						// Mirrors the show-keyboard case, restoring the bottom bar everywhere and
						// the banner only on the site root.
						if (webview.getUrl() != null && (webview.getUrl().equals("https://www.property-portal.example/m") || webview.getUrl().equals("https://www.property-portal.example/m/")) && mBannerFlag) {
							layout_banner.setVisibility(View.VISIBLE);
						}
					}
				}, 0);
			}
		});
	}

	/**
	 * backBurron
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back 버튼(keyCode)을 수신한 경우
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String url = webview.getUrl();
			CUtil.d("MainActivity Backkey onKeyDown : " + url);
			// With no URL loaded, the key goes to the default Activity handling.
			if (url == null) {
				// 로딩된 페이지가 없으면 기본 처리
			} else if (url.equals("https://www.property-portal.example/m/index.php?notice=no")
					|| url.equals("https://www.property-portal.example/m/index.php?notice=no/")) {
				// Both spellings of the home URL lead to the double-press exit.
				return backFinish();
			} else {
				// If the previous history entry is one specific contents page, goBackOrForward(-2)
				// skips over it. For example, with entries A, that page, B and B current (index
				// 2), index 1 matches and the WebView lands on A. With no history, control falls
				// to the default handling.
				WebBackForwardList currentList = webview.copyBackForwardList();
				if (webview.canGoBack()) {
					String historyUrl = currentList.getItemAtIndex(currentList.getCurrentIndex() - 1).getUrl();
					if (historyUrl.equals("https://www.property-portal.example/m/contents/index.php?mid=07")) {
						webview.goBackOrForward(-2);
					} else {
						webview.goBack();
					}
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * backbutton finish
	 */
	private boolean backFinish() {
		// The first press shows a toast, sets mFlag, and queues message 0 to clear it after 2000
		// ms. A second press inside that window closes the activity.
		if (!mFlag) {
			Toast.makeText(MainActivity.this, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
			mFlag = true;
			backHandler.sendEmptyMessageDelayed(0, 2000);
			return false;
		}
		this.finish();
		return false;
	}

	// Created on the main thread with the activity, so the delayed reset of mFlag runs there too.
	public Handler backHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mFlag = false;
			}
		}
	};

	public static void initImageLoader(Context context) {
		// Below Eclair the per-app memory class is assumed to be 16 MB.
		final int memClass = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) ? ((ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE)).getMemoryClass() : 16;
		// One eighth of the memory class, in bytes, using integer division: 64 gives 8 MiB
		// (8388608), 16 gives 2 MiB, and 20 also gives 2 MiB.
		final int mcs = ((memClass / 8) * 1024 * 1024);
		// LIFO makes the most recently requested images load first, and only one size of each
		// image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(mcs).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	// Supplies one page per BannerData. Each page is inflated, wired for clicks and filled
	// asynchronously by the image loader.
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<BannerData> bannerList;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<BannerData> bannerList) {
			this.bannerList = bannerList;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key object, which is why isViewFromObject compares the
			// view with it directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return this.bannerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// Target "W" opens the link in this WebView; any other value hands it to an
			// ACTION_VIEW intent.
			final String strTarget = this.bannerList.get(position).get_target();
			final String strLink = this.bannerList.get(position).get_link();

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Webview 배너
					if(strTarget.equals("W")) {
						webview.loadUrl(strLink);
					} else { // 외부 배너 웹사이트
						Uri uri = Uri.parse(strLink);
						Intent intent = new Intent(Intent.ACTION_VIEW , uri);
						startActivity(intent);
					}
				}
			});

			imageLoader.displayImage(this.bannerList.get(position).get_img_url(), imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failure shows a toast with the reason, and onLoadingComplete is the only
					// callback here that hides the spinner.
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR: message = "Input/Output error"; break;
						case OUT_OF_MEMORY: message = "Out Of Memory error"; break;
						case NETWORK_DENIED: message = "Downloads are denied"; break;
						case DECODING_ERROR: message = "DECODING_ERROR"; break;
						case UNKNOWN: message = "Unknown error"; break;
					}
					Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void startUpdate(View view) {}

		@Override
		public void finishUpdate(View view) {}
	}

	/***
	 * intent page parameter receiver
	 *
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when the existing activity is reused. A non-empty PARAM_URL is loaded in the
		// current WebView only if isPortalUrl accepts it, and other URLs are ignored. With an
		// empty or missing URL, setIntent stores the new intent so later getIntent calls see it.
		CUtil.d("onNewIntent Fired!");
		if (intent.getExtras() != null) {
			this.initWebViewUrl = intent.getExtras().getString("PARAM_URL");
			this.from = intent.getExtras().getString("FROM");

			CUtil.d("from : " + this.from);
			CUtil.d("onNewIntent initWebViewUrl : " + this.initWebViewUrl);
			if (initWebViewUrl != null && !initWebViewUrl.equals("")) {
				if (isPortalUrl(initWebViewUrl)) {
					this.webview.loadUrl(initWebViewUrl);
				}
			} else {
				setIntent(intent);
			}
		}

		super.onNewIntent(intent);
	}

	/**
	 * 버튼 클릭이벤트 핸들러
	 *
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Sends a synthetic BACK down event so that the on-screen button follows the same
				// history and exit rules as the hardware key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case R.id.btn_mn01:
				webview.loadUrl("https://www.property-portal.example/m/index.php?notice=no");
				break;
			case R.id.btn_mn03:
				// 당장 권한이 없는경우
				if( ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					Log.d("ckSelfPermission","권한 없음");
					if(ActivityCompat.shouldShowRequestPermissionRationale(
							this, android.Manifest.permission.CAMERA)) {
						Log.d("permEXTERNAL_STORAGE","임의권한취소");
						ActivityCompat.requestPermissions(this,
								new String[]{android.Manifest.permission.CAMERA},
								MY_PERMISSIONS_REQUEST_CAMERA);
					} else {
						// just request
						Log.d("permEXTERNAL_STORAGE","최초권한요청");
						ActivityCompat.requestPermissions(this,
								new String[]{android.Manifest.permission.CAMERA},
								MY_PERMISSIONS_REQUEST_CAMERA);
					}
				} else {
					Log.d("ckSelfPermission","권한 있음");
					// The scanner is reached through this custom action, and its result returns
					// under REQUEST_QR.
					Intent intent = new Intent("kr.co.zalvovex.realestate.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					this.startActivityForResult(intent, REQUEST_QR);
				}
				break;
			case R.id.btn_mn04:
				webview.loadUrl("https://www.property-portal.example/m/contents/index.php?mid=04");
				break;
			case R.id.btn_mn05:
				webview.loadUrl("https://www.property-portal.example/m/contents/index.php?mid=06");
				break;
		}
	}

	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only the camera request is handled; any other request code is ignored.
		switch( requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA :
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					Log.d("REQUEST_CAMERA","PERMISSION_GRANTED");
					Intent intent = new Intent("kr.co.zalvovex.realestate.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					this.startActivityForResult(intent, REQUEST_QR);
				} else {
					Log.d("REQUEST_CAMERA","PERMISSION_GRANTED"+"    not");
					Toast.makeText(this, "권한사용을 동의해 주셔야 이용 가능합니다.", Toast.LENGTH_LONG).show();
				}
				return;
		}
	}

	/**
	 * 웹뷰 타이틀을 설정한다.
	 *
	 * @param title 타이틀 바인딩 문자열
	 * @param isDisplay
	 *            타이틀 표시 여부
	 */
	public void setWebviewTitle(String title, boolean isDisplay) {
		// Shows the text on the title background, or switches back to the header image with the
		// title hidden and emptied.
		if (isDisplay) {
			this.layout_top.setBackgroundResource(R.drawable.top_bin);
			this.txtTitle.setVisibility(View.VISIBLE);
			this.txtTitle.setText(title);
		} else {
			this.layout_top.setBackgroundResource(R.drawable.header_01);
			this.txtTitle.setVisibility(View.INVISIBLE);
			this.txtTitle.setText("");
		}
	}

	/**
	 * Webview의 기본 설정정보를 셋팅한다.
	 */
	@SuppressLint("JavascriptInterface")
	public void settingWebView(WebView webView) {
		// The bridge object is exposed to page scripts as window.Android.
		webView.setWebViewClient(new CustomWebViewClient(this, webView));
		webView.setWebChromeClient(new CustomWebChromeClient(this));
		webView.addJavascriptInterface(new SubmitHook(this), "Android");
		webView.setFocusable(false);

		// 웹뷰 초기 설정
		WebSettings ws = webView.getSettings();
		// The default text encoding matches the EUC-KR charset used for the upload's string parts.
		ws.setDefaultTextEncodingName("euc-kr");
		// 스크립트 window.open 상대방 새창 열기 허용
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);

		// 안드로이드에서만 표출하기 위한 설정
		ws.setUserAgentString(ws.getUserAgentString() + "; webview_android");
		CUtil.d("User Agent : " + ws.getUserAgentString());

		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// Focus is requested on touch down and up so that page inputs can take the keyboard.
		// Returning false leaves the touch for the WebView to handle.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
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

	// Never consumes a touch.
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	// Request codes that onActivityResult uses to route each returning result.
	final static int REQUEST_QR = 5;
	final static int GO_GALLERY = 145; // 갤러리
	final static int GO_CROP_IMAGE_GALLERY = 148; // 갤러리 선택 크롭 이미지

	/**
	 * 결과값을 받는 핸들러
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CUtil.d("onActivityResult : " + requestCode);
		CUtil.d("결과코드 : " + resultCode);

		switch (requestCode) {
			case REQUEST_QR:
				CUtil.d("REQUEST_QR");
				// scan Ok
				if (resultCode == RESULT_OK) {
					// A non-null SCAN_RESULT is opened first, and the "URL" extra only when it is
					// absent. Either one goes to ACTION_VIEW, and a toast appears if no app
					// handles it.
					String format = data.getStringExtra("SCAN_RESULT_FORMAT");
					String contents = data.getStringExtra("SCAN_RESULT");
					String url = data.getStringExtra("URL");
					CUtil.d("format :" + format);
					CUtil.d("contents : " + contents);
					CUtil.d("url : " + url);
					if (contents != null) {
						try {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contents));
							startActivity(viewIntent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), "앱이 설치 되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
						}
					} else if (contents == null && url != null) {
						try {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(viewIntent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), "앱이 설치 되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case GO_GALLERY:
				CUtil.d("GO_GALLERY");
				if (resultCode == RESULT_OK) {
					// 이미지경로 , 이미지모드(u:대표 i:일반)
					String[] filePath = data.getStringArrayExtra("all_path");
					String img_mode = data.getStringExtra("img_mode");
					String img_cnt = data.getStringExtra("img_cnt");
					// Mode "u" stores only the first path, in slot img_cnt. Any other mode clears
					// all slots and refills them in order, so three paths fill slots 0, 1 and 2,
					// and each is marked on the page.
					if (img_mode.equals("u")) {
						// 채크된 기능이 대표 이미지 일때
						int imageIndex = Integer.parseInt(img_cnt);

						this.hashUploadFile.put(imageIndex, filePath[0]);
						this.setSelectImage(imageIndex, true);
					} else {
						// 채크된 기능이 일반 이미지 일때
						this.clearSelectImage();

						int counter = 0;
						for (String path : filePath) {
							this.hashUploadFile.put(counter, path);
							this.setSelectImage(counter, true);
							counter++;
						}
					}
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(getApplicationContext(), "선택이 취소되었습니다!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "앨범사진 선택에 오류 발생!", Toast.LENGTH_SHORT).show();
				}
				break;
			case GO_CROP_IMAGE_GALLERY:
				CUtil.d("GO_CROP_IMAGE_GALLERY");
				if (resultCode == RESULT_OK) {
					// The cropped file lies in the temp capture directory, and its slot comes from
					// the img_cnt that goAlbum stored.
					String filePathStr = Constants.TEMP_CAPTURE_IMAGE_PATH + data.getStringExtra("cropfilename");
					int imageIndex = Integer.parseInt(mCurrentImg);

					this.hashUploadFile.put(imageIndex, filePathStr);
					this.setSelectImage(imageIndex, true);
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(getApplicationContext(), "작업이 취소되었습니다!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "오류 발생!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				CUtil.d("none action!");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 선택 이미지 표시
	 *
	 * @param cnt
	 *            : int
	 * @param isChoiceImg
	 *            : boolean
	 */
	public void setSelectImage(int cnt, boolean isChoiceImg) {
		// Calls the page's choice_img function through a javascript: URL with the slot number and
		// "selectY" or "selectN".
		if (isChoiceImg) {
			this.webview.loadUrl("javascript:choice_img(" + cnt + ",'selectY');");
		} else {
			this.webview.loadUrl("javascript:choice_img(" + cnt + ",'selectN');");
		}
	}

	/**
	 * 이미지 선택 삭제
	 */
	public void clearSelectImage() {
		this.hashUploadFile.clear();
		// The page is assumed to have five slots, numbered 0 to 4, and every one is unmarked.
		for (int i = 0; i < 5; i++) {
			this.webview.loadUrl("javascript:choice_img(" + i + ",'selectN');");
		}
	}

	/**
	 * 임시 캡처 파일 삭제
	 */
	public void deleteCaptureFile() {

		// Deletes each direct entry of the temp directory. list returns null when the directory is
		// missing, and nothing is deleted then.
		File dir = new File(Constants.TEMP_CAPTURE_IMAGE_PATH);
		String[] children = dir.list();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				File temp = new File(Constants.TEMP_CAPTURE_IMAGE_PATH + children[i]);
				if (temp.exists()) {
					temp.delete();
				}
			}
		}

	}

	public void setBottomBtn(int button) {
		// Selects only the matching button; an id outside the array, such as btn_back, leaves all
		// four unselected.
		for (int image : this.IMAGE_BUTTONS) {
			ImageButton tmpImageBtn = (ImageButton) findViewById(image);
			if (image == button) {
				tmpImageBtn.setSelected(true);
			} else {
				tmpImageBtn.setSelected(false);
			}
		}
	}

	// 업로드시 이미지 변수 초기화
	private void clearUploadFileVar() {
		// Resets all upload state and deletes temp captures; it runs after every upload reply and
		// on destroy.
		this.hashUploadFile.clear();
		this.mUri = null;
		this.mFilename = null;
		this.mCurrentImg = null;
		this.mImageCount = 0;
		this.deleteCaptureFile();
	}

	/**
	 * 액티비티의 라이프 사이클이 종료되는 시점 즉, 메모리를 회수하는 처리를 한다.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Timer thread so that it no longer posts page changes for this
		// activity.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		this.clearUploadFileVar();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		if (cookieManager != null) {
			// Removes every WebView cookie, so any session is gone on the next launch.
			cookieManager.removeAllCookie();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public Bitmap getImageData(Intent intent) {
		if (intent == null) {
			return null;
		}

		String filePathStr = intent.getStringExtra("cropfilename");
		Bitmap bitmap = null;
		try {
			// On OutOfMemoryError the decode is retried with inSampleSize 8, which gives 1/8 of
			// the width and height: 4000x3000 becomes 500x375. The result is null for a null
			// intent or a failed decode.
			bitmap = BitmapFactory.decodeFile(Constants.TEMP_CAPTURE_IMAGE_PATH + filePathStr);
		} catch (OutOfMemoryError err) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				bitmap = BitmapFactory.decodeFile(Constants.TEMP_CAPTURE_IMAGE_PATH + filePathStr, options);
			} catch (Exception e) {
				CUtil.e(e);
			}
		}

		return bitmap;
	}

	/**
	 * 앨범 선택 호출
	 *
	 * @param img_cnt
	 *            :
	 *            이미지 사용값(u:대표이미지 i:서브이미지)
	 *            <p/>
	 *            e.g) 0 : 첫번째 , 1 : 두번째 , 2 : 세번째 , 3 : 네번째 , 4 : 다섯번째 , u : 대표이미지 ,
	 *            i : 일반 이미지
	 * @param mode
	 *            : 이미지 채크기능
	 *            <p/>
	 *            e.g) u : 하나만 채크 i : 다중채크
	 */
	public void goAlbum(String img_cnt, String mode) {
		// intent call gallery
		Intent intent = new Intent("kr.co.zalvovex.realestate.ACTION_MULTIPLE_PICK");
		intent.putExtra("img_cnt", img_cnt);
		intent.putExtra("img_mode", mode);
		// Recorded before the picker opens because a later crop result uses it as the slot index.
		mCurrentImg = img_cnt;
		this.startActivityForResult(intent, GO_GALLERY);
	}

	/**
	 * @param api_intent
	 *            크롭할 이미지의 URI
	 */
	public void albumCropProcess(Intent api_intent) {
		// Returns early, without starting a crop, when the intent has no URI or the URI does not
		// resolve to a file path.
		mUri = api_intent.getData();
		if (mUri == null) {
			return;
		}
		mFilename = getRealPathFromURI(mUri);

		if (mFilename == null) {
			return;
		}
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFilename);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, GO_CROP_IMAGE_GALLERY);
	}

	// managedQuery ties the cursor to the activity's lifecycle; the path comes from the DATA
	// column of the first row.
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void removeWebviewCacheCookie(Context context) {
		// 1.캐시지우기
		webview.clearHistory();
		webview.clearCache(true);
		webview.clearView();
		// 2.쿠키지우기
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie(); // 세션 쿠키를 제거한다.
		cookieManager.removeAllCookie();
		cookieSyncMngr.sync();
		// 3. db 파일 제거
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	protected void publishProgress(final int progress) {

		// Posts through the main-thread handler, so pd must already exist, as onPreExecute creates
		// it.
		handler.post(new Runnable() {
			public void run() {
				pd.setProgress(progress);
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	// Takes the form field list as args[0] and returns the raw response text, or null on any
	// exception.
	private class HttpMultipartPostTask extends
			AsyncTask<Object, Integer, String> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			pd = new ProgressDialog(MainActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("등록 처리중...");
			pd.setCancelable(false);
			pd.setProgress(0);
			pd.show();
		}

		@Override
		protected String doInBackground(Object... args) {

			ArrayList<NameValuePair> nameValuePairs = (ArrayList<NameValuePair>) args[0];
			String result = "";
			try {
				// 멀티 파트로 포스팅
				HttpPost httppost = new HttpPost(
						"https://www.property-portal.example/m/contents/index.php");

				httppost.setHeader("Connection", "Keep-Alive");
				httppost.setHeader("Accept-Charset", "EUC-KR");
				httppost.setHeader("ENCTYPE", "multipart/form-data");

				// 업로드 진행률 설정.
				CustomMultipartEntity entity = new CustomMultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// The call resolves to the task's own publishProgress, because the
								// nearest enclosing class that declares the name wins, so values
								// arrive through onProgressUpdate. For example, 512000 of 1024000
								// bytes gives 50.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				Charset chars = Charset.forName("EUC-KR");
				// "android_save"="Y" is always the first part, followed by each form field encoded
				// in EUC-KR.
				entity.addPart("android_save", new StringBody("Y", chars));
				for (NameValuePair nvp : nameValuePairs) {
					entity.addPart(nvp.getName(), new StringBody(nvp.getValue(), chars));
				}

				// Each stored image is downsampled through ImageUtil.SamplingBitmap, compressed to
				// JPEG at quality 75 in memory, and added as "image_upload[key]" with its path as
				// the file name; key 2 becomes image_upload[2].
				Iterator<Integer> iterator = hashUploadFile.keySet().iterator();

				totalSize = 0;

				while (iterator.hasNext()) {
					String value = "";
					ByteArrayBody uploadFile = null;
					Integer key = iterator.next();
					String filePath = hashUploadFile.get(key);

					Bitmap bitmap = ImageUtil.SamplingBitmap(filePath, 4, true);

					ByteArrayOutputStream out = new ByteArrayOutputStream();

					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);

					byte[] bytes = out.toByteArray();

					uploadFile = new ByteArrayBody(bytes,
							hashUploadFile.get(key));

					if (filePath != null
							&& !filePath.equals("")) {
						value = "image_upload[" + key.toString() + "]";
						entity.addPart(value, uploadFile);
					}
				}

				// The length is read only after all parts are added, and progress callbacks come
				// during execute, which runs after this line.
				totalSize = entity.getContentLength();
				httppost.setEntity(entity);

				HttpParams httpParameters = httpclient.getParams();
				httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						30 * 1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity);
				}

			} catch (Exception e) {
				System.out.println(e);
				CUtil.d("HttpMultipartPost Error=>" + e);
				// A null result makes result.split throw in onPostExecute, and its catch turns
				// that into the generic error toast.
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				pd.dismiss();
				// Runs before parsing, so the stored images and temp files are cleared even when
				// the reply is malformed.
				clearUploadFileVar();

				// 메세지 및 상태 수신.
				String split[] = result.split(":::");

				String status = split[2];
				String msg = split[3];

				if (status.equals("ok")) {
					webview.loadUrl("https://www.property-portal.example/m" + msg);
				} else if (status.equals("fail")) {
					CUtil.e("HttpMultipartPost Error=>" + msg);
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				} else {
					webview.loadUrl(result);
				}
			} catch (Exception e) {
				CUtil.e("HttpMultipartpost Error=>" + e);
				Toast.makeText(getApplicationContext(), "등록 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}
	}

	// Its methods are callable from page scripts as Android.goAlbum and Android.MamulSubmit, and
	// they run on the WebView's bridge thread, not the main thread.
	private class SubmitHook {

		MainActivity pActivity;

		public SubmitHook(MainActivity activity) {
			this.pActivity = activity;
		}

		@JavascriptInterface
		public void goAlbum(String img_cnt, String mode) {
			pActivity.goAlbum(img_cnt, mode);
		}

		@JavascriptInterface
		public void MamulSubmit(String jsondata) {
			String value = "";
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				JSONObject jObject = new JSONObject(jsondata);
				JSONArray jArray = jObject.getJSONArray("submitdata");

				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonStatData = jArray.getJSONObject(i);
						for (int j = 0; j < jsonStatData.length(); j++) {
							String name = jsonStatData.names().getString(j);
							value = null;
							if (name != null) {
								value = jsonStatData.getString(name);
								nameValuePairs.add(new BasicNameValuePair(name, value));
							}
						}
					}

					// 브리지 스레드에서 불리므로 태스크는 UI 스레드에서 시작한다.
					pActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new HttpMultipartPostTask().execute(nameValuePairs);
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "데이터가 존재하지 않습니다!", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CUtil.e("Error Json object!");
			} catch (Exception e) {
				e.printStackTrace();
				CUtil.e("Error when submit!" + e.getMessage());
			}
		}
	}
}
