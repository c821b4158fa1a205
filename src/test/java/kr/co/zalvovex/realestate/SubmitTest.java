/*
 * Runs MainActivity's photo picking, cropping and listing submission end to end under Robolectric.
 * The Media provider lists three JPEGs written to the cache folder, and PortalStub answers the
 * portal over loopback. js calls the WebView's "Android" bridge from a separate thread, as the
 * page would, and the results of ListActivity and CropImage are handed back through receiveResult.
 * The assertions read the slot map hashUploadFile, the javascript: URL loaded back into the page,
 * toasts and the listings the stub parsed. setUp's order matters: the provider and the proxy
 * settings must be in place before MainActivity is built and makes its first requests.
 */
package kr.co.zalvovex.realestate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.zalvovex.realestate.common.Constants;
import kr.co.zalvovex.realestate.cropimage.CropImage;
import kr.co.zalvovex.realestate.util.ImageUtil;
import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitTest {

	/** The phone's media provider, the host's part: it lists the images the test puts on the phone. */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; setUp fills it, and
		 * index i is the row id of paths[i].
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A single DATA column holding the file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.length; i++) {
				// The collection URI returns every row in order; a URI ending in an id returns
				// only that row, so a URI ending in 2 yields paths[2].
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i) {
					cursor.addRow(new Object[] { paths[i] });
				}
			}
			return cursor;
		}

		/**
		 * Only query serves data; the other operations do nothing and report null or zero rows.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Loopback portal stub, shared by setUp, the tests and tearDown.
	 */
	private PortalStub portal;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Photos go under the app's cache folder in DCIM; mkdirs does nothing when the folder is
		// already there.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		dir.mkdirs();
		Media.paths = new String[3];
		for (int i = 0; i < 3; i++) {
			// Three solid JPEGs that are 400, 440 and 480 px wide and 300 px high, so their width
			// tells them apart.
			Media.paths[i] = image(new File(dir, "photo" + i + ".jpg"), 400 + 40 * i, 300);
		}
		// Registered under MediaStore's authority, so the app's queries on image URIs reach Media.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		// Interval 1 with no banners: ad_set answers service N. The proxy properties and trusted
		// socket factory are set before MainActivity is built, so its HttpURLConnection traffic
		// goes to the stub.
		portal = new PortalStub(1).useAsProxy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = MainActivityTest.awaitBanner(controller.get());
		// main.httpclient is an Apache HttpClient, which ignores the JVM proxy properties, so it
		// has to be pointed at the stub on its own.
		portal.proxy(main.httpclient);
	}

	@After
	public void tearDown() {
		// The activity is destroyed first; portal.stop then clears the proxy properties and
		// restores the JVM's default socket factory, so later tests start clean.
		controller.pause().stop().destroy();
		portal.stop();
	}

	/**
	 * Writes a one-colour ARGB image as a quality-90 JPEG and returns the path that Media lists.
	 */
	static String image(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** Calls the page's bridge, as the portal page does: on the WebView's bridge thread, not the main one. */
	void js(String method, String... args) throws Exception {
		// The object that MainActivity registered on its WebView under the name "Android".
		Object hook = shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getJavascriptInterface("Android");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		// Looks the method up by name with one String parameter per argument, so the argument
		// count picks the overload; it must be public.
		Method m = hook.getClass().getMethod(method, types);
		m.setAccessible(true);
		// The call runs on its own thread and is joined, and then the main looper is idled so that
		// anything the bridge posted to the UI thread has run before the caller asserts.
		Thread bridge = new Thread(() -> {
			try {
				m.invoke(hook, (Object[]) args);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String lastLoaded() {
		return shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The page asks for photos; the picker opens, the positions are checked and OK pressed; its result goes back. */
	ListActivity pick(String slot, String mode, int... positions) throws Exception {
		js("goAlbum", slot, mode);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The request may be implicit, so it is resolved to check that ListActivity is what it
		// reaches.
		assertEquals(ListActivity.class.getName(), main.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
		// A copy of the request intent, so the activity cannot change the one used later as the
		// request key in receiveResult.
		ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent(request.intent)).setup().get();
		GridView grid = list.findViewById(R.id.gridGallery);
		for (int position : positions) {
			grid.performItemClick(null, position, position);
		}
		if (positions.length > 0) {
			list.findViewById(R.id.btnGalleryOk).performClick();
		} else {
			list.onBackPressed();
		}
		// Returns whatever result code and data the picker set, including the cancel case, to
		// MainActivity.
		shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return list;
	}

	@Test
	public void pickedPhotosFillTheSlots() throws Exception {
		// Slot 0, mode i, clicks in the order 2, 0, 1.
		ListActivity list = pick("0", "i", 2, 0, 1);
		GridView grid = list.findViewById(R.id.gridGallery);
		// The grid lists every row of the provider, which holds 3 here.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(android.view.View.VISIBLE,
				grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgQueueMultiSelected).getVisibility());
		// Slots fill in click order: slot 0 holds paths[2] and slot 2 holds paths[1].
		assertEquals(Media.paths[2], main.hashUploadFile.get(0));
		assertEquals(Media.paths[1], main.hashUploadFile.get(2));
		// With three picks filled from slot 0, the page is called with index 2.
		assertEquals("javascript:choice_img(2,'selectY');", lastLoaded());

		// 'u' takes one photo into the asked slot
		pick("4", "u", 1, 2);
		// Two clicks in mode u give the one-photo limit toast, and only the first click, position
		// 1, is kept in slot 4.
		assertEquals("최대 1장까지 선택할 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(Media.paths[1], main.hashUploadFile.get(4));
		assertEquals("javascript:choice_img(4,'selectY');", lastLoaded());

		// No positions means back is pressed, and the cancel toast follows.
		pick("0", "i");
		assertEquals("선택이 취소되었습니다!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void croppedPhotoFillsTheAskedSlot() throws Exception {
		// Asks for slot 3 in mode u; the picker request that follows is discarded.
		js("goAlbum", "3", "u");
		shadowOf(main).getNextStartedActivityForResult();
		// Feeds provider row 0 straight into the crop step, as a picker result would, so that the
		// request after it is the CropImage one.
		main.albumCropProcess(new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0)));
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The crop request carries the file path that the provider gave for row 0.
		assertEquals(Media.paths[0], request.intent.getStringExtra("image-path"));

		CropImage crop = Robolectric.buildActivity(CropImage.class, new Intent(request.intent)).setup().get();
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		String cropped = main.hashUploadFile.get(3);
		// Slot 3 now holds a file under TEMP_CAPTURE_IMAGE_PATH, named by the result's
		// cropfilename extra.
		assertEquals(Constants.TEMP_CAPTURE_IMAGE_PATH + shadowOf(crop).getResultIntent().getStringExtra("cropfilename"), cropped);
		Bitmap saved = BitmapFactory.decodeFile(cropped);
		// the 400x300 photo is shown at half size on the 320 px wide screen; the frame is 4/5 of its short side
		assertEquals(120, saved.getWidth());
		assertEquals(120, saved.getHeight());
		assertEquals("javascript:choice_img(3,'selectY');", lastLoaded());

		// A second crop from the same request; pressing discard returns a result that makes
		// MainActivity show the cancel toast.
		crop = Robolectric.buildActivity(CropImage.class, new Intent(request.intent)).setup().get();
		crop.findViewById(R.id.discard).performClick();
		shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals("작업이 취소되었습니다!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Polls for up to 10 s of real time in 50 ms steps, idling the main looper each time, until
	 * the loaded URL starts with the prefix or any toast exists. It never fails on timeout, and
	 * callers assert afterwards.
	 */
	void awaitLoaded(String prefix) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The stub answers on its own threads, so results only reach the main looper after real
		// time passes.
		while (!lastLoaded().startsWith(prefix) && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void submitPostsFieldsAndPhotos() throws Exception {
		// Photos 0, 1 and 2 go into slots 0, 1 and 2.
		pick("0", "i", 0, 1, 2);
		// A stale capture.jpg in the temp folder; the test later requires it to be gone after the
		// submit.
		File leftover = new File(Constants.TEMP_CAPTURE_IMAGE_PATH, "capture.jpg");
		leftover.getParentFile().mkdirs();
		image(leftover, 10, 10);

		// Every object in submitdata adds its keys: title and price from the first object, area
		// from the second.
		js("MamulSubmit", "{\"submitdata\":[{\"title\":\"제주시 아파트 매매\",\"price\":\"35000\"},{\"area\":\"84\"}]}");
		awaitLoaded("https://www.property-portal.example/m/contents/");
		// The stub's ok reply carries the path for listing number 1, and the app loads it under
		// the portal's https mobile base.
		assertEquals("https://www.property-portal.example/m/contents/index.php?mid=0601&no=1", lastLoaded());
		// The progress dialog was the last dialog shown, and it ended dismissed at 100.
		assertSame(main.pd, ShadowDialog.getLatestDialog());
		assertFalse(main.pd.isShowing());
		assertEquals(100, main.pd.getProgress());

		// the listing goes to the portal over TLS
		assertTrue(portal.requests.contains("POST https://www.property-portal.example/m/contents/index.php"));
		PortalStub.Listing listing = portal.listings.get(0);
		assertEquals("Y", listing.fields.get("android_save"));
		assertEquals("제주시 아파트 매매", listing.fields.get("title"));
		assertEquals("84", listing.fields.get("area"));
		assertEquals(3, listing.photos.size());
		// Photo parts are keyed image_upload[n], in a TreeMap ordered by name.
		byte[] jpeg = listing.photos.get("image_upload[2]");
		// FF D8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Slot 2 held the 480x300 photo; 120 is a quarter of its width, so uploads are sampled
		// down.
		assertEquals(120, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		// The slot map is emptied once the upload has finished.
		assertTrue(main.hashUploadFile.isEmpty());
		assertFalse(leftover.exists());
	}

	@Test
	public void emptySubmitShowsFailAndBadJsonSendsNothing() throws Exception {
		// An empty array sends only android_save; the stub answers fail when a listing has one
		// field or fewer, and the app shows that message as a toast.
		js("MamulSubmit", "{\"submitdata\":[]}");
		awaitLoaded("https://www.property-portal.example/m/contents/");
		assertEquals("등록할 매물 정보가 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(portal.listings.isEmpty());

		// Malformed JSON must reach no request at all; with nothing to wait for, a fixed 300 ms
		// pause followed by an idle stands in for awaitLoaded.
		int requests = portal.requests.size();
		js("MamulSubmit", "{\"submitdata\":");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, portal.requests.size());
	}

	@Test
	public void uploadPhotosAreSampledAndTurnedUpright() throws Exception {
		// Marks the 400x300 photo as rotated 90 degrees in its EXIF data.
		ExifInterface exif = new ExifInterface(Media.paths[0]);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Sampling by 4 gives 100x75, and turning it upright swaps that to 75x100.
		Bitmap upright = ImageUtil.SamplingBitmap(Media.paths[0], 4, true);
		assertEquals(75, upright.getWidth());
		assertEquals(100, upright.getHeight());
		// Without rotation the sampled width stays 100.
		assertEquals(100, ImageUtil.SamplingBitmap(Media.paths[0], 4, false).getWidth());
	}
}
