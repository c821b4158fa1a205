/*
 * Checks that HighlightView keeps the size and position its setters give and draws that rectangle
 * as a yellow outline on a native canvas. setViewSize(10.7, 20, 110.2, 70) gives width 99 from
 * 99.5 and height 50, and setPosition(30, 40) then places the rectangle at 30, 40, 129, 90. Pixels
 * on the left edge and the bottom edge are yellow, while the inside stays transparent.
 */
package kr.co.zalvovex.realestate.camera;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighlightViewTest {

	@Test
	public void keepsAndDrawsTheRectItsSettersGive() {
		HighlightView view = new HighlightView(Robolectric.buildActivity(Activity.class).get());
		view.setViewSize(10.7f, 20, 110.2f, 70);
		assertEquals(99, view.getViewWidth());
		assertEquals(50, view.getViewHeight());
		view.setPosition(30, 40);
		assertEquals(new RectF(30, 40, 129, 90), view.getRectSize());
		assertEquals(30, view.getLeftSize(), 0);
		assertEquals(40, view.getTopSize(), 0);
		assertEquals(129, view.getRightSize(), 0);
		assertEquals(90, view.getBottomSize(), 0);

		Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.YELLOW, bitmap.getPixel(30, 65));
		assertEquals(Color.YELLOW, bitmap.getPixel(80, 90));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(80, 65));
	}
}
