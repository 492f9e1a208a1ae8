/*
 * Checks that a ScaleImageView with a fixed width sets its layout height from the ratio its
 * subclass returns through getScaleWidth and getScaleHeigth. The two subclasses supply a 16:9
 * ratio and a 2:1 ratio.
 */
package com.example.tiaoweipin.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleImageViewTest {

	public static class Wide extends ScaleImageView {
		public Wide(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		protected int getScaleWidth() {
			return 16;
		}
		protected int getScaleHeigth() {
			return 9;
		}
	}

	public static class Twice extends ScaleImageView {
		public Twice(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		protected int getScaleWidth() {
			return 2;
		}
		protected int getScaleHeigth() {
			return 1;
		}
	}

	@Test
	public void aFixedWidthGetsTheHeightOfItsOwnRatio() {
		Context context = RuntimeEnvironment.getApplication();
		ScaleImageView wide = new Wide(context, null);
		ScaleImageView twice = new Twice(context, null);
		wide.setLayoutParams(new LayoutParams(160, LayoutParams.WRAP_CONTENT));
		twice.setLayoutParams(new LayoutParams(160, LayoutParams.WRAP_CONTENT));
		// Dispatching the pre-draw by hand runs the view's pre-draw listeners, so the height is
		// set without attaching the view or laying it out.
		wide.getViewTreeObserver().dispatchOnPreDraw();
		twice.getViewTreeObserver().dispatchOnPreDraw();
		// At 160 wide, 16:9 gives 160 * 9 / 16 = 90, and 2:1 gives 160 * 1 / 2 = 80.
		assertEquals(90, wide.getLayoutParams().height);
		assertEquals(80, twice.getLayoutParams().height);
	}
}
