/*
 * Checks the favourites screen: its list is loaded from Shop for a new user, a confirmed long
 * press deletes a product on the server, and a row's cart button adds the product to the local
 * cart. The second test holds the lock on Shop.data() so the first delete waits unanswered at the
 * server. A second row is picked meanwhile, and the test shows that each delete removes the row
 * picked for it.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.ShouCangDTO;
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
public class MyCollectionActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void listsTheCollectionRemovesOneAndAddsOneToTheCart() throws Exception {
		String uid = Shop.newUser();
		// Products 1 and 5 are collected. The list shows the newest first, so row 0 is product 5.
		Shop.get("collection.php?pid=1&uid=" + uid);
		Shop.get("collection.php?pid=5&uid=" + uid);
		MyApplication.MySharedPreferences.saveUid(uid);
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_mycollection);
		Shop.idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老坛山西老陈醋", ((TextView) row.findViewById(R.id.tv_mycollection_name)).getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shop.idleUntil(() -> list.getAdapter().getCount() == 1);
		// Repeating the delete for product 5 directly must get the answer message "2", which ties
		// the UI deletion to product 5 on the server.
		assertEquals("{\"message\":\"2\"}", Shop.get("delcollection.php?p_id=5&m_id=" + uid));

		row = list.getAdapter().getView(0, null, list);
		assertEquals("禾香特级生抽", ((TextView) row.findViewById(R.id.tv_mycollection_name)).getText().toString());
		row.findViewById(R.id.bt_mycollection_gwc).performClick();
		// The cart is kept in the local database per uid, and its first entry is product 1.
		assertEquals("1", DBOhelpe.selectgwc(a, uid).get(0).getId());
	}

	@Test
	public void aRowPickedBeforeTheFirstDeleteIsAnsweredIsTheOneDeleted() throws Exception {
		String uid = Shop.newUser();
		for (String pid : new String[] { "1", "5", "3" })
			Shop.get("collection.php?pid=" + pid + "&uid=" + uid);
		MyApplication.MySharedPreferences.saveUid(uid);
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_mycollection);
		Shop.idleUntil(() -> list.getAdapter() != null);
		// Collected in the order 1, 5, 3, the list shows 3, 5, 1, newest first.
		assertEquals("3", ((ShouCangDTO) list.getAdapter().getItem(0)).getId());
		assertEquals("5", ((ShouCangDTO) list.getAdapter().getItem(1)).getId());

		// While this lock is held, Shop cannot answer, so the first delete (row 0, product 3)
		// stays pending.
		synchronized (Shop.data()) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the first delete waits at the shop
			// the second row is picked before the first delete is answered
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		}
		// Releasing the lock lets the first delete finish, which leaves two rows.
		Shop.idleUntil(() -> list.getAdapter().getCount() == 2);
		// Confirming the second dialog deletes product 5, the row picked while the first delete
		// was pending, so only product 1 remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shop.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("1", ((ShouCangDTO) list.getAdapter().getItem(0)).getId());
		assertEquals("{\"message\":\"2\"}", Shop.get("delcollection.php?p_id=5&m_id=" + uid));
	}
}
