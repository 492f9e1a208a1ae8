package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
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

	static String get(String endpoint) throws Exception {
		try (InputStream in = new URL(Shop.start().url() + "interface/" + endpoint).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** A user of this test's own, registered at the shop; returns its uid. */
	static String newUser() throws Exception {
		return new JSONObject(get("unamereg.php?username=c6c" + System.nanoTime() + "&password=123456"))
				.getString("uid");
	}

	@Test
	public void listsTheCollectionRemovesOneAndAddsOneToTheCart() throws Exception {
		String uid = newUser();
		get("collection.php?pid=1&uid=" + uid);
		get("collection.php?pid=5&uid=" + uid);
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
		assertEquals("{\"message\":\"2\"}", get("delcollection.php?p_id=5&m_id=" + uid));

		row = list.getAdapter().getView(0, null, list);
		assertEquals("禾香特级生抽", ((TextView) row.findViewById(R.id.tv_mycollection_name)).getText().toString());
		row.findViewById(R.id.bt_mycollection_gwc).performClick();
		assertEquals("1", DBOhelpe.selectgwc(a, uid).get(0).getId());
	}
}
