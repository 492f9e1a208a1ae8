/*
 * Builds the request URLs for the shop's server-side interface scripts as plain strings and makes
 * no network call itself. Every endpoint is a static field made by appending a script name to a
 * shared base, and each builder method appends a query string to one of those fields. Values that
 * may hold spaces, symbols or non-ASCII text go through chuLiUrl for UTF-8 form encoding, while
 * ids, page numbers and some other fields are concatenated exactly as passed. Because every field
 * is derived when the class loads, the base address must be settled before first use.
 */
package com.example.tiaoweipin.mystatic;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpStatic {
	/**
	 * Read once from the "shop.url" system property when the class initializes, falling back to
	 * the default. It is the root both for image paths such as morenpicurl and for the interface
	 * scripts.
	 */
	public static String picurl = System.getProperty("shop.url", "http://shop.example/");
	public static String myurl = picurl + "interface/";

	public static String changgouqingdan = myurl + "mylist.php";// 常购清单
	public static String morenpicurl = picurl + "sichubaoicon.png";
	public static String mobilereg = myurl + "mobilereg.php";// 手机注册
	public static String mobileyzm = myurl + "mobileyzm.php";// 验证码
	public static String unamereg = myurl + "unamereg.php";// 用户名注册
	public static String index = myurl + "index.php";// 首页
	public static String tejia = myurl + "tejia.php";// 特价
	public static String xinpin = myurl + "xinpin.php";// 新品
	public static String zhuanxiang = myurl + "zhuanxiang.php";// 专享
	public static String logincheck = myurl + "logincheck.php";// 登录
	public static String tuangou = myurl + "tuangou.php";// 团购
	public static String products_show = myurl + "products_show.php";// 商品详情
	public static String goodscategory = myurl + "goodscategory.php";// 商品分类
	public static String search = myurl + "search.php";// 搜索
	public static String collection = myurl + "collection.php";// 收藏
	public static String mycollection = myurl + "mycollection.php";// 我的收藏
	public static String delcollection = myurl + "delcollection.php";// 删除收藏
	public static String sheng = myurl + "sheng.php";// 省
	public static String shi = myurl + "shi.php";// 市
	public static String xian = myurl + "xian.php";// 县
	public static String arealist = myurl + "arealist.php";// 地址列表
	public static String addarea = myurl + "addarea.php";// 添加地址
	public static String areafirst = myurl + "areafirst.php";// 编辑地址
	public static String editarea = myurl + "editarea.php";// 保存编辑地址
	public static String areadel = myurl + "areadel.php";// 地址删除
	public static String modifypass = myurl + "modifypass.php";// 修改密码
	public static String passmobileyzm = myurl + "passmobileyzm.php";// 修改密码验证码
	public static String resetpass = myurl + "resetpass.php";// 重置密码
	public static String getuserpic = myurl + "getuserpic.php";// 获取头像
	public static String gbooktype = myurl + "gbooktype.php";// 留言分类
	public static String gbookadd = myurl + "gbookadd.php";// 留言提交
	public static String gbook = myurl + "gbook.php";// 留言列表
	public static String shipinfo = myurl + "shipinfo.php";// 配送方式
	public static String orderadd = myurl + "orderadd.php";// 下单
	public static String brand = myurl + "brand.php";// 品牌
	public static String products_list = myurl + "products_list.php";// 商品列表
	public static String orderlist = myurl + "orderlist.php";// 我的订单
	public static String about = myurl + "about.php";// 关于
	public static String settouxinag = myurl + "userpic.php";// 上传头像
	public static String delorder = myurl + "delorder.php";// 订单删除
	public static String orderdetail = myurl + "orderdetail.php";// 订单详情
	public static String mobilebd = myurl + "mobilebd.php";// 绑定手机验证
	public static String mobilejbd = myurl + "mobilejbd.php";// 解绑验证
	public static String qqreg = myurl + "qqreg.php";// QQ注册
	public static String sucorder = myurl + "sucorder.php";// 下单状态
	public static String tel = myurl + "tel.php";// 客服电话
	/**
	 * Its field name does not match the script it points to; it is read only through
	 * getJinridingdan.
	 */
	public static String jirudingdan = myurl + "firstorder.php";

	/**
	 * Uid is appended without encoding, so the caller must pass a value that is already safe in a
	 * query string.
	 */
	public static String getChanggouqingdan(String Uid) {
		return changgouqingdan + "?Uid=" + Uid;
	}

	public static String getJinridingdan(String Uid) {
		return jirudingdan + "?Uid=" + Uid;
	}

	/**
	 * Returns the stored field as is, and adds no query string.
	 */
	public static String tel() throws UnsupportedEncodingException {// 客服

		return tel;
	}

	/**
	 * Both values are encoded, so a username such as "a b" is sent as "a+b".
	 */
	public static String qqreg(String username, String openid)
			throws UnsupportedEncodingException {

		return qqreg + "?username=" + chuLiUrl(username) + "&openid="
				+ chuLiUrl(openid);
	}

	/**
	 * The int flag becomes its decimal text through string concatenation, for example flag 2 gives
	 * "?flag=2".
	 */
	public static String sucorder(int flag, String ordernum)
			throws UnsupportedEncodingException {// 状态和信息

		return sucorder + "?flag=" + flag + "&ordernum=" + chuLiUrl(ordernum);
	}

	/**
	 * The username argument is sent under the query key "mobile", while all four values are
	 * encoded.
	 */
	public static String sendMobilereg(String username, String password,
			String spname, String address) throws UnsupportedEncodingException {
		return mobilereg + "?mobile=" + chuLiUrl(username) + "&password="
				+ chuLiUrl(password) + "&spname=" + chuLiUrl(spname)
				+ "&address=" + chuLiUrl(address);
	}

	public static String sendMobileyzm(String username)
			throws UnsupportedEncodingException {
		return mobileyzm + "?mobile=" + chuLiUrl(username);
	}

	public static String sendUnamereg(String username, String password)
			throws UnsupportedEncodingException {
		return unamereg + "?username=" + chuLiUrl(username) + "&password="
				+ chuLiUrl(password);
	}

	/**
	 * page is appended raw, for example "1" gives index.php?page=1.
	 */
	public static String sendIndex(String page)
			throws UnsupportedEncodingException {
		return index + "?page=" + page;
	}

	/**
	 * The result depends only on page; t_type_id does not appear in the URL.
	 */
	public static String sendTejia(String t_type_id, String page)
			throws UnsupportedEncodingException {
		return tejia + "?page=" + page;
	}

	public static String sendTejia(String t_type_id)
			throws UnsupportedEncodingException {
		return tejia;
	}

	public static String sendXinpin(String n_type_id, String page)
			throws UnsupportedEncodingException {
		return xinpin + "?page=" + page;
	}

	public static String sendXinpin(String n_type_id)
			throws UnsupportedEncodingException {
		return xinpin;
	}

	public static String sendZhuanxiang() throws UnsupportedEncodingException {
		return zhuanxiang;
	}

	public static String logincheck(String username, String password)
			throws UnsupportedEncodingException {
		return logincheck + "?uname=" + chuLiUrl(username)
				+ "&password=" + chuLiUrl(password);
	}

	/**
	 * Produces exactly the same URL as logincheck for the same arguments.
	 */
	public static String logincheck_other(String username, String password)
			throws UnsupportedEncodingException {
		return logincheck + "?uname=" + chuLiUrl(username)
				+ "&password=" + chuLiUrl(password);
	}

	/**
	 * t_id, b_type_id and page are encoded, but keyword is concatenated as passed.
	 */
	public static String tuangou(String t_id, String b_type_id, String keyword,
			String page) throws UnsupportedEncodingException {
		return tuangou + "?t_id=" + chuLiUrl(t_id) + "&b_type_id="
				+ chuLiUrl(b_type_id) + "&keyword=" + keyword + "&page="
				+ chuLiUrl(page);
	}

	public static String products_show(String p_id)
			throws UnsupportedEncodingException {
		return products_show + "?p_id=" + chuLiUrl(p_id);
	}

	public static String goodscategory(String Type_id)
			throws UnsupportedEncodingException {
		return goodscategory + "?Type_id=" + chuLiUrl(Type_id);
	}

	public static String search() throws UnsupportedEncodingException {
		return search;
	}

	public static String collection(String pid, String uid)
			throws UnsupportedEncodingException {
		return collection + "?pid=" + chuLiUrl(pid) + "&uid=" + chuLiUrl(uid);
	}

	public static String mycollection(String uid)
			throws UnsupportedEncodingException {
		return mycollection + "?Uid=" + chuLiUrl(uid);
	}

	public static String delcollection(String p_id, String m_id)
			throws UnsupportedEncodingException {
		return delcollection + "?p_id=" + chuLiUrl(p_id) + "&m_id="
				+ chuLiUrl(m_id);
	}

	public static String sheng() throws UnsupportedEncodingException {
		return sheng;
	}

	/**
	 * sid is appended unencoded; xian builds the same "?sid=" query against its own script.
	 */
	public static String shi(String sid) throws UnsupportedEncodingException {
		return shi + "?sid=" + sid;
	}

	public static String xian(String sid) throws UnsupportedEncodingException {
		return xian + "?sid=" + sid;
	}

	public static String arealist(String uid)
			throws UnsupportedEncodingException {
		return arealist + "?Uid=" + uid;
	}

	/**
	 * Only the contact name, phone and detailed address are encoded. The province, city and
	 * district names and their ids are inserted as given, so values holding '&' or spaces would
	 * change the query.
	 */
	public static String addarea(String uid, String Address_name,
			String phone, String sheng, String Sheng_id, String shi,
			String Shi_id, String qu, String Qu_id, String Address_xiangxi)
			throws UnsupportedEncodingException {
		return addarea + "?Uid=" + uid + "&Address_name="
				+ chuLiUrl(Address_name) + "&phone=" + chuLiUrl(phone)
				+ "&sheng=" + sheng + "&Sheng_id=" + Sheng_id + "&shi=" + shi
				+ "&Shi_id=" + Shi_id + "&qu=" + qu + "&Qu_id=" + Qu_id
				+ "&Address_xiangxi=" + chuLiUrl(Address_xiangxi);
	}

	public static String areafirst(String uid, String id)
			throws UnsupportedEncodingException {
		return areafirst + "?Uid=" + uid + "&id=" + id;
	}

	/**
	 * Same parameter layout as addarea plus the address id, which must be placed right after Uid
	 * to keep the key order identical.
	 */
	public static String editarea(String uid, String id, String Address_name,
			String phone, String sheng, String Sheng_id, String shi,
			String Shi_id, String qu, String Qu_id, String Address_xiangxi)
			throws UnsupportedEncodingException {
		return editarea + "?Uid=" + uid + "&id=" + id + "&Address_name="
				+ chuLiUrl(Address_name) + "&phone=" + chuLiUrl(phone)
				+ "&sheng=" + sheng + "&Sheng_id=" + Sheng_id + "&shi=" + shi
				+ "&Shi_id=" + Shi_id + "&qu=" + qu + "&Qu_id=" + Qu_id
				+ "&Address_xiangxi=" + chuLiUrl(Address_xiangxi);
	}

	public static String areadel(String id)
			throws UnsupportedEncodingException {
		// The query begins with "?&", so the first parameter in the string is empty and id is the
		// second.
		return areadel + "?&id=" + id;
	}

	/**
	 * jiupass and the new password are encoded, but uid is appended as is.
	 */
	public static String modifypass(String uid, String jiupass,
			String password) throws UnsupportedEncodingException {
		return modifypass + "?uid=" + uid + "&jiupass=" + chuLiUrl(jiupass)
				+ "&password=" + chuLiUrl(password);
	}

	public static String passmobileyzm(String mobile)
			throws UnsupportedEncodingException {
		return passmobileyzm + "?mobile=" + mobile;
	}

	public static String resetpass(String Phone, String password)
			throws UnsupportedEncodingException {
		// Phone goes under the key "mobile" without encoding; only the password is encoded.
		return resetpass + "?mobile=" + Phone + "&password=" + chuLiUrl(password);
	}

	public static String getuserpic(String uid)
			throws UnsupportedEncodingException {
		return getuserpic + "?uid=" + uid;
	}

	public static String gbooktype() throws UnsupportedEncodingException {
		return gbooktype;
	}

	public static String gbookadd(String uid, String typeid, String content)
			throws UnsupportedEncodingException {
		return gbookadd + "?uid=" + uid + "&typeid=" + typeid + "&content="
				+ chuLiUrl(content);
	}

	public static String gbook(String uid) throws UnsupportedEncodingException {
		return gbook + "?uid=" + uid;
	}

	public static String shipinfo() throws UnsupportedEncodingException {
		return shipinfo;
	}

	/**
	 * Every field except the coordinates is encoded. Latitude and longitude are joined as
	 * "lat,lng" into a single coordinate value, for example "30.5,114.3".
	 */
	public static String orderadd(String uid, String Shop_jine, String fanxian,
			String pay, String shishou, String addr, String paymode,
			String postmode, String content, String latitude,
			String longitude, String shops) throws UnsupportedEncodingException {
		// Logs, at error level, the very string returned below, so a change to one concatenation
		// must be made in the other as well or the log will no longer match the request.
		Log.e("下单", orderadd + "?Uid=" + chuLiUrl(uid) + "&Shop_jine="
				+ chuLiUrl(Shop_jine) + "&fanxian=" + chuLiUrl(fanxian)
				+ "&pay=" + chuLiUrl(pay) + "&shishou=" + chuLiUrl(shishou)
				+ "&addr=" + chuLiUrl(addr) + "&paymode=" + chuLiUrl(paymode)
				+ "&postmode=" + chuLiUrl(postmode) + "&content="
				+ chuLiUrl(content) + "&coordinate=" + latitude + "," + longitude
				+ "&shops=" + chuLiUrl(shops));

		return orderadd + "?Uid=" + chuLiUrl(uid) + "&Shop_jine="
				+ chuLiUrl(Shop_jine) + "&fanxian=" + chuLiUrl(fanxian)
				+ "&pay=" + chuLiUrl(pay) + "&shishou=" + chuLiUrl(shishou)
				+ "&addr=" + chuLiUrl(addr) + "&paymode=" + chuLiUrl(paymode)
				+ "&postmode=" + chuLiUrl(postmode) + "&content="
				+ chuLiUrl(content) + "&coordinate=" + latitude + "," + longitude
				+ "&shops=" + chuLiUrl(shops);
	}

	public static String brand() throws UnsupportedEncodingException {
		return brand;
	}

	/**
	 * Only p_keyword is encoded, so free search text is safe to pass, while the brand, message and
	 * type fields must already be query-safe.
	 */
	public static String products_list(String b_type_id, String b_message,
			String p_type_id, String p_keyword, String page)
			throws UnsupportedEncodingException {
		return products_list + "?b_type_id=" + b_type_id + "&b_message="
				+ b_message + "&p_type_id=" + p_type_id + "&p_keyword="
				+ chuLiUrl(p_keyword) + "&page=" + page;
	}

	public static String orderlist(String uid, String Order_type)
			throws UnsupportedEncodingException {
		return orderlist + "?Uid=" + uid + "&Order_type=" + Order_type;
	}

	public static String about(String fwid) throws UnsupportedEncodingException {
		return about + "?fwid=" + fwid;
	}

	public static String settouxiang(String uid)
			throws UnsupportedEncodingException {
		// The field name is spelled settouxinag, unlike this method's name, and it points at
		// userpic.php.
		return settouxinag + "?Uid=" + uid;
	}

	public static String delorder(String uid, String ordernum)
			throws UnsupportedEncodingException {
		return delorder + "?Uid=" + uid + "&ordernum=" + ordernum;
	}

	public static String orderdetail(String ordernum)
			throws UnsupportedEncodingException {
		return orderdetail + "?ordernum=" + ordernum;
	}

	public static String mobilebd(String mobile, String uid)
			throws UnsupportedEncodingException {
		return mobilebd + "?mobile=" + mobile + "&uid=" + uid;
	}

	public static String mobilejbd(String mobile, String uid)
			throws UnsupportedEncodingException {
		return mobilejbd + "?mobile=" + mobile + "&uid=" + uid;
	}

	/**
	 * Encodes with the form rules of URLEncoder. Letters, digits and ".-*_" stay as they are, a
	 * space becomes '+', and every other character becomes its UTF-8 bytes written as %XX, so "a
	 * b&c" becomes "a+b%26c".
	 */
	public static String chuLiUrl(String key)
			throws UnsupportedEncodingException {
		// UTF-8 is a charset every Java platform must support, so the declared
		// UnsupportedEncodingException cannot arise here, though every caller still has to declare
		// or catch it.
		return URLEncoder.encode(key, "UTF-8");
	}
}
