/*
 * Robolectric tests of MainActivity. Each test sets up PortalStub as the proxy, passing a swipe
 * interval in seconds and {link, target} banner pairs. It then builds the activity and checks what
 * the WebView loads, banner and title visibility, and the bottom menu. It also covers back-key
 * handling, the keyboard reaction and the camera-permission QR flow. Banner settings arrive in the
 * background, so launches poll with awaitBanner. tearDown destroys any live controller and stops
 * the portal.
 */
package kr.co.zalvovex.realestate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The app treats this as the portal base; HOME is what it opens when no usable PARAM_URL is
	 * given.
	 */
	static final String PORTAL = "https://www.property-portal.example/m";
	static final String HOME = PORTAL + "/index.php?notice=no";
	static final String SUB = PORTAL + "/contents/index.php?mid=02";
	/**
	 * A banner with target W opens its link in the WebView; B_LINK goes with another target and
	 * must leave through a VIEW intent.
	 */
	static final String W_LINK = PORTAL + "/contents/index.php?mid=0201";
	static final String B_LINK = "http://www.example.com/ad";

	private PortalStub portal;
	private ActivityController<MainActivity> controller;

	/**
	 * Uses a 1 s interval. With no pairs, as in start(null), the banner stays hidden.
	 */
	MainActivity start(Intent intent, String[]... banners) throws Exception {
		portal = new PortalStub(1, banners).useAsProxy();
		return launch(intent);
	}

	MainActivity launch(Intent intent) throws Exception {
		// setup drives the activity through create, start, resume and visible before banners are
		// awaited.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return awaitBanner(controller.get());
	}

	/** The banner settings come in the background; waits until the screen has them. */
	static MainActivity awaitBanner(MainActivity main) throws Exception {
		ViewPager pager = main.findViewById(R.id.viewpager);
		long end = System.currentTimeMillis() + 10000;
		// Stops once the pager has an adapter, the banner is hidden, or 10 s pass. Each pass idles
		// the looper to run what the background load posted. It returns either way and leaves the
		// checking to the caller.
		while (pager.getAdapter() == null && main.findViewById(R.id.layout_banner).getVisibility() != View.GONE
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		return main;
	}

	MainActivity startWithBanners() throws Exception {
		return start(null, new String[] { W_LINK, "W" }, new String[] { B_LINK, "B" });
	}

	@After
	public void tearDown() {
		// Null when a test has already destroyed its activity.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Every test sets portal before launching anything.
		portal.stop();
	}

	static void idle() {
		// Runs main-looper tasks that are already due, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	static Intent portalIntent(String url) {
		// The extra key is spelled out, so these tests pass only if MainActivity reads its URL
		// under the name PARAM_URL.
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PARAM_URL", url);
	}

	@Test
	public void opensHomeWithBannerPagerAndMenu() throws Exception {
		MainActivity main = startWithBanners();
		// Without PARAM_URL the app opens HOME, and the bottom bar marks its first button as
		// selected.
		assertEquals(HOME, web(main).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_banner).getVisibility());
		assertTrue(main.findViewById(R.id.btn_mn01).isSelected());
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));

		ViewPager pager = main.findViewById(R.id.viewpager);
		// Two banner pairs give two pages.
		assertEquals(2, pager.getAdapter().getCount());
		// the pager turns by itself at the stand-in's interval (1 s)
		long end = System.currentTimeMillis() + 5000;
		// swipeTimer is a java.util.Timer with its own thread, so the loop sleeps real time and
		// idles the looper for the page change to take effect.
		while (pager.getCurrentItem() != 1 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(1, pager.getCurrentItem());

		// a 'W' banner loads its link in the WebView, another opens a VIEW intent
		View w = (View) pager.getAdapter().instantiateItem(pager, 0);
		w.findViewById(R.id.image).performClick();
		assertEquals(W_LINK, web(main).getLastLoadedUrl());
		View b = (View) pager.getAdapter().instantiateItem(pager, 1);
		b.findViewById(R.id.image).performClick();
		// The B banner goes out as ACTION_VIEW on its link.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(B_LINK, view.getDataString());

		// closing the screen stops the pager's timer
		controller.pause().stop().destroy();
		controller = null;
		// Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
		// destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> main.swipeTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void slowPortalLeavesTheScreenFree() throws Exception {
		portal = new PortalStub(1, new String[] { W_LINK, "W" }).useAsProxy();
		// Holds the portal's reply until countDown, so the activity comes up before any banner
		// settings arrive.
		portal.hold = new CountDownLatch(1);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// HOME has already loaded while the reply is held, which shows the banner fetch does not
		// block onCreate.
		assertEquals(HOME, web(main).getLastLoadedUrl());
		ViewPager pager = main.findViewById(R.id.viewpager);
		// The pager has no adapter until the settings arrive.
		assertNull(pager.getAdapter());
		portal.hold.countDown();
		awaitBanner(main);
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void pageFinishedShowsBannerOnHomeAndTitleElsewhere() throws Exception {
		MainActivity main = startWithBanners();
		WebView webview = main.findViewById(R.id.webview);
		// The client set on the WebView, called directly here with chosen URLs.
		WebViewClient client = shadowOf(webview).getWebViewClient();
		// A sub page hides the banner and shows the title. PORTAL with a trailing slash counts as
		// home and reverses both, leaving the title INVISIBLE rather than GONE.
		client.onPageFinished(webview, SUB);
		assertEquals(View.GONE, main.findViewById(R.id.layout_banner).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtTitle).getVisibility());
		client.onPageFinished(webview, PORTAL + "/");
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_banner).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txtTitle).getVisibility());

		// http(s) stays in the WebView, other schemes go to a VIEW intent
		assertFalse(client.shouldOverrideUrlLoading(webview, SUB));
		// tel: is not http(s), so it is handed to a VIEW intent and reported as handled.
		assertTrue(client.shouldOverrideUrlLoading(webview, "tel:0212345678"));
		assertEquals("tel:0212345678", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void adSetNKeepsBannerHidden() throws Exception {
		MainActivity main = start(null);
		// With no banners, the banner stays hidden even after the home page finishes, where
		// CustomWebViewClient calls showBanner.
		assertEquals(View.GONE, main.findViewById(R.id.layout_banner).getVisibility());
		WebView webview = main.findViewById(R.id.webview);
		shadowOf(webview).getWebViewClient().onPageFinished(webview, PORTAL);
		assertEquals(View.GONE, main.findViewById(R.id.layout_banner).getVisibility());
	}

	@Test
	public void paramUrlLoadsPortalPagesOnly() throws Exception {
		MainActivity main = start(portalIntent(SUB));
		assertEquals(SUB, web(main).getLastLoadedUrl());
		// newIntent on the running activity loads another portal page in place.
		controller.newIntent(portalIntent(PORTAL + "/contents/index.php?mid=04"));
		assertEquals(PORTAL + "/contents/index.php?mid=04", web(main).getLastLoadedUrl());
		// A URL on another host is ignored, and the page from before stays loaded.
		controller.newIntent(portalIntent("http://elsewhere.example/m/"));
		assertEquals(PORTAL + "/contents/index.php?mid=04", web(main).getLastLoadedUrl());
		controller.pause().stop().destroy();

		// At launch, a URL on another host falls back to HOME instead.
		assertEquals(HOME, web(launch(portalIntent("https://elsewhere.example/"))).getLastLoadedUrl());
		controller.pause().stop().destroy();
		// extras without PARAM_URL open home too
		Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FROM", "push");
		assertEquals(HOME, web(launch(noUrl)).getLastLoadedUrl());
	}

	@Test
	public void keyboardHidesBottomBarAndHomeBanner() throws Exception {
		MainActivity main = startWithBanners();
		((WebView) main.findViewById(R.id.webview)).loadUrl(PORTAL);
		ViewGroup content = main.findViewById(android.R.id.content);
		// the window shrinks above the keyboard, and grows back when it goes
		content.setPadding(0, 0, 0, content.getHeight() / 2);
		idle();
		// The bottom bar and the home banner hide with the keyboard and return once the padding is
		// removed.
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_banner).getVisibility());
		content.setPadding(0, 0, 0, 0);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_banner).getVisibility());
	}

	@Test
	public void bottomMenuLoadsPagesAndBackStepsBack() throws Exception {
		MainActivity main = start(null);
		// Each bottom button maps to a fixed page: mn04 to mid=04, mn05 to mid=06, and mn01 back
		// to HOME.
		main.findViewById(R.id.btn_mn04).performClick();
		assertEquals(PORTAL + "/contents/index.php?mid=04", web(main).getLastLoadedUrl());
		main.findViewById(R.id.btn_mn05).performClick();
		assertEquals(PORTAL + "/contents/index.php?mid=06", web(main).getLastLoadedUrl());
		main.findViewById(R.id.btn_mn01).performClick();
		assertEquals(HOME, web(main).getLastLoadedUrl());

		// Two history entries, so the back button has one step to take, back to SUB.
		web(main).pushEntryToHistory(SUB);
		web(main).pushEntryToHistory(PORTAL + "/contents/index.php?mid=04");
		main.findViewById(R.id.btn_back).performClick();
		assertEquals(SUB, ((WebView) main.findViewById(R.id.webview)).getUrl());
	}

	@Test
	public void backKeySkipsLoginAndQuitsOnSecondPressAtHome() throws Exception {
		MainActivity main = start(null);
		WebView webview = main.findViewById(R.id.webview);
		// Three entries. One back press from mid=06 lands on SUB, passing over the mid=07 entry
		// between them.
		web(main).pushEntryToHistory(SUB);
		web(main).pushEntryToHistory(PORTAL + "/contents/index.php?mid=07");
		web(main).pushEntryToHistory(PORTAL + "/contents/index.php?mid=06");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SUB, webview.getUrl());

		webview.loadUrl(HOME);
		// At HOME, the first press only shows the quit toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// after 2 s the first press is forgotten
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void qrScanAsksCameraPermissionThenOpensResult() throws Exception {
		MainActivity main = start(null);
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.btn_mn03).performClick();
		// Without the grant, the button requests CAMERA; Robolectric records the request and
		// starts the permission request activity.
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadow.getLastRequestedPermission().requestedPermissions);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
		// A denial shows a toast and starts nothing.
		main.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CAMERA, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("권한사용을 동의해 주셔야 이용 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());

		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.btn_mn03).performClick();
		// With the grant, the scan starts for a result under the app's SCAN action, which the
		// manifest resolves to the barcode scanner's CaptureActivity.
		ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
		assertEquals("kr.co.zalvovex.realestate.SCAN", scan.intent.getAction());
		assertEquals("com.journeyapps.barcodescanner.CaptureActivity",
				main.getPackageManager().resolveActivity(scan.intent, 0).activityInfo.name);

		// A scanned URL comes back as SCAN_RESULT and is opened as ACTION_VIEW.
		shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://www.example.com/qr"));
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/qr", view.getDataString());

		// checkActivities makes startActivity fail when nothing resolves the intent, and the app
		// reports that failure with a toast.
		shadowOf(main.getApplication()).checkActivities(true);
		shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "nothing-opens-this:qr"));
		assertEquals("앱이 설치 되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
	}
}
