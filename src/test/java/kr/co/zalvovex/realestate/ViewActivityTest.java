/*
 * Tests ViewActivity, the popup screen that MainActivity opens. windowOpen builds MainActivity
 * behind PortalStub and imitates window.open: it calls the WebChromeClient's onCreateWindow with a
 * WebViewTransport message, then has the new window's client handle the popup URL, which starts
 * ViewActivity. The tests check the popup's first URL, which URL each menu button loads, the scan
 * request and how its result is used, that close and back finish the popup, the default home URL
 * and the no-network dialog.
 */
package kr.co.zalvovex.realestate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

	static final String POPUP = "https://www.property-portal.example/m/contents/index.php?mid=0301";

	static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** window.open from the main screen's page starts ViewActivity with the new window's URL. */
	static Intent windowOpen() throws Exception {
		// The stub is stopped in finally, so the proxy properties and socket factory are restored
		// even when an assertion fails.
		PortalStub portal = new PortalStub(1).useAsProxy();
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = MainActivityTest.awaitBanner(controller.get());
			WebView webview = main.findViewById(R.id.webview);
			WebView.WebViewTransport transport = webview.new WebViewTransport();
			// The message's target is a main-looper Handler; onCreateWindow is expected to place
			// its new WebView in the transport and send the message.
			Message message = Message.obtain(new Handler(Looper.getMainLooper()));
			message.obj = transport;
			assertTrue(shadowOf(webview).getWebChromeClient().onCreateWindow(webview, false, true, message));
			// Delivers the sent message before the transport is read.
			shadowOf(Looper.getMainLooper()).idle();
			WebView window = transport.getWebView();
			// True means the app handles the URL itself instead of loading it in the new window;
			// here it does so by starting an activity.
			assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, POPUP));
			Intent intent = shadowOf(main).getNextStartedActivity();
			// MainActivity is torn down before returning, so the caller keeps only the captured
			// intent.
			controller.pause().stop().destroy();
			return intent;
		} finally {
			portal.stop();
		}
	}

	@Test
	public void windowOpenShowsPopupWithItsOwnMenu() throws Exception {
		Intent intent = windowOpen();
		assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
		ViewActivity popup = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		assertEquals(POPUP, loaded(popup));

		// The button names do not match the mids: btn_mn04 loads mid=04, btn_mn05 loads mid=06,
		// and btn_mn01 loads the home page.
		popup.findViewById(R.id.btn_mn04).performClick();
		assertEquals("https://www.portal.example/m/contents/index.php?mid=04", loaded(popup));
		popup.findViewById(R.id.btn_mn05).performClick();
		assertEquals("https://www.portal.example/m/contents/index.php?mid=06", loaded(popup));
		popup.findViewById(R.id.btn_mn01).performClick();
		assertEquals("https://www.portal.example/m/index.php?notice=no", loaded(popup));

		popup.findViewById(R.id.btn_mn03).performClick();
		// btn_mn03 starts the app's SCAN action for a result.
		ShadowActivity.IntentForResult scan = shadowOf(popup).getNextStartedActivityForResult();
		assertEquals("kr.co.zalvovex.realestate.SCAN", scan.intent.getAction());
		// A RESULT_OK result whose SCAN_RESULT holds an https address is loaded in the popup.
		shadowOf(popup).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", POPUP + "&qr=1"));
		assertEquals(POPUP + "&qr=1", loaded(popup));
		// a scanned local-file address is not opened in the popup
		shadowOf(popup).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "file:///sdcard/qr.html"));
		assertEquals(POPUP + "&qr=1", loaded(popup));

		popup.findViewById(R.id.btn_close).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void backKeyClosesAndNoNetworkShowsDialog() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("PARAM_URL", POPUP);
		ViewActivity popup = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		// Back finishes the popup directly.
		popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(popup.isFinishing());
		// extras without PARAM_URL open the portal home
		popup = Robolectric.buildActivity(ViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("FROM", "push")).setup().get();
		assertEquals("https://www.portal.example/m/index.php?notice=no", loaded(popup));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ViewActivity shows its dialog during setup, and its positive
		// button finishes the activity once the looper has run.
		shadowOf(cm).setActiveNetworkInfo(null);
		popup = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("네트워크"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isFinishing());
	}
}
