/*
 * Crops a square from a photo. onCreate decodes the image at a sample size that fits the screen,
 * upright by EXIF, and lays a HighlightView frame over it. Dragging moves the frame, clamped to
 * the bitmap. Save writes the framed area as a JPEG under TEMP_CAPTURE_IMAGE_PATH and returns the
 * file name; Discard returns RESULT_CANCELED.
 */
package kr.co.zalvovex.realestate.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.zalvovex.realestate.R;
import kr.co.zalvovex.realestate.camera.HighlightView;
import kr.co.zalvovex.realestate.common.Constants;
import kr.co.zalvovex.realestate.util.CUtil;
import kr.co.zalvovex.realestate.util.ImageUtil;

/**
 * image-path 의 사진을 보이고, 사용자가 옮기는 틀 안을 잘라 TEMP_CAPTURE_IMAGE_PATH 에 JPEG 로 저장한다.
 * 결과: cropfilename (그 폴더 안의 파일 이름)
 */
public class CropImage extends Activity {

	private Bitmap mBitmap;
	private HighlightView mHighlightView;
	/**
	 * Touch position of the previous event, so each move shifts the frame by the finger's travel
	 * since then.
	 */
	private float mLastX;
	private float mLastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);

		// 화면에 들어오도록 줄여 읽는다
		String path = getIntent().getStringExtra("image-path");
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Reads only the dimensions into bounds, without allocating pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sampleSize = 1;
		// Doubles the sample size until both sides fit the display. For a 4000x3000 photo on a
		// 1080x1920 screen: 4000/1 and 4000/2 are too wide, while 4000/4=1000 and 3000/4=750 fit,
		// so the size is 4.
		while (bounds.outWidth / sampleSize > dm.widthPixels || bounds.outHeight / sampleSize > dm.heightPixels) {
			sampleSize *= 2;
		}
		mBitmap = ImageUtil.SamplingBitmap(path, sampleSize, true);
		// A missing or unreadable file cancels the screen rather than showing it empty.
		if (mBitmap == null) {
			CUtil.e("CropImage: no image at " + path);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageBitmap(mBitmap);

		mHighlightView = new HighlightView(this);
		((ViewGroup) image.getParent()).addView(mHighlightView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The frame starts as a centred square four fifths of the shorter side. For a 1000x750
		// bitmap it is 600 wide, at left 200 and top 75.
		int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) * 4 / 5;
		int left = (mBitmap.getWidth() - size) / 2;
		int top = (mBitmap.getHeight() - size) / 2;
		mHighlightView.setViewSize(left, top, left + size, top + size);
		mHighlightView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// 틀이 사진 밖으로 나가지 않게 옮긴다
					RectF rect = mHighlightView.getRectSize();
					// The new top-left is the old one plus the finger's travel since the last
					// event.
					float x = rect.left + event.getX() - mLastX;
					float y = rect.top + event.getY() - mLastY;
					// Clamping keeps left between 0 and bitmap width minus frame width, and top
					// likewise with heights.
					x = Math.max(0, Math.min(x, mBitmap.getWidth() - mHighlightView.getViewWidth()));
					y = Math.max(0, Math.min(y, mBitmap.getHeight() - mHighlightView.getViewHeight()));
					mHighlightView.setPosition(x, y);
					mHighlightView.invalidate();
				}
				// Updated on every event, including ACTION_DOWN, so the first move measures from
				// where the finger went down.
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			}
		});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCropImage();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void saveCropImage() {
		RectF rect = mHighlightView.getRectSize();
		// Cuts from the displayed bitmap, which may be sampled down and rotated, so the crop has
		// that reduced resolution.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, (int) rect.left, (int) rect.top,
				mHighlightView.getViewWidth(), mHighlightView.getViewHeight());
		File dir = new File(Constants.TEMP_CAPTURE_IMAGE_PATH);
		// Creates the folder if it is missing. The current time in the name keeps one crop from
		// overwriting an earlier one.
		dir.mkdirs();
		String fileName = "crop_" + System.currentTimeMillis() + ".jpg";
		// try-with-resources closes the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			CUtil.e(e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Only the file name is returned, so a caller needs TEMP_CAPTURE_IMAGE_PATH to build the
		// full path.
		setResult(RESULT_OK, new Intent().putExtra("cropfilename", fileName));
		finish();
	}
}
