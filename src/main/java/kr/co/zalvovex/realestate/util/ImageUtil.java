/*
 * Decodes an image file reduced by a sample size and, when asked, rotates it to match the EXIF
 * orientation tag.
 */
package kr.co.zalvovex.realestate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {

	/**
	 * 파일을 1/sampleSize 크기로 읽고, upright 이면 EXIF 방향대로 바로 세운다.
	 */
	public static Bitmap SamplingBitmap(String path, int sampleSize, boolean upright) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 gives a quarter of each side; the decoder may round values that are
		// not powers of two.
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || !upright) {
			return bitmap;
		}

		int degrees = 0;
		try {
			// Handles only the three plain rotations. Mirrored orientations, a missing tag or an
			// unreadable EXIF all leave degrees at 0 and return the bitmap as decoded.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			CUtil.e(e);
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Builds a rotated copy; at 90 and 270 degrees the width and height swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
