/*
 * Detects the soft keyboard from this view's height changes. The owner sizes it to follow the
 * window. A shrink while hidden fires the shown listener, and a growth while shown fires the
 * hidden listener. mShownKeyboard carries the state between size changes.
 */
package kr.co.zalvovex.realestate.util;

import android.app.Activity;
import android.view.View;

/**
 * 화면 전체를 덮는 뷰로, 소프트 키보드가 올라오면 창의 높이가 줄고 내려가면 다시 늘어나는 것으로 키보드를 감지한다.
 */
public class SoftKeyboardDectectorView extends View {

	private boolean mShownKeyboard;
	private OnShownKeyboardListener mOnShownSoftKeyboard;
	private OnHiddenKeyboardListener mOnHiddenSoftKeyboard;

	public SoftKeyboardDectectorView(Activity activity) {
		super(activity);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips oldh of 0, the first layout, and width-only changes where the height is equal.
		if (oldh == 0 || h == oldh) {
			return;
		}
		// The flag makes each listener fire once per show or hide, even when the height changes
		// again in the same direction.
		if (h < oldh && !mShownKeyboard) {
			mShownKeyboard = true;
			if (mOnShownSoftKeyboard != null) {
				mOnShownSoftKeyboard.onShowSoftKeyboard();
			}
		} else if (h > oldh && mShownKeyboard) {
			mShownKeyboard = false;
			if (mOnHiddenSoftKeyboard != null) {
				mOnHiddenSoftKeyboard.onHiddenSoftKeyboard();
			}
		}
	}

	public void setOnShownKeyboard(OnShownKeyboardListener listener) {
		mOnShownSoftKeyboard = listener;
	}

	public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
		mOnHiddenSoftKeyboard = listener;
	}

	public interface OnShownKeyboardListener {
		void onShowSoftKeyboard();
	}

	public interface OnHiddenKeyboardListener {
		void onHiddenSoftKeyboard();
	}
}
