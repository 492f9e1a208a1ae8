/*
 * Stand-in for the shop server: its data and state. The catalogue, regions, pages and seeded users
 * come from shop/data.json (loaded once per server); users, verification codes, addresses,
 * collections, orders, questions and uploaded pictures then change with the requests.
 */
package shopstub;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.Gson;

public class ShopData {

	public static class Named {
		public String id, name;
		public List<Named> subs = new ArrayList<Named>();
	}

	public static class Brand {
		public String id, name, letter;
	}

	public static class Product {
		public String id, name, title, cat, brand, price, mprice, unit, guige, type;
		public String gift = "", manzeng = "0.00";
		public int housenum, sold;
		public int[][] mj = new int[0][];
		public List<String> flags = new ArrayList<String>();
		public List<String> pics = new ArrayList<String>();
	}

	public static class Zone {
		public String id, key, name, picurl;
	}

	public static class Banner {
		public String picurl, page;
	}

	public static class Page {
		public String title, html;
	}

	public static class Ship {
		public String fprice, first;
	}

	public static class Address {
		public String id, Address_name, phone, sheng, Sheng_id, shi, Shi_id, qu, Qu_id, Address_xiangxi;
		public boolean moren;
	}

	public static class Collect {
		public String pid, time;
	}

	public static class Question {
		public String typeid, content, date, answer = "";
	}

	public static class User {
		public String id, username = "", password = "", phone = "", spname = "", address = "", openid = "", avatar = "";
		/** Registered with mobilereg: may not unbind its phone. */
		public boolean byphone;
		/** Shop approved by the operator; unapproved users get "4" at login. */
		public boolean approved = true;
		public List<Address> addresses = new ArrayList<Address>();
		public List<Collect> collections = new ArrayList<Collect>();
		public List<Question> questions = new ArrayList<Question>();
	}

	public static class Item {
		public String pid, name, pic, price, unit, title;
		public int num;
	}

	public static class Order {
		public String num, uid, date, state, content, paymode, postmode, jine, fanxian, pay, shishou;
		public String shName, shPhone, shAddr, coordinate;
		public List<Item> items = new ArrayList<Item>();
	}

	// From the data file
	public String tel;
	public Ship ship;
	public List<Banner> banners;
	public List<Zone> zones;
	public List<Named> categories;
	public List<Brand> brands;
	public List<Product> products;
	public List<Named> regions;
	public List<Named> gbooktypes;
	public Map<String, Page> pages;
	public List<User> users;

	// State made by requests
	public transient Map<String, String> codes = new HashMap<String, String>();
	public transient List<Order> orders = new ArrayList<Order>();
	public transient Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	public transient int lastId = 1000, orderSeq = 0;
	private transient Random random = new Random();

	private ShopData() {
	}

	public static ShopData load() {
		try (InputStream in = ShopData.class.getResourceAsStream("/shop/data.json")) {
			// Gson builds it through the no-argument constructor, so the state fields start empty.
			return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ShopData.class);
		} catch (Exception e) {
			throw new IllegalStateException("shop/data.json not readable", e);
		}
	}

	public String newId() {
		return String.valueOf(++lastId);
	}

	/** A verification code for the phone: 4 to 6 random digits, kept until the next one. */
	public String newCode(String phone) {
		int len = 4 + random.nextInt(3);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < len; i++)
			code.append(random.nextInt(10));
		codes.put(phone, code.toString());
		return code.toString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Amount as "0.00"; text that is no number gives def. */
	public static String money(String s, String def) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return def;
		}
	}

	public User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** The user who logs in with this name: the user name, or the phone of a phone account. */
	public User userByLogin(String name) {
		for (User u : users)
			if (!name.isEmpty() && (name.equals(u.username) || name.equals(u.phone)))
				return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users)
			if (!phone.isEmpty() && phone.equals(u.phone))
				return u;
		return null;
	}

	public Product product(String id) {
		for (Product p : products)
			if (p.id.equals(id))
				return p;
		return null;
	}

	public Brand brand(String id) {
		for (Brand b : brands)
			if (b.id.equals(id))
				return b;
		return null;
	}

	public Order order(String num) {
		for (Order o : orders)
			if (o.num.equals(num))
				return o;
		return null;
	}

	/** The category or region node with this id, at any level. */
	public static Named find(List<Named> list, String id) {
		for (Named n : list) {
			if (n.id.equals(id))
				return n;
			Named sub = find(n.subs, id);
			if (sub != null)
				return sub;
		}
		return null;
	}

	/** The ids of a node and all below it. */
	public static Set<String> ids(Named n, Set<String> into) {
		into.add(n.id);
		for (Named s : n.subs)
			ids(s, into);
		return into;
	}

	public Set<String> categoryIds(String id) {
		Named n = find(categories, id);
		return n == null ? new TreeSet<String>() : ids(n, new TreeSet<String>());
	}

	public List<Product> flagged(String flag) {
		List<Product> list = new ArrayList<Product>();
		for (Product p : products)
			if (p.flags.contains(flag))
				list.add(p);
		return list;
	}

	/** Sales: the seeded count plus what the orders not cancelled hold. */
	public int sold(Product p) {
		int n = p.sold;
		for (Order o : orders)
			if (!Orders.CANCELLED.equals(o.state))
				for (Item i : o.items)
					if (i.pid.equals(p.id))
						n += i.num;
		return n;
	}

	public List<Product> bestSelling() {
		List<Product> list = new ArrayList<Product>(products);
		Collections.sort(list, (a, b) -> sold(b) - sold(a));
		return list;
	}

	/** The user's orders, newest first. */
	public List<Order> ordersOf(String uid) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders)
			if (o.uid.equals(uid))
				list.add(0, o);
		return list;
	}

	public static String pic(Product p) {
		return p.pics.isEmpty() ? "" : p.pics.get(0);
	}

	/** The full-reduction rules as the callers read them: [{manjian, man, jian}]. */
	public static List<Object> manjian(Product p) {
		List<Object> list = new ArrayList<Object>();
		for (int[] r : p.mj)
			list.add(ShopServer.obj("manjian", "满" + r[0] + "减" + r[1], "man", String.valueOf(r[0]), "jian", String.valueOf(r[1])));
		return list;
	}

	/** The product as the list screens read it. */
	public static Map<String, Object> brief(Product p) {
		return ShopServer.obj("p_id", p.id, "p_manjian", manjian(p), "p_mark_price", p.mprice, "p_name", p.name,
				"p_manzeng", p.manzeng, "p_picurl", pic(p), "p_price", p.price, "unit", p.unit, "re_title", p.title,
				"housenum", p.housenum);
	}

	/** Items of an order as orderlist and firstorder read them. */
	public static List<Object> orderShops(Order o) {
		List<Object> list = new ArrayList<Object>();
		for (Item i : o.items)
			list.add(ShopServer.obj("pid", i.pid, "P_name", i.name, "P_picurl", i.pic, "P_num", i.num, "P_price", i.price));
		return list;
	}

	/** One page of a list (pages count from 1). */
	public static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.min((page - 1) * size, list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
	}

	public static int lastPage(int count, int size) {
		return Math.max(1, (count + size - 1) / size);
	}

	public String zone(String key) {
		for (Zone z : zones)
			if (z.key.equals(key))
				return z.picurl;
		return "";
	}

	public String deliveryText() {
		return "满" + ship.first + "元免运费，不满收取运费" + ship.fprice + "元";
	}
}
