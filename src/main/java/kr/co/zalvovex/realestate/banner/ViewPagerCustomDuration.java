/*
 * ViewPager whose page-change animation runs for its normal duration times a factor. At
 * construction, reflection swaps the pager's private scroller field for a Scroller that scales
 * each duration passed to startScroll.
 */
package kr.co.zalvovex.realestate.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import kr.co.zalvovex.realestate.util.CUtil;

/**
 * 페이지 넘김 애니메이션 시간을 배수로 늘릴 수 있는 ViewPager
 */
public class ViewPagerCustomDuration extends ViewPager {

	private double mScrollFactor = 1;

	public ViewPagerCustomDuration(Context context) {
		super(context);
		postInitViewPager();
	}

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	/**
	 * ViewPager 의 스크롤러를 시간을 늘리는 스크롤러로 바꾼다.
	 */
	private void postInitViewPager() {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// Reuses the pager's own interpolator, so only the timing changes. If either field
			// cannot be found, the catch leaves the stock scroller in place.
			scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// The factor is read on each scroll, so a later setScrollDurationFactor
					// applies to the next page change. With factor 2, a 600 ms scroll takes 1200
					// ms.
					super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
				}
			});
		} catch (Exception e) {
			CUtil.e(e);
		}
	}

	public void setScrollDurationFactor(double scrollFactor) {
		mScrollFactor = scrollFactor;
	}
}
