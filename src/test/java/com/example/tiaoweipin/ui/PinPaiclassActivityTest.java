/*
 * Robolectric test of the brand index opened with no extras. It waits for the shop's brands to
 * fill the expandable list and reads the group headers as initials. It touches the letter side bar
 * to check the overlay letter and the scroll, then clicks a brand to check that the product list
 * starts with that brand and the index finishes. A second test shares the leave-before-answer
 * helper from ShangPinDetailsActivityTest.
 */
package com.example.tiaoweipin.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinPaiclassActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void brandsStandUnderTheirInitialsAndABrandOpensItsProductList() {
		// as the home tab's 品牌 "more" link opens it: no extras
		PinPaiclassActivity brands = Robolectric.buildActivity(PinPaiclassActivity.class).setup().get();
		ExpandableListView index = (ExpandableListView) brands.findViewById(R.id.contacts_list_view);
		// The adapter is set only once the shop's answer has arrived, so the test polls for it
		// instead of reading it straight after setup.
		Shop.idleUntil(() -> index.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = index.getExpandableListAdapter();
		List<String> letters = new ArrayList<String>();
		// Group headers are inflated through the adapter rather than read from visible rows, so
		// every group counts, whether or not it is on screen.
		for (int g = 0; g < adapter.getGroupCount(); g++)
			letters.add(((TextView) adapter.getGroupView(g, true, null, index).findViewById(R.id.friend_group_item_text))
					.getText().toString());
		assertEquals(asList("B", "C", "H", "J", "L", "M", "N", "S", "T", "W", "X", "Y"), letters);

		// a finger on "N" of the side bar (A..Z, #) shows the letter and brings its group up
		View bar = brands.findViewById(R.id.contacts_side_bar);
		// The side bar is split into 27 equal slots, A to Z plus '#'. N is slot 13 counting from A
		// as 0, and its centre lies at 13.5/27 of the height. For a bar 270 px tall that gives y =
		// 135.
		float y = bar.getHeight() * (13 + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView shown = (TextView) brands.findViewById(R.id.contacts_text);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("N", shown.getText().toString());
		// The jump to the group is posted, so the main looper must run before the first visible
		// position is read.
		shadowOf(Looper.getMainLooper()).idle();
		// N is at index 6 in the initials asserted above (B, C, H, J, L, M, N), so the list should
		// now start at group 6.
		assertEquals(6, ExpandableListView.getPackedPositionGroup(
				index.getExpandableListPosition(index.getFirstVisiblePosition())));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		// Lifting the finger hides the overlay letter again.
		assertEquals(View.GONE, shown.getVisibility());

		// 农家乐 opens the product list for that brand
		int flat = index.getFlatListPosition(ExpandableListView.getPackedPositionForChild(6, 0));
		index.performItemClick(null, flat, 0);
		Intent list = shadowOf(brands).getNextStartedActivity();
		assertEquals(SouSuoListActivity.class.getName(), list.getComponent().getClassName());
		// The brand goes to the product list as a serializable PinPaiInfor under "sousuo_list",
		// with the id and name from the shop's data.
		PinPaiInfor brand = (PinPaiInfor) list.getSerializableExtra("sousuo_list");
		assertEquals("11", brand.getId());
		assertEquals("农家乐", brand.getName());
		assertTrue(brands.isFinishing());
	}

	@Test
	public void anAnswerAfterLeavingIsDropped() throws Exception {
		// The index asks the shop for its brands on open. The shared helper destroys the screen
		// first and then delivers the answer, and the test passes if nothing throws.
		ShangPinDetailsActivityTest.leaveBeforeTheAnswer(PinPaiclassActivity.class, new Intent());
	}
}
