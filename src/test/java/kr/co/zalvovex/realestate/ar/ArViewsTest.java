/*
 * Tests the AR views under Robolectric with native graphics. AugmentedView derives its fan radius
 * and centre from the canvas size and the last roll passed to onChangeOrientation, and stores them
 * in static fields that the test reads after draw. CameraUtil takes a picture only after a
 * successful autofocus, shows it in the ImageView, and saves it together with a media scanner
 * broadcast; ArCameraView releases its camera when the surface is destroyed.
 */
package kr.co.zalvovex.realestate.ar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArViewsTest {

	@Test
	public void rollSetsFanRadiusAndCentre() {
		AugmentedView view = new AugmentedView(Robolectric.buildActivity(Activity.class).get());
		// Only the third value, the roll, is set here: 45 degrees in radians.
		view.onChangeOrientation(new float[] { 0f, 0f, (float) Math.toRadians(45) });
		view.draw(new Canvas(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888)));
		// The values are static, so they come from the latest draw: on an 800x1200 canvas at 45
		// degrees they are r 550 and centre (400, 850), with x at half the width.
		assertEquals(550, AugmentedView.r, 0.01);
		assertEquals(400, AugmentedView.center_x, 0.01);
		assertEquals(850, AugmentedView.center_y, 0.01);

		// flat: the radius is raised to a sixth of the height
		view.onChangeOrientation(new float[] { 0f, 0f, 0f });
		view.draw(new Canvas(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888)));
		assertEquals(200, AugmentedView.r, 0.01);
		assertEquals(600 + 200 - 200, AugmentedView.center_y, 0.01);
	}

	@Test
	public void capturesAfterFocusShowsAndSavesPicture() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArCameraView cameraView = new ArCameraView(activity);
		Camera camera = cameraView.getmCamera();
		ImageView imageView = new ImageView(activity);
		// Gives the ImageView a 40x30 size before the picture is shown in it.
		imageView.layout(0, 0, 40, 30);
		CameraUtil util = new CameraUtil(activity, cameraView, imageView);

		// With no capture yet, saving only shows a toast.
		util.savePicture();
		assertEquals("No Picture Data ", ShadowToast.getTextOfLatestToast());

		// takePicture first asks for autofocus; a failed focus (false) takes no picture, so the
		// ImageView keeps no background.
		util.takePicture();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		assertNull(imageView.getBackground());

		util.takePicture();
		// A successful focus leads to a capture that is shown as a BitmapDrawable, and the preview
		// runs again.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(imageView.getBackground() instanceof BitmapDrawable);
		assertTrue(shadowOf(camera).isPreviewing());

		util.savePicture();
		// Saving broadcasts a media scanner intent whose data is the saved file's URI, and that
		// file is not empty.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		File saved = new File(scan.getData().getPath());
		assertTrue(saved.length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Picture Save Complete : "));

		// Destroying the surface releases the camera.
		cameraView.surfaceDestroyed(cameraView.getHolder());
		assertTrue(shadowOf(camera).isReleased());
	}
}
