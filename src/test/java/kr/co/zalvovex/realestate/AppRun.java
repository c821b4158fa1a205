package kr.co.zalvovex.realestate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalStub;

/**
 * The app's start here: Robolectric is its host. Starts the portal stand-in, points the app at it
 * (the JVM's proxy setting), launches the manifest's launcher activity, lets it hand over to the next
 * screen, writes a PNG of each screen to target/screens/ and prints what the main screen loaded.
 * Run with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		PortalStub portal = new PortalStub(3,
				new String[] { "https://www.property-portal.example/m/contents/index.php?mid=02", "W" },
				new String[] { "http://www.example.com/", "B" }).useAsProxy();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity launcher = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			idle(4);
			screen(launcher, "1-" + launcher.getClass().getSimpleName());

			Intent next = shadowOf(launcher).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			for (int i = 0; i < 20; i++) {
				idle(0.2);
				Thread.sleep(100);
			}
			screen(main, "2-" + main.getClass().getSimpleName());
			WebView webview = main.findViewById(R.id.webview);
			System.out.println("Main screen loaded: " + shadowOf(webview).getLastLoadedUrl());
			System.out.println("Portal requests: " + portal.requests);
		} finally {
			portal.stop();
		}
	}

	private static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A drawing made by hand has no frame time, so a view animation would draw its first frame. */
	private static void clearAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		clearAnimations(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + name + ": " + file.getAbsolutePath());
	}
}
