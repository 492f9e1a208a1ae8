/*
 * Stand-in for the shop server: the order endpoints - shipinfo, orderadd, orderlist, orderdetail,
 * delorder and sucorder. An order paid online starts 待付款 and becomes 待收货 when sucorder reports
 * it paid; cash on delivery starts 待收货. An unpaid order can be cancelled (已取消, stock given
 * back), a cancelled one deleted; one to receive only through customer service.
 */
package shopstub;

import static shopstub.ShopServer.decode;
import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import shopstub.ShopData.Address;
import shopstub.ShopData.Item;
import shopstub.ShopData.Order;
import shopstub.ShopData.Product;
import shopstub.ShopData.User;
import shopstub.ShopServer.Params;

public class Orders implements ShopServer.Area {
	static final String UNPAID = "待付款", TO_RECEIVE = "待收货", CANCELLED = "已取消";

	private final ShopData d;

	public Orders(ShopServer server) {
		this.d = server.data;
	}

	@Override
	public Object answer(String php, Params p) {
		switch (php) {
		case "shipinfo":
			return obj("message", "1", "fprice", d.ship.fprice, "first", d.ship.first);
		case "orderadd":
			return add(p);
		case "orderlist":
			return list(p.get("Uid"), p.get("Order_type"));
		case "orderdetail":
			return detail(d.order(p.get("ordernum")));
		case "delorder":
			return delete(p.get("Uid"), p.get("ordernum"));
		case "sucorder":
			return paid(p.get("flag"), p.get("ordernum"));
		default:
			return null;
		}
	}

	/**
	 * OkDingDanActivity's form: Uid, Shop_jine, fanxian, pay, shishou, addr, paymode, postmode
	 * (URL-encoded once more by the app, so decoded again here), content, coordinate and shops, the
	 * Gson list of the items (pid, p_name, p_num, picurl, price; keys in any case).
	 */
	private Object add(Params p) {
		User u = d.user(decode(p.get("Uid")));
		Address a = null;
		for (int k = 0; u != null && k < u.addresses.size(); k++)
			if (u.addresses.get(k).id.equals(decode(p.get("addr"))))
				a = u.addresses.get(k);
		List<Map<String, Object>> shops;
		try {
			shops = new Gson().fromJson(p.get("shops"), new TypeToken<List<Map<String, Object>>>() {
			}.getType());
		} catch (RuntimeException e) {
			shops = null;
		}
		if (a == null || shops == null || shops.isEmpty())
			return msg("2");
		Order o = new Order();
		for (Map<String, Object> s : shops) {
			Product pr = d.product(field(s, "pid"));
			int num;
			try {
				num = (int) Double.parseDouble(field(s, "p_num"));
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (pr == null || num < 1 || num > pr.housenum)
				return msg("2");
			Item i = new Item();
			i.pid = pr.id;
			i.name = pr.name;
			i.pic = ShopData.pic(pr);
			i.num = num;
			i.price = ShopData.money(field(s, "price"), pr.price);
			i.unit = pr.unit;
			i.title = pr.title;
			o.items.add(i);
		}
		for (Item i : o.items)
			d.product(i.pid).housenum -= i.num;
		o.num = ShopData.today() + String.format("%04d", ++d.orderSeq);
		o.uid = u.id;
		o.date = ShopData.now();
		o.paymode = "1".equals(decode(p.get("paymode"))) ? "1" : "2";
		o.postmode = "1".equals(decode(p.get("postmode"))) ? "1" : "2";
		o.state = "1".equals(o.paymode) ? UNPAID : TO_RECEIVE;
		o.content = p.get("content");
		o.jine = ShopData.money(decode(p.get("Shop_jine")), "0.00");
		o.fanxian = ShopData.money(decode(p.get("fanxian")), "0.00");
		o.pay = ShopData.money(decode(p.get("pay")), "0.00");
		o.shishou = ShopData.money(decode(p.get("shishou")), "0.00");
		o.coordinate = decode(p.get("coordinate"));
		o.shName = a.Address_name;
		o.shPhone = a.phone;
		o.shAddr = a.sheng + " " + a.shi + " " + a.qu + " " + a.Address_xiangxi;
		d.orders.add(o);
		return obj("message", "1", "ordernum", o.num);
	}

	/** The value under the key in any case; a whole number without ".0". */
	private static String field(Map<String, Object> m, String key) {
		for (Map.Entry<String, Object> e : m.entrySet())
			if (e.getKey().equalsIgnoreCase(key) && e.getValue() != null) {
				Object v = e.getValue();
				if (v instanceof Double && (Double) v == Math.rint((Double) v))
					return String.valueOf(((Double) v).longValue());
				return String.valueOf(v);
			}
		return "";
	}

	private static String delflag(Order o) {
		return TO_RECEIVE.equals(o.state) ? "0" : "1";
	}

	/** Order_type "2" unpaid, "3" to receive, else all; newest first. */
	private Object list(String uid, String type) {
		if (d.user(uid) == null)
			return msg("2");
		List<Object> orders = new ArrayList<Object>();
		for (Order o : d.ordersOf(uid))
			if (!("2".equals(type) && !UNPAID.equals(o.state)) && !("3".equals(type) && !TO_RECEIVE.equals(o.state)))
				orders.add(obj("Order_num", o.num, "Order_state", o.state, "Order_jine", o.jine, "Order_date", o.date,
						"Order_cost", o.pay, "Order_shishou", o.shishou, "delflag", delflag(o), "Order_shops",
						ShopData.orderShops(o)));
		return obj("message", "1", "orders", orders);
	}

	/** No "message" on success, as the caller reads it. */
	private Object detail(Order o) {
		if (o == null)
			return msg("2");
		List<Object> shops = new ArrayList<Object>();
		for (Item i : o.items) {
			Product pr = d.product(i.pid);
			shops.add(obj("pid", i.pid, "P_picurl", i.pic, "P_num", i.num, "P_price", i.price, "P_name", i.name, "unit",
					i.unit, "re_title", i.title, "p_manjian", ShopData.manjian(pr), "p_lipin", pr.gift, "p_manzeng",
					pr.manzeng));
		}
		return obj("addr", obj("sh_name", o.shName, "sh_phone", o.shPhone, "sh_addr", o.shAddr), "Order_content",
				o.content, "paymode", o.paymode, "postmode", o.postmode, "Order_jine", o.jine, "fanxian", o.fanxian,
				"pay", o.pay, "Order_state", o.state, "delflag", delflag(o), "Order_shops", shops);
	}

	/** Cancels an unpaid order, deletes a cancelled one; "2" otherwise. */
	private Object delete(String uid, String num) {
		Order o = d.order(num);
		if (o == null || !o.uid.equals(uid) || TO_RECEIVE.equals(o.state))
			return msg("2");
		if (CANCELLED.equals(o.state)) {
			d.orders.remove(o);
		} else {
			o.state = CANCELLED;
			for (Item i : o.items)
				d.product(i.pid).housenum += i.num;
		}
		return msg("1");
	}

	/** Payment result from the app: "1" recorded, "2" order not awaiting payment, "3" no such order, "4" not paid. */
	private Object paid(String flag, String num) {
		Order o = d.order(num);
		if (o == null)
			return msg("3");
		if (!"1".equals(flag))
			return msg("4");
		if (!UNPAID.equals(o.state))
			return msg("2");
		o.state = TO_RECEIVE;
		return msg("1");
	}
}
