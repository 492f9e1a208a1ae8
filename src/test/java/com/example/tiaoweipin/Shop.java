package com.example.tiaoweipin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
