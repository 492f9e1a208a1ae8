package com.example.tiaoweipin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import shopstub.ShopData;
import shopstub.ShopServer;

/**
 * The shop stand-in for tests: started once, on a free loopback port, before HttpStatic first reads
 * shop.url (call start() from @BeforeClass). Network threads run for real; the main looper is
 * idled until a condition holds.
 */
public final class Shop {

	private static ShopServer server;

	public static synchronized ShopServer start() throws Exception {
		if (server == null) {
			server = ShopServer.start(0);
			System.setProperty("shop.url", server.url());
		}
		return server;
	}

	/** The stand-in's answer to GET interface/ENDPOINT, as the app would ask it. */
	public static String get(String endpoint) throws Exception {
		try (InputStream in = new URL(start().url() + "interface/" + endpoint).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The stand-in's answer to a form POSTed to interface/ENDPOINT, as the app sends one. */
	public static String post(String endpoint, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(start().url() + "interface/" + endpoint).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A new user registered at the stand-in; returns its uid. */
	public static String newUser() throws Exception {
		return new JSONObject(get("unamereg.php?username=u" + System.nanoTime() + "&password=123456")).getString("uid");
	}

	/** The stand-in's state, for what no answer that the app reads shows. */
	public static ShopData data() throws Exception {
		Field data = ShopServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return (ShopData) data.get(start());
	}

	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
