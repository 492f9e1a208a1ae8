/*
 * Stand-in for the shop server: the service endpoints - tel, about (a page's title and its path
 * under interface/), gbooktype, gbookadd, gbook (a user's questions with their type) and
 * collection, mycollection, delcollection (a user's collected products).
 */
package shopstub;

import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.obj;

import java.util.ArrayList;
import java.util.List;

import shopstub.ShopData.Collect;
import shopstub.ShopData.Named;
import shopstub.ShopData.Product;
import shopstub.ShopData.Question;
import shopstub.ShopData.User;
import shopstub.ShopServer.Params;

public class Service implements ShopServer.Area {
	private final ShopData d;

	public Service(ShopServer server) {
		this.d = server.data;
	}

	@Override
	public Object answer(String php, Params p) {
		User u;
		switch (php) {
		case "tel":
			return obj("message", "1", "tel", d.tel);
		case "about":
			ShopData.Page page = d.pages.get(p.get("fwid"));
			if (page == null)
				return msg("2");
			return obj("message", "1", "title", page.title, "content", "page.php?id=" + p.get("fwid"));
		case "gbooktype":
			List<Object> types = new ArrayList<Object>();
			for (Named t : d.gbooktypes)
				types.add(obj("id", t.id, "name", t.name));
			return obj("message", "1", "category", types);
		case "gbookadd":
			u = d.user(p.get("uid"));
			if (u == null || p.get("content").trim().isEmpty())
				return msg("2");
			Question q = new Question();
			q.typeid = ShopData.find(d.gbooktypes, p.get("typeid")) == null ? "" : p.get("typeid");
			q.content = p.get("content");
			q.date = ShopData.now();
			u.questions.add(0, q);
			return msg("1");
		case "gbook":
			u = d.user(p.get("uid"));
			if (u == null)
				return msg("2");
			List<Object> questions = new ArrayList<Object>();
			for (Question x : u.questions)
				questions.add(obj("question", x.content, "answers", x.answer, "date", x.date));
			return obj("message", "1", "category", questions);
		case "collection":
			u = d.user(p.get("uid"));
			if (u == null || d.product(p.get("pid")) == null)
				return msg("2");
			if (collected(u, p.get("pid")) != null)
				return msg("3");
			Collect c = new Collect();
			c.pid = p.get("pid");
			c.time = ShopData.now();
			u.collections.add(0, c);
			return msg("1");
		case "mycollection":
			u = d.user(p.get("Uid"));
			if (u == null)
				return msg("2");
			List<Object> shops = new ArrayList<Object>();
			for (Collect x : u.collections) {
				Product pr = d.product(x.pid);
				shops.add(obj("pid", pr.id, "Picurl", ShopData.pic(pr), "Sale_price", pr.price, "P_name", pr.name,
						"Market_price", pr.mprice, "Time", x.time, "unit", pr.unit, "re_title", pr.title, "housenum",
						pr.housenum));
			}
			return obj("message", "1", "shops", shops);
		case "delcollection":
			u = d.user(p.get("m_id"));
			Collect x = u == null ? null : collected(u, p.get("p_id"));
			if (x == null)
				return msg("2");
			u.collections.remove(x);
			return msg("1");
		default:
			return null;
		}
	}

	private static Collect collected(User u, String pid) {
		for (Collect c : u.collections)
			if (c.pid.equals(pid))
				return c;
		return null;
	}
}
