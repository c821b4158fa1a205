/*
 * Follows device orientation and, on each draw, works out the radius and centre of a fan shape
 * from the absolute roll angle. onChangeOrientation stores the three values and calls invalidate,
 * which leads to onDraw recomputing r, center_x and center_y from the canvas size.
 */
package kr.co.zalvovex.realestate.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import kr.co.zalvovex.realestate.util.CUtil;
import kr.co.zalvovex.realestate.util.MathUtil;

public class AugmentedView extends View {

	private Path mPath = new Path();

	float azimuth = 0;
	float pitch = 0;

	/**
	 * These fields are static, so all instances share and overwrite them, while azimuth and pitch
	 * belong to each view.
	 */
	static float r = 0;
	static float screen_width = 0;
	static float screen_height = 0;
	static float roll = 0;
	static float center_x = 0;
	static float center_y = 0;

	private boolean mAnimate;

	/**
	 * Only this constructor fills mPath with the arrow outline; the other two constructors leave
	 * it empty.
	 */
	public AugmentedView(Context context) {
		super(context);
		mPath.moveTo(0, -50);
		mPath.lineTo(-20, 60);
		mPath.lineTo(0, 50);
		mPath.lineTo(20, 60);
		mPath.close();
	}

	public AugmentedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AugmentedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void onChangeOrientation(float[] values) {
		azimuth = MathUtil.Radian2Degree(values[0]);
		pitch = MathUtil.Radian2Degree(values[1]);
		roll = MathUtil.Radian2Degree(values[2]);
		invalidate();
	}

	// 카메라 오버레이 관련 메쏘드
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		screen_width = canvas.getWidth();
		screen_height = canvas.getHeight();

		// 기기의 기울기를 통해 부채꼴의 반경을 결정
		float phase = Math.abs(roll);
		// r is largest at |roll| 90. With height 1200, |roll| 45 gives 1100 - 550 = 550 and 90
		// gives 2000, while 0 or 180 gives 0, which the floor below raises to 200.
		r = ((screen_height / 6) + 20 * phase) + (-Math.abs((((screen_height / 6) + 20 * phase) / 90 * (phase - 90))));
		if (r < (screen_height / 6))
			r = (screen_height / 6);

		// 기기의 기울기를 통해 부채꼴의 중심점 결정
		center_x = canvas.getWidth() / 2;
		// With height 1200 and |roll| 45, temp = |300 - 600| = 300 and center_y = 600 + 550 - 300
		// = 850; at |roll| 0, temp is capped at r = 200 and center_y stays at 600.
		float temp = Math.abs(((screen_height / 2 * phase) / 90 - (screen_height / 2)));
		temp = temp > r ? r : temp;
		center_y = (canvas.getHeight() / 2) + r - temp;
	}

	@Override
	protected void onAttachedToWindow() {
		mAnimate = true;
		CUtil.d("onAttachedToWindow. mAnimate=" + mAnimate);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAnimate = false;
		CUtil.d("onDetachedFromWindow. mAnimate=" + mAnimate);
		super.onDetachedFromWindow();
	}

}
