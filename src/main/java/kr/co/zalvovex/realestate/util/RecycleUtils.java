/*
 * Walks a view tree depth first, dropping each view's background and image drawable and then
 * emptying each group, so the drawables can be freed.
 */
package kr.co.zalvovex.realestate.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 뷰 트리의 이미지와 자식 뷰를 놓아 메모리를 회수한다.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		root.setBackground(null);
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews, so its children stay attached.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
