/*
 * Stand-in for the shop server: the catalogue endpoints - index, xinpin, tejia, tuangou, zhuanxiang,
 * products_show, products_list, goodscategory, brand, search, mylist and firstorder. Lists are
 * paged (pages count from 1); sales counts include the orders placed.
 */
package shopstub;

import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import shopstub.ShopData.Banner;
import shopstub.ShopData.Brand;
import shopstub.ShopData.Named;
import shopstub.ShopData.Order;
import shopstub.ShopData.Product;
import shopstub.ShopData.Zone;
import shopstub.ShopServer.Params;

public class Catalog implements ShopServer.Area {
	private final ShopServer server;
	private final ShopData d;

	public Catalog(ShopServer server) {
		this.server = server;
		this.d = server.data;
	}

	@Override
	public Object answer(String php, Params p) {
		switch (php) {
		case "index":
			return index(p);
		case "xinpin":
			return obj("message", "1", "pics", pics("xinpin"), "products", briefs(ShopData.page(d.flagged("new"), pageNo(p), 5)));
		case "tejia":
			return tejia(p);
		case "tuangou":
			return obj("message", "1", "pics", pics("tuangou"), "products", briefs(ShopData.page(
					filter(d.flagged("group"), p.get("t_id"), p.get("b_type_id"), p.get("keyword")), pageNo(p), 5)));
		case "zhuanxiang":
			return zhuanxiang();
		case "products_show":
			return show(d.product(p.get("p_id")));
		case "products_list":
			return list(p);
		case "goodscategory":
			return category(p.get("Type_id"));
		case "brand":
			return brand();
		case "search":
			List<Object> lists = new ArrayList<Object>();
			for (Product pr : d.bestSelling().subList(0, 8))
				lists.add(obj("id", pr.id, "name", pr.name));
			return obj("message", "1", "lists", lists);
		case "mylist":
			return mylist(p.get("Uid"));
		case "firstorder":
			return firstorder(p.get("Uid"));
		default:
			return null;
		}
	}

	private static int pageNo(Params p) {
		try {
			return Math.max(1, Integer.parseInt(p.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private List<Object> pics(String zone) {
		List<Object> list = new ArrayList<Object>();
		list.add(obj("picurl", d.zone(zone)));
		return list;
	}

	private static List<Object> briefs(List<Product> products) {
		List<Object> list = new ArrayList<Object>();
		for (Product pr : products)
			list.add(ShopData.brief(pr));
		return list;
	}

	/** "page" is the next page to fetch, "pagej" the last page. */
	private Object index(Params p) {
		int page = pageNo(p);
		List<Object> pics = new ArrayList<Object>(), zx = new ArrayList<Object>(), zones = new ArrayList<Object>();
		List<Object> brands = new ArrayList<Object>(), recommends = new ArrayList<Object>();
		for (Banner b : d.banners)
			pics.add(obj("linkurl", server.url() + "interface/page.php?id=" + b.page, "picurl", b.picurl));
		for (Product pr : d.flagged("exclusive"))
			zx.add(obj("p_id", pr.id, "p_picurl", ShopData.pic(pr), "p_name", pr.name, "p_price", pr.price, "Sc_pirce",
					pr.mprice, "unit", pr.unit, "re_title", pr.title));
		for (Zone z : d.zones)
			zones.add(obj("n_type_id", z.id, "N_picurl", z.picurl));
		for (Brand b : d.brands.subList(0, Math.min(8, d.brands.size())))
			brands.add(obj("b_id", b.id, "b_picurl", "upload/brand/" + b.id + ".jpg", "b_name", b.name));
		List<Product> rec = d.flagged("recommend");
		for (Product pr : ShopData.page(rec, page, 6))
			recommends.add(obj("p_id", pr.id, "p_picurl", ShopData.pic(pr), "p_sale", pr.price, "p_mark_price", pr.mprice,
					"p_name", pr.name, "unit", pr.unit, "re_title", pr.title));
		return obj("message", "1", "pics", pics, "Zhangshangzhuangxiang", zx, "new_price", zones, "brands", brands,
				"recommends", recommends, "page", String.valueOf(page + 1), "pagej",
				String.valueOf(ShopData.lastPage(rec.size(), 6)));
	}

	/** tejiamiaosha: the three biggest price cuts; zuigeili: the special offers, a page of 4. */
	private Object tejia(Params p) {
		List<Product> special = d.flagged("special");
		List<Product> cuts = new ArrayList<Product>(special);
		Collections.sort(cuts, (a, b) -> Double.compare(cut(b), cut(a)));
		return obj("message", "1", "pics", d.zone("tejia"), "tjpic", d.zone("tjpic"), "tejiamiaosha",
				briefs(cuts.subList(0, Math.min(3, cuts.size()))), "zuigeili", briefs(ShopData.page(special, pageNo(p), 4)));
	}

	private static double cut(Product p) {
		return Double.parseDouble(p.mprice) - Double.parseDouble(p.price);
	}

	/** product: the exclusive range (the first is featured); baokuanzhuanqu: the rest of it; rexiaozhuanqu: best sellers. */
	private Object zhuanxiang() {
		List<Product> ex = d.flagged("exclusive");
		List<Object> product = new ArrayList<Object>();
		for (Product pr : ex) {
			List<Object> picurls = new ArrayList<Object>();
			for (String pic : pr.pics)
				picurls.add(obj("p_picurl", pic));
			product.add(obj("p_id", pr.id, "p_mark_price", pr.mprice, "p_name", pr.name, "p_price", pr.price, "unit", pr.unit,
					"housenum", pr.housenum, "re_title", pr.title, "picurls", picurls));
		}
		return obj("message", "1", "product", product, "pics", d.zone("zhuanxiang"), "baokuanzhuanqu",
				briefs(ex.subList(Math.min(1, ex.size()), ex.size())), "rexiaozhuanqu", briefs(d.bestSelling().subList(0, 4)));
	}

	private Object show(Product pr) {
		if (pr == null)
			return msg("2");
		Brand b = d.brand(pr.brand);
		List<Object> picurls = new ArrayList<Object>(), standard = new ArrayList<Object>();
		for (String pic : pr.pics)
			picurls.add(obj("p_picurl", pic));
		standard.add(obj("brands", b == null ? "" : b.name, "guige", pr.guige, "type", pr.type));
		return obj("message", "1", "p_id", pr.id, "p_name", pr.name, "re_title", pr.title, "p_price", pr.price,
				"p_market_price", pr.mprice, "unit", pr.unit, "housenum", pr.housenum, "picurls", picurls, "p_standard",
				standard, "p_manjian", ShopData.manjian(pr), "p_delivery_message", d.deliveryText(), "p_manzeng",
				pr.manzeng, "p_lipin", pr.gift, "url", "page.php?p_id=" + pr.id, "p_pic", ShopData.pic(pr));
	}

	/** b_type_id brand, p_type_id category, p_keyword text; b_message "1" newest first, else best selling. */
	private Object list(Params p) {
		List<Product> found = filter(d.products, p.get("p_type_id"), p.get("b_type_id"), p.get("p_keyword"));
		if (p.get("b_message").equals("1"))
			Collections.sort(found, (a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
		else
			Collections.sort(found, (a, b) -> d.sold(b) - d.sold(a));
		int page = pageNo(p);
		return obj("message", "1", "pagej", String.valueOf(ShopData.lastPage(found.size(), 6)), "page",
				String.valueOf(page + 1), "shops", briefs(ShopData.page(found, page, 6)));
	}

	/** Products in the category (or below it), of the brand, whose texts hold the keyword; "", "null" and "0" filter nothing. */
	private List<Product> filter(List<Product> products, String cat, String brand, String keyword) {
		Set<String> cats = none(cat) ? null : d.categoryIds(cat);
		List<Product> list = new ArrayList<Product>();
		for (Product pr : products) {
			Brand b = d.brand(pr.brand);
			Named leaf = ShopData.find(d.categories, pr.cat);
			String text = pr.name + " " + pr.title + " " + pr.type + " " + (b == null ? "" : b.name) + " "
					+ (leaf == null ? "" : leaf.name);
			if ((cats == null || cats.contains(pr.cat)) && (none(brand) || brand.equals(pr.brand))
					&& (none(keyword) || text.toLowerCase().contains(keyword.toLowerCase())))
				list.add(pr);
		}
		return list;
	}

	private static boolean none(String v) {
		return v.isEmpty() || v.equals("null") || v.equals("0");
	}

	/** Type_id "", "0" or "null": the top level; a leaf answers an empty list. */
	private Object category(String id) {
		List<Named> subs;
		if (none(id)) {
			subs = d.categories;
		} else {
			Named n = ShopData.find(d.categories, id);
			if (n == null)
				return msg("2");
			subs = n.subs;
		}
		List<Object> types = new ArrayList<Object>();
		for (Named c : subs) {
			StringBuilder sub = new StringBuilder();
			for (Named s : c.subs)
				sub.append(sub.length() == 0 ? "" : " ").append(s.name);
			if (c.subs.isEmpty())
				sub.append(filter(d.products, c.id, "", "").size()).append("件商品");
			types.add(obj("T_id", c.id, "t_picurl", "upload/category/" + c.id + ".jpg", "T_name", c.name, "T_types",
					sub.toString()));
		}
		return obj("message", "1", "types", types);
	}

	/** zimu: one object per initial letter, A to Z: [{"H":[{id,name}]}, ...]. */
	private Object brand() {
		Map<String, List<Object>> byLetter = new TreeMap<String, List<Object>>();
		for (Brand b : d.brands) {
			if (!byLetter.containsKey(b.letter))
				byLetter.put(b.letter, new ArrayList<Object>());
			byLetter.get(b.letter).add(obj("id", b.id, "name", b.name));
		}
		List<Object> zimu = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : byLetter.entrySet())
			zimu.add(obj(e.getKey(), e.getValue()));
		return obj("message", "1", "zimu", zimu);
	}

	/** The products the user has ordered (orders not cancelled), latest order first, at today's price. */
	private Object mylist(String uid) {
		if (d.user(uid) == null)
			return msg("2");
		Map<String, Object> shops = new LinkedHashMap<String, Object>();
		for (Order o : d.ordersOf(uid))
			if (!Orders.CANCELLED.equals(o.state))
				for (ShopData.Item i : o.items) {
					Product pr = d.product(i.pid);
					if (pr != null && !shops.containsKey(pr.id))
						shops.put(pr.id, obj("pid", pr.id, "Picurl", ShopData.pic(pr), "P_name", pr.name, "Sale_price",
								pr.price, "Time", o.date));
				}
		return obj("message", "1", "shops", new ArrayList<Object>(shops.values()));
	}

	/** The user's latest order not cancelled; "2" unknown user, "3" no order. */
	private Object firstorder(String uid) {
		if (d.user(uid) == null)
			return msg("2");
		for (Order o : d.ordersOf(uid))
			if (!Orders.CANCELLED.equals(o.state)) {
				List<Object> orders = new ArrayList<Object>();
				orders.add(obj("Order_shops", ShopData.orderShops(o)));
				return obj("message", "1", "orders", orders);
			}
		return msg("3");
	}
}
