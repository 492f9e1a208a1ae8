package com.example.tiaoweipin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.example.tiaoweipin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZEZSharedPreferencesTest {

	@Test
	public void loginStateAndSwitchesAreStoredAndReadBack() {
		Application app = RuntimeEnvironment.getApplication();
		ZEZSharedPreferences prefs = new ZEZSharedPreferences(app);
		assertFalse(prefs.readLogin());
		assertEquals("", prefs.readUid());

		prefs.saveUid("7");
		prefs.saveLogin(true);
		ZEZSharedPreferences again = new ZEZSharedPreferences(app);
		assertEquals("7", again.readUid());
		assertTrue(again.readLogin());

		// both switches start on; a change flips the stored value and the icon follows it
		ImageView icon = new ImageView(app);
		assertTrue(again.readIsPush(icon));
		again.changeIsPush(icon);
		assertFalse(prefs.readIsPush(null));
		assertEquals(R.drawable.off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(prefs.readIsLocation(null));
		prefs.changeIsLocation(null);
		assertFalse(again.readIsLocation(null));
	}
}
