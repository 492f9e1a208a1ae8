/*
 * Runs ZsyHttp against a local HttpServer opened fresh for each test on a free port. Path /ok
 * answers 200 and any other path answers 500, both with a JSON body that echoes the query. get
 * records whichever of Successful or Error fires, and each test polls until one has fired. A 200
 * body must arrive unchanged, and a 500 must reach Error with Successful never called.
 */
package com.example.tiaoweipin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.result.Results;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZsyHttpTest {

	private HttpServer server;
	private String succ, error;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port; get reads it back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean ok = exchange.getRequestURI().getPath().equals("/ok");
			// The echoed query lets the test see that uid=7 reached the server unchanged.
			byte[] body = ("{\"message\":\"1\",\"q\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void get(String path) {
		new ZsyHttp(null, "http://127.0.0.1:" + server.getAddress().getPort() + path, new Results() {
			public void Successful(String s) {
				succ = s;
			}

			public void Error(String e) {
				error = e;
			}
		}).getZsyHttp();
	}

	@Test
	public void getHandsTheBodyToSuccessful() {
		get("/ok?uid=7");
		Shop.idleUntil(() -> succ != null || error != null);
		assertEquals("{\"message\":\"1\",\"q\":\"uid=7\"}", succ);
	}

	@Test
	public void aServerErrorReachesError() {
		get("/broken");
		Shop.idleUntil(() -> succ != null || error != null);
		assertNotNull(error);
		assertEquals(null, succ);
	}
}
