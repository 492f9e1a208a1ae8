/*
 * Checks ScaleScreenHelper.loadView, created with 1080, on a layout whose children carry tags of
 * the form width_height. A tag ending in the separator is passed over without stopping the walk,
 * and the next child gets the helper's scaled width and height.
 */
package com.fenrilio.helper.scale;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleBoxTest {

	@Test
	public void aTagEndingInTheSeparatorIsSkippedAndTheRestScaled() {
		Context context = RuntimeEnvironment.getApplication();
		ScaleScreenHelper helper = new ScaleScreenHelper(context, 1080);
		LinearLayout group = new LinearLayout(context);
		View odd = new View(context);
		odd.setTag("100_");
		View next = new View(context);
		next.setTag("540_270");
		group.addView(odd);
		group.addView(next);
		helper.loadView(group);
		assertEquals(helper.getWidth(540), next.getLayoutParams().width);
		assertEquals(helper.getHeight(270), next.getLayoutParams().height);
	}
}
