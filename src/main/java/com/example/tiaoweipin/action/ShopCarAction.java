/*
 * Turns the cart rows stored locally into a product list for display by fetching each product in
 * turn from the server, then hands the result to the one registered listener. loadData and refresh
 * start a load. The listener gets onStart, then onShowList with whether any rows exist, then
 * either onSuccess with the filled list or onFailure, and onEnd last. A counter stamps each load,
 * so replies of an older load, or of one that clear cancelled, are ignored. The delivered list
 * object is kept across loads and only refilled, and remove and clear act on that same list.
 */
package com.example.tiaoweipin.action;

import android.content.Context;
import android.util.Log;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shopping cart. Its rows (product id, count, chosen flag) live in the local table gwctab of
 * the current uid; each load reads them and fetches every product's name, price, stock, picture
 * and reductions from products_show, one product after the other, in the table's order. Keeps
 * one listener: registering a new one replaces the previous one.
 */
public class ShopCarAction {
	private Context context;
	/**
	 * The cart as last delivered. Listeners receive this very list, so it is only changed in place.
	 */
	private List<GouWuCheDTO> datas = new ArrayList<GouWuCheDTO>();
	private OnLoadDataListener onLoadDataListener;
	/**
	 * Counts loads. A load whose number is no longer current (a newer load started, or clear ran)
	 * drops its replies.
	 */
	private int loadId;
	/**
	 * True from refresh until the load succeeds, fails or is cleared; clear reads it to know
	 * whether an onEnd is still owed.
	 */
	private boolean isLoading;

	public interface OnLoadDataListener {

		public void onStart();

		/**
		 * True when the local table holds rows for this user, false when the cart is empty.
		 */
		public void onShowList(boolean isShow);

		public void onSuccess(List<GouWuCheDTO> networkDatas);

		public void onFailure(Throwable t, int errorNo, String strMsg);

		public void onEnd();
	}

	public ShopCarAction(Context context) {
		this.context = context;
	}

	/**
	 * Registers the listener and loads the cart for it. Passing null only removes the listener.
	 */
	public void loadData(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
		refresh();
	}

	/**
	 * Loads the cart again for the registered listener; without one nothing is loaded. A load
	 * still running is superseded: its replies are dropped and only this one ends in onEnd.
	 */
	public void refresh() {
		if (onLoadDataListener == null) {
			return;
		}
		// The counter is raised before any request, so every reply of an earlier load now compares
		// unequal and is dropped. Example: load 3 is running and refresh makes loadId 4; a late
		// reply of load 3 then returns early.
		final int id = ++loadId;
		isLoading = true;
		onLoadDataListener.onStart();
		// The rows are read on the calling thread, for the uid saved in preferences, before any
		// request is made.
		List<GouWuCheDTO> rows = DBOhelpe.selectgwc(context,
				MyApplication.MySharedPreferences.readUid());
		// onShowList comes before any network result, so an empty cart is reported at once. With
		// zero rows, loadProduct finishes straight away and onSuccess gets an empty list.
		onLoadDataListener.onShowList(rows.size() > 0);
		// Each load gets a fresh loaded list, so products of a superseded load never end up in
		// this one.
		loadProduct(id, rows, 0, new ArrayList<GouWuCheDTO>());
	}

	/**
	 * Fetches the product of rows.get(index) and goes on with the next one. A product the server
	 * no longer knows (message "2") is left out of the list; its row stays in the table.
	 */
	private void loadProduct(final int id, final List<GouWuCheDTO> rows,
			final int index, final List<GouWuCheDTO> loaded) {
		// Base case: all rows are done. Example: with three rows where the server does not know
		// the second, index reaches 3 with a loaded list of two.
		if (index == rows.size()) {
			// The list is refilled in place rather than replaced, so a listener that holds the
			// earlier list sees the new content.
			datas.clear();
			datas.addAll(loaded);
			isLoading = false;
			// The listener may have been removed by loadData(null) while requests ran; the list is
			// still updated.
			if (onLoadDataListener != null) {
				onLoadDataListener.onSuccess(datas);
				onLoadDataListener.onEnd();
			}
			return;
		}
		final GouWuCheDTO gouWuCheDTO = rows.get(index);
		String url;
		try {
			// A row whose URL cannot be encoded is skipped and the chain goes on with the next
			// row, so one bad id does not stop the load.
			url = HttpStatic.products_show(gouWuCheDTO.getId());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			loadProduct(id, rows, index + 1, loaded);
			return;
		}
		// Each product gets a new client with a 10-second timeout. The next request only starts
		// from inside this one's callback, so requests never overlap.
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String content) {
				// This is a late reply of a superseded or cleared load, so it is ignored; the
				// chain stops here because no next request is made.
				if (id != loadId) {
					return;
				}
				try {
					JSONObject object = new JSONObject(content);
					// Any other message, including none at all, counts as a found product.
					if (!object.optString("message").equals("2")) {
						parserProduct(object, gouWuCheDTO);
						// The row is added only after parsing succeeds. A parse error partway
						// leaves it out, though fields set before the error stay on the row
						// object.
						loaded.add(gouWuCheDTO);
					}
				} catch (Exception e) {
					// An unreadable reply leaves this product out, like an unknown one.
					Log.e("购物车", content);
					e.printStackTrace();
				}
				// This runs after both the found and the skipped case, so the chain always moves
				// on by exactly one row per reply.
				loadProduct(id, rows, index + 1, loaded);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (id != loadId) {
					return;
				}
				// The list shown so far stays as it is.
				isLoading = false;
				if (onLoadDataListener != null) {
					onLoadDataListener.onFailure(t, errorNo, strMsg);
					onLoadDataListener.onEnd();
				}
			}
		});
	}

	/**
	 * Fills the product fields of a row read from the table; id, uid, num and the chosen flag stay
	 * as the table has them.
	 */
	private void parserProduct(JSONObject object, GouWuCheDTO gouWuCheDTO)
			throws JSONException {
		// getString throws JSONException when p_name or p_price is missing, and the caller treats
		// that as an unreadable reply.
		gouWuCheDTO.setName(object.getString("p_name").trim());
		gouWuCheDTO.setRe_title(object.optString("re_title").trim());
		// Double.valueOf throws NumberFormatException on a non-numeric p_price; that also lands in
		// the caller's catch, which catches Exception.
		gouWuCheDTO.setMoney(Double.valueOf(object.getString("p_price")));
		// Without a market price the old price is the price itself.
		gouWuCheDTO.setOldmoney(object.optDouble("p_market_price",
				gouWuCheDTO.getMoney()));
		gouWuCheDTO.setUnit(object.optString("unit"));
		// housenum is 0 when the reply lacks it.
		gouWuCheDTO.setHousenum(object.optInt("housenum"));
		// The list picture is p_pic, or else the first of the detail pictures.
		String imaurl = object.optString("p_pic");
		JSONArray picurls = object.optJSONArray("picurls");
		// Example: an empty p_pic with picurls [{p_picurl: a.jpg}] gives a.jpg. With both missing,
		// the picture stays empty.
		if (imaurl.equals("") && picurls != null && picurls.length() > 0) {
			imaurl = picurls.getJSONObject(0).optString("p_picurl");
		}
		gouWuCheDTO.setImaurl(imaurl);
		// Same content line as the order screens: brands, guige and type of the first standard.
		JSONArray p_standard = object.optJSONArray("p_standard");
		if (p_standard != null && p_standard.length() > 0) {
			JSONObject standard = p_standard.getJSONObject(0);
			// Example: brands " X ", guige "500g" and type "瓶" give "X 500g 瓶". A missing part
			// leaves a double space, and without any standard the content is not set.
			gouWuCheDTO.setContent(standard.optString("brands").trim() + " "
					+ standard.optString("guige").trim() + " "
					+ standard.optString("type").trim());
		}
		JSONArray p_manjian = object.optJSONArray("p_manjian");
		if (p_manjian != null) {
			// Each rule needs manjian, man and jian; one missing key throws and drops the whole
			// product.
			for (int i = 0; i < p_manjian.length(); i++) {
				JSONObject p_manjianobject = p_manjian.getJSONObject(i);
				Manjian manjian = new Manjian();
				manjian.setManjian(p_manjianobject.getString("manjian"));
				manjian.setMan(p_manjianobject.getString("man"));
				manjian.setJian(p_manjianobject.getString("jian"));
				gouWuCheDTO.getManjians().add(manjian);
			}
		}
		gouWuCheDTO.setP_manzeng(object.optString("p_manzeng"));
		gouWuCheDTO.setP_lipin(object.optString("p_lipin"));
	}

	/**
	 * Takes one product out of the delivered list. The caller deletes its row from the table.
	 */
	public void remove(GouWuCheDTO gouWuCheDTO) {
		// Removes by equals from the list delivered to the listener, so the change shows in that
		// list without a new load. A product that is not in the list is ignored.
		datas.remove(gouWuCheDTO);
	}

	/**
	 * Empties the delivered list and drops a load still running, so nothing of the cart before
	 * (another user's, or rows just ordered) is delivered afterwards. The table is not touched and
	 * the listener stays registered; a dropped load still ends in onEnd.
	 */
	public void clear() {
		// Raising the counter is what makes the replies of a running load drop; isLoading only
		// decides whether an onEnd is still owed.
		loadId++;
		datas.clear();
		if (isLoading) {
			isLoading = false;
			if (onLoadDataListener != null) {
				onLoadDataListener.onEnd();
			}
		}
	}
}
