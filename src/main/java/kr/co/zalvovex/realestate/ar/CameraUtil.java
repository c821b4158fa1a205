/*
 * Takes a photo with the camera of an ArCameraView, shows it in an ImageView and saves it.
 * takePicture clears the shown image and starts autofocus. onAutoFocus shoots only when focus
 * succeeded, and onPictureTaken keeps the JPEG bytes, shows them and restarts the preview.
 * savePicture then writes the ImageView's drawing cache to a path fixed at construction.
 */
package kr.co.zalvovex.realestate.ar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.zalvovex.realestate.util.CUtil;

public class CameraUtil implements Camera.PictureCallback, Camera.AutoFocusCallback {
	private Context context;
	private ImageView imageView;
	private Camera camera;
	private byte[] data = null;
	private String sdcardPath;
	private String filePath;

	public CameraUtil(Context context, ArCameraView view, ImageView imageView) {
		this.context = context;
		this.camera = view.getmCamera();
		this.imageView = imageView;
		this.sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The file name is set once, so every savePicture call on one instance writes to the same
		// file.
		this.filePath = sdcardPath + "/" + System.currentTimeMillis() + ".jpg";
	}

	public void takePicture() {
		initData();
		camera.autoFocus(this);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		this.data = data;
		viewPreViewImage(imageView, data);
		// The camera stops its preview after a capture, so the preview is restarted here to keep
		// the live view running.
		camera.startPreview();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			// When focus fails, nothing is captured and data keeps its previous value.
			camera.takePicture(null, null, this);
		}
	}

	public void savePicture() {

		// data stays null until the first capture, so saving before then only shows a toast.
		if (data == null) {
			Toast.makeText(context, "No Picture Data ", Toast.LENGTH_SHORT).show();
			return;
		}

		CUtil.d("save Picture Data :" + data);

		File saveFile = new File(filePath);

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(saveFile);
			imageView.setDrawingCacheEnabled(true);
			// The saved file comes from the ImageView's rendered drawing cache at JPEG quality
			// 100, not from the captured bytes.
			imageView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.parse("file://" + filePath));
			context.sendBroadcast(intent);

			Toast.makeText(context, "Picture Save Complete : " + filePath, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Picture Save Fail : " + filePath, Toast.LENGTH_SHORT).show();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {

			}

		}

	}

	private void viewPreViewImage(ImageView view, byte[] data) {
		if (view != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	private void initData() {
		this.imageView.setBackgroundDrawable(null);
	}

}
