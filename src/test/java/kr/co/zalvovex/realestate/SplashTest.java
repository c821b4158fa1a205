/*
 * Drives the Splash activity under Robolectric by moving the main looper's clock forward rather
 * than waiting. On the normal path it shows the version text and then starts MainActivity and
 * finishes. A roaming state set on the shadow TelephonyManager makes it wait on a warning dialog,
 * whose two buttons either quit or go on. A null active network shows a dialog whose button
 * finishes the activity.
 */
package kr.co.zalvovex.realestate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * idleFor runs every task posted to the main looper that falls due within the given span of
	 * virtual time; idle(0) runs only tasks that are already due, such as work posted by a click.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void assertOpensMain(Splash splash) {
		// The 4 s step has to cover Splash's delay before it starts the next screen; a shorter
		// step leaves getNextStartedActivity null.
		idle(4);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void showsVersionFadesAndOpensMain() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("Version. 1.0.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
		assertOpensMain(splash);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Shared setup for both roaming tests: after the same 4 s that ends the normal path, nothing
	 * has been started yet, so the activity is held by the roaming dialog.
	 */
	private static Splash roaming() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setIsNetworkRoaming(true);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		idle(4);
		assertNull("waits for the roaming answer", shadowOf(splash).getNextStartedActivity());
		return splash;
	}

	@Test
	public void roamingCancelQuits() {
		Splash splash = roaming();
		// The positive button of the roaming warning is the quit choice: it leads to a second
		// dialog with the exit message instead of to MainActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click so that the exit message dialog becomes the latest
		// dialog before it is read.
		idle(0);
		assertEquals("앱을 종료합니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The finish is posted with a delay, so one more second of looper time has to pass before
		// isFinishing turns true.
		idle(1);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void roamingConfirmGoesOn() {
		Splash splash = roaming();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(warning).getMessage().toString().contains("데이터 로밍"));
		// The negative button accepts roaming, and the usual 4 s path to MainActivity follows.
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertOpensMain(splash);
	}

	@Test
	public void noNetworkShowsDialogThenCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo is how the shadow ConnectivityManager reports that no
		// connection exists.
		shadowOf(cm).setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		idle(4);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("네트워크"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(splash.isFinishing());
	}
}
