/*
 * Shows the live back-camera preview on a SurfaceView. The camera is opened in the constructor and
 * bound to the surface in surfaceCreated. Preview starts in surfaceChanged, once the size is
 * known. surfaceDestroyed stops and releases it, and a later surfaceCreated reopens it.
 */
package kr.co.zalvovex.realestate.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import kr.co.zalvovex.realestate.util.CUtil;

/**
 * 후면 카메라 미리보기. 카메라는 만들 때 열고, 서피스가 없어지면 놓는다.
 */
public class ArCameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	public ArCameraView(Context context) {
		super(context);
		mCamera = Camera.open();
		getHolder().addCallback(this);
	}

	/**
	 * Returns null between surfaceDestroyed and the next surfaceCreated, so callers must check
	 * before use.
	 */
	public Camera getmCamera() {
		return mCamera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			CUtil.e(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}
}
