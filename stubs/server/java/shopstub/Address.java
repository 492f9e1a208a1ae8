/*
 * Stand-in for the shop server: the region and address endpoints - sheng, shi, xian (from the
 * data file), arealist, addarea, editarea, areafirst and areadel (per user). The form sends
 * Sheng_id/qu/Qu_id, the list answers sheng_id/yu/Yu_id. A newly added address becomes the
 * default; the default cannot be deleted.
 */
package shopstub;

import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.obj;

import java.util.ArrayList;
import java.util.List;

import shopstub.ShopData.Named;
import shopstub.ShopData.User;
import shopstub.ShopServer.Params;

public class Address implements ShopServer.Area {
	private final ShopData d;

	public Address(ShopServer server) {
		this.d = server.data;
	}

	@Override
	public Object answer(String php, Params p) {
		User u = d.user(p.get("Uid"));
		ShopData.Address a = u == null ? null : find(u, p.get("id"));
		switch (php) {
		case "sheng":
			return regions(d.regions);
		case "shi":
		case "xian":
			Named n = ShopData.find(d.regions, p.get("sid"));
			return n == null ? msg("2") : regions(n.subs);
		case "arealist":
			if (u == null)
				return msg("2");
			List<Object> addr = new ArrayList<Object>();
			for (ShopData.Address x : u.addresses)
				addr.add(obj("id", x.id, "Address_name", x.Address_name, "phone", x.phone, "sheng", x.sheng, "sheng_id",
						x.Sheng_id, "shi", x.shi, "Shi_id", x.Shi_id, "yu", x.qu, "Yu_id", x.Qu_id, "Address_xiangxi",
						x.Address_xiangxi, "Is_moren", x.moren ? "1" : "0"));
			return obj("message", "1", "addr", addr);
		case "addarea":
			if (u == null || p.get("Address_name").isEmpty() || p.get("phone").isEmpty())
				return msg("2");
			a = new ShopData.Address();
			a.id = d.newId();
			// The app takes the address it adds as the current one, so it becomes the default.
			for (ShopData.Address x : u.addresses)
				x.moren = false;
			a.moren = true;
			fill(a, p);
			u.addresses.add(a);
			return msg("1");
		case "editarea":
			if (a == null || p.get("Address_name").isEmpty() || p.get("phone").isEmpty())
				return msg("2");
			fill(a, p);
			return msg("1");
		case "areafirst":
			if (a == null)
				return msg("2");
			for (ShopData.Address x : u.addresses)
				x.moren = x == a;
			return msg("1");
		case "areadel":
			for (User x : d.users) {
				a = find(x, p.get("id"));
				if (a != null && a.moren)
					return msg("3");
				if (a != null) {
					x.addresses.remove(a);
					return msg("1");
				}
			}
			return msg("2");
		default:
			return null;
		}
	}

	private static ShopData.Address find(User u, String id) {
		for (ShopData.Address a : u.addresses)
			if (a.id.equals(id))
				return a;
		return null;
	}

	private static void fill(ShopData.Address a, Params p) {
		a.Address_name = p.get("Address_name");
		a.phone = p.get("phone");
		a.sheng = p.get("sheng");
		a.Sheng_id = p.get("Sheng_id");
		a.shi = p.get("shi");
		a.Shi_id = p.get("Shi_id");
		a.qu = p.get("qu");
		a.Qu_id = p.get("Qu_id");
		a.Address_xiangxi = p.get("Address_xiangxi");
	}

	private static Object regions(List<Named> list) {
		List<Object> lists = new ArrayList<Object>();
		for (Named n : list)
			lists.add(obj("id", n.id, "name", n.name));
		return obj("message", "1", "lists", lists);
	}
}
