/*
 * Stand-in for the shop server (tests and the start only): a small HTTP server on 127.0.0.1 that
 * answers every endpoint of HttpStatic (paths /interface/NAME.php) from shop/data.json and the state
 * in ShopData, as JSON in the keys the app's callers read. The areas (Catalog, Account, Orders,
 * Address, Service) each answer their own endpoints. interface/page.php serves the HTML pages the
 * answers name; any other path is a picture: an uploaded avatar, or else a small solid-colour PNG.
 */
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	/** One area of endpoints. */
	public interface Area {
		/** The answer to interface/PHP.php, or null when the endpoint is not this area's. */
		Object answer(String php, Params p);
	}

	/** Request parameters: query, form-urlencoded and multipart fields, decoded as UTF-8. */
	public static class Params {
		public final Map<String, String> values = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		/** The value, "" when absent. */
		public String get(String name) {
			String v = values.get(name);
			return v == null ? "" : v;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

	final ShopData data;
	private final HttpServer http;
	private final String url;
	private final List<Area> areas;

	private ShopServer(int port) throws IOException {
		data = ShopData.load();
		areas = Arrays.<Area> asList(new Catalog(this), new Account(this), new Orders(this), new Address(this),
				new Service(this));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Starts a server with fresh data on the port (0 = any free one). */
	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	/** "http://127.0.0.1:PORT/", the value for shop.url. */
	public String url() {
		return url;
	}

	public void stop() {
		http.stop(0);
	}

	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	public static Map<String, Object> msg(String message) {
		return obj("message", message);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/interface/") && path.endsWith(".php")) {
				String php = path.substring("/interface/".length(), path.length() - ".php".length());
				Params p = params(ex);
				Object answer = null;
				synchronized (data) {
					if (php.equals("page")) {
						String html = page(p);
						send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
								(html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
						return;
					}
					for (Area a : areas)
						if ((answer = a.answer(php, p)) != null)
							break;
				}
				send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
						GSON.toJson(answer == null ? msg("2") : answer).getBytes(StandardCharsets.UTF_8));
			} else {
				ex.getRequestBody().readAllBytes();
				byte[] upload;
				synchronized (data) {
					upload = data.uploads.get(path.substring(1));
				}
				if (upload != null)
					send(ex, 200, "image/jpeg", upload);
				else
					send(ex, 200, "image/png", png(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** A page by id (about, service pages, banner pages), or a product's description by p_id. */
	private String page(Params p) {
		String title, body;
		ShopData.Page page = data.pages.get(p.get("id"));
		ShopData.Product pr = data.product(p.get("p_id"));
		if (page != null) {
			title = page.title;
			body = page.html;
		} else if (pr != null) {
			ShopData.Brand b = data.brand(pr.brand);
			title = pr.name;
			body = "<h3>" + pr.name + "</h3><p>" + pr.title + "</p><p>品牌：" + (b == null ? "" : b.name) + "</p><p>规格："
					+ pr.guige + "</p><p>类型：" + pr.type + "</p><p>" + data.deliveryText() + "</p>";
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}

	private static Params params(HttpExchange ex) throws IOException {
		Params p = new Params();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = BOUNDARY.matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase().startsWith("multipart/form-data") && m.find())
			multipart(body, m.group(1), p);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.ISO_8859_1), p);
		return p;
	}

	/** name=value&... ; the first value of a name wins. */
	private static void form(String raw, Params p) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty() && !p.values.containsKey(name))
				p.values.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** URL-decodes as UTF-8; raw (unencoded) UTF-8 bytes read as Latin-1 characters come out right too. */
	public static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 0x100) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void multipart(byte[] body, String boundary, Params p) {
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
		while (pos >= 0) {
			int start = pos + next.length - 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
			if (end < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
			String name = attribute(head, "name"), file = attribute(head, "filename");
			if (name != null && file != null)
				p.files.put(name, content);
			else if (name != null && !p.values.containsKey(name))
				p.values.put(name, new String(content, StandardCharsets.UTF_8));
			pos = end + 2;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("(?<!\\w)" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i + needle.length <= hay.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** A 64x64 PNG of one colour, chosen from the path, so different pictures look different. */
	static byte[] png(String path) throws IOException {
		int h = path.hashCode(), size = 64;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			rows.write(0);
			for (int x = 0; x < size; x++) {
				rows.write(96 + (h & 0x7f));
				rows.write(96 + (h >> 8 & 0x7f));
				rows.write(96 + (h >> 16 & 0x7f));
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(rows.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
