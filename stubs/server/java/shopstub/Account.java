/*
 * Stand-in for the shop server: the account endpoints - logincheck, mobileyzm, mobilereg, unamereg,
 * passmobileyzm, resetpass, modifypass, mobilebd, mobilejbd, qqreg, userpic and getuserpic. A user
 * logs in with the user name or the bound phone. The app checks a verification code itself, so the
 * server only asks that one was sent to the phone before registering, binding, unbinding or
 * resetting with it.
 */
package shopstub;

import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.obj;

import shopstub.ShopData.User;
import shopstub.ShopServer.Params;

public class Account implements ShopServer.Area {
	private final ShopData d;
	private int pictures;

	public Account(ShopServer server) {
		this.d = server.data;
	}

	@Override
	public Object answer(String php, Params p) {
		String mobile = p.get("mobile");
		User u;
		switch (php) {
		case "logincheck":
			return login(p.get("uname"), p.get("password"));
		case "mobileyzm":
			// For a new phone (registration, binding): "2" when it already belongs to a user.
			if (mobile.isEmpty() || d.userByLogin(mobile) != null)
				return msg("2");
			return obj("message", "1", "yzd", d.newCode(mobile));
		case "passmobileyzm":
			// For a bound phone (password reset, unbinding): "3" when no user has it.
			if (mobile.isEmpty())
				return msg("2");
			if (d.userByPhone(mobile) == null)
				return msg("3");
			return obj("message", "1", "yzd", d.newCode(mobile));
		case "mobilereg":
			if (d.userByLogin(mobile) != null)
				return msg("2");
			if (mobile.isEmpty() || p.get("password").isEmpty() || !d.codes.containsKey(mobile))
				return msg("3");
			u = newUser("", p.get("password"));
			u.phone = mobile;
			u.byphone = true;
			u.spname = p.get("spname");
			u.address = p.get("address");
			return obj("message", "1", "uid", u.id);
		case "unamereg":
			if (p.get("username").isEmpty() || p.get("password").isEmpty())
				return msg("3");
			if (d.userByLogin(p.get("username")) != null)
				return msg("2");
			return obj("message", "1", "uid", newUser(p.get("username"), p.get("password")).id);
		case "resetpass":
			u = d.userByPhone(mobile);
			if (u == null || p.get("password").isEmpty() || !d.codes.containsKey(mobile))
				return msg("2");
			u.password = p.get("password");
			return msg("1");
		case "modifypass":
			u = d.user(p.get("uid"));
			if (u == null || p.get("password").isEmpty())
				return msg("2");
			if (!u.password.equals(p.get("jiupass")))
				return msg("3");
			u.password = p.get("password");
			return msg("1");
		case "mobilebd":
			// "2" phone used by another user, "3" this user has a phone already, "4" failed.
			u = d.user(p.get("uid"));
			if (u == null || mobile.isEmpty() || !d.codes.containsKey(mobile))
				return msg("4");
			User other = d.userByLogin(mobile);
			if (other != null && other != u)
				return msg("2");
			if (!u.phone.isEmpty())
				return msg("3");
			u.phone = mobile;
			return msg("1");
		case "mobilejbd":
			// "2" failed, "3" not this user's phone, "4" the phone is the account (registered by phone).
			u = d.user(p.get("uid"));
			if (u == null || u.phone.isEmpty())
				return msg("2");
			if (!u.phone.equals(mobile))
				return msg("3");
			if (u.byphone)
				return msg("4");
			if (!d.codes.containsKey(mobile))
				return msg("2");
			u.phone = "";
			return msg("1");
		case "qqreg":
			return qqreg(p.get("openid"));
		case "userpic":
			u = d.user(p.get("Uid"));
			byte[] pic = p.files.get("pic");
			if (u == null || pic == null || pic.length == 0)
				return msg("2");
			u.avatar = "upload/avatar/" + u.id + "_" + (++pictures) + ".jpg";
			d.uploads.put(u.avatar, pic);
			return obj("message", "1", "picurl", u.avatar);
		case "getuserpic":
			u = d.user(p.get("uid"));
			if (u == null || u.avatar.isEmpty())
				return msg("2");
			return obj("message", "1", "picurl", u.avatar);
		default:
			return null;
		}
	}

	private User newUser(String username, String password) {
		User u = new User();
		u.id = d.newId();
		u.username = username;
		u.password = password;
		d.users.add(u);
		return u;
	}

	/** "1" with uid and sjbd (phone bound "1"/"0"), "2" empty, "3" wrong, "4" shop not approved. */
	private Object login(String uname, String password) {
		if (uname.isEmpty() || password.isEmpty())
			return msg("2");
		User u = d.userByLogin(uname);
		if (u == null || !u.password.equals(password))
			return msg("3");
		if (!u.approved)
			return msg("4");
		return obj("message", "1", "uid", u.id, "sjbd", u.phone.isEmpty() ? "0" : "1");
	}

	/** QQ / WeChat sign-in: the user of this openid, made on first use. Success is "2" here; "3" failed, "4" not approved. */
	private Object qqreg(String openid) {
		if (openid.isEmpty())
			return msg("3");
		User u = null;
		for (User x : d.users)
			if (openid.equals(x.openid))
				u = x;
		if (u == null) {
			u = newUser("", "");
			u.openid = openid;
		}
		if (!u.approved)
			return msg("4");
		return obj("message", "2", "uid", u.id);
	}
}
