/*
 * Browsing history is recorded by opening product details and stored through DBOhelpe under the
 * logged-in uid. LookHistory lists only that user's entries, opens details on a tap, deletes one
 * entry on a confirmed long press and clears them all through button1. Clearing removes only the
 * current user's entries, so another user's rows on the same device survive.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.LookHistoryDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LookHistoryTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void openedDetailsAreListedOpenedAndDeleted() {
		// The uid must be saved before the details are opened, since each visit is stored under
		// it.
		MyApplication.MySharedPreferences.saveUid("101");
		// Opening the details of products 1 and 2 records one history entry for each.
		ShangPinDetailsActivityTest.open("1");
		ShangPinDetailsActivityTest.open("2");
		// another user's history on the same phone
		LookHistoryDTO other = new LookHistoryDTO();
		other.setId("3");
		other.setUid("102");
		// This entry belongs to uid 102, so it must neither appear in the list nor be removed by
		// the clear below.
		DBOhelpe.addhistorybrowse(MyApplication.context, other);

		LookHistory a = Robolectric.buildActivity(LookHistory.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_lookhistory);
		assertEquals(2, list.getAdapter().getCount());
		// The price is shown with two decimals and a per-bottle unit.
		assertEquals("12.80元/瓶", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_lookhistory_money)).getText().toString());

		// Position 1 holds product 2, so the tap must start the details screen with sp_id "2".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("sp_id"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmed delete and the list refresh run before the
		// counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// Only product 1 is left in the database for uid 101.
		assertEquals("1", DBOhelpe.selecthistorybrowse(a, "101").get(0).getId());

		a.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DBOhelpe.selecthistorybrowse(a, "101").size());
		// The clear emptied uid 101's history and left uid 102's single entry.
		assertEquals(1, DBOhelpe.selecthistorybrowse(a, "102").size());
	}
}
