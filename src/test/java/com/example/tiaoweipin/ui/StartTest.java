/*
 * Launches the app through StartApp and checks its home tab against the shop's data: the first
 * product row after the list header carries a name. A back press on the home tab opens a
 * confirmation dialog, and its no button closes the dialog and keeps the activity running.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopstub.StartApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void shop() throws Exception {
		// Shop.start runs once for the whole class, before any test, so both launches share what
		// it sets up.
		Shop.start();
	}

	@Test
	public void theLauncherLeadsToTheHomeTabWithTheShopsProducts() {
		Activity home = StartApp.launch();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.myscrollview)).getRefreshableView();
		// the header, then rows of two recommended products each
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertFalse(((TextView) row.findViewById(R.id.name)).getText().toString().isEmpty());
	}

	@Test
	public void backOnTheHomeTabAsksBeforeLeaving() {
		Activity home = StartApp.launch();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// exit_no is the dialog's refusing button; clicking it must dismiss the dialog without
		// finishing the home activity.
		dialog.findViewById(R.id.exit_no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}
}
