/*
 * Starts YouZhiActivitry under Robolectric and checks only that its layout provides the list
 * lv_youzhi and the title image im_youzhi_tit, without calling Shop.start.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.example.tiaoweipin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouZhiActivitryTest {

	@Test
	public void opensWithItsListAndTitleImage() {
		YouZhiActivitry a = Robolectric.buildActivity(YouZhiActivitry.class).setup().get();
		assertTrue(a.findViewById(R.id.lv_youzhi) instanceof ListView);
		assertTrue(a.findViewById(R.id.im_youzhi_tit) instanceof ImageView);
	}
}
