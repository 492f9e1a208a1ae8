/*
 * Wraps a single private SharedPreferences file named TiaoWeiPin, with a save and a read method
 * for each stored value. Each save writes through commit, which blocks until the value is on disk.
 * Strings read back as the empty string when unset, login and binding as false, and the location
 * and push settings as true. The current address is stored as JSON made by Gson. The two settings
 * can be toggled while updating an ImageView that shows their state.
 */
package com.example.tiaoweipin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.R;
import com.google.gson.Gson;

public class ZEZSharedPreferences {

	private static final String KEY_IS_UID = "Uid";// uid
	private static final String DB_NAME = "TiaoWeiPin";
	private static final String LOGIN = "Login";
	private static final String ICON = "Icon";
	private static final String NAME = "Name";
	private static final String SHENG = "Sheng";
	private static final String SHENGID = "Shengid";
	private static final String City = "City";
	private static final String CityID = "Cityid";
	private static final String COUNTRY = "Country";
	private static final String COUNTRYID = "Countryid";
	private static final String ZAIXIAN = "Zaixian";
	private static final String PUTONG = "Putong";
	private static final String BINGDING = "Bingding";
	private static final String MORENADRESS = "Moreadress";
	private static final String CURRENT_ADDRESS = "Current_Address";// 当前地址
	private static final String IS_LOCATION = "is_location";// 是否开启定位功能
	private static final String IS_PUSH = "is_push";// 是否开启推送消息功能

	private SharedPreferences sharedPreferences;

	public ZEZSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	// 是否登录
	public void saveLogin(Boolean islogin) {
		// commit writes synchronously, and its boolean result is not checked here or in any other
		// save.
		sharedPreferences.edit().putBoolean(LOGIN, islogin).commit();
	}

	public boolean readLogin() {
		// An unset login flag reads as false.
		return sharedPreferences.getBoolean(LOGIN, false);
	}

	// uid
	public void saveUid(String uid) {
		sharedPreferences.edit().putString(KEY_IS_UID, uid).commit();
	}

	public String readUid() {
		// The cart handlers in the adapters treat this empty default as no logged-in user.
		return sharedPreferences.getString(KEY_IS_UID, "");
	}

	// icon
	public void saveIcon(String icon) {
		sharedPreferences.edit().putString(ICON, icon).commit();
	}

	public String readIcon() {
		return sharedPreferences.getString(ICON, "");
	}

	// name
	public void saveName(String name) {
		sharedPreferences.edit().putString(NAME, name).commit();
	}

	public String readName() {
		return sharedPreferences.getString(NAME, "");
	}

	// sheng
	public void saveSheng(String sheng) {
		sharedPreferences.edit().putString(SHENG, sheng).commit();
	}

	public String readSheng() {
		return sharedPreferences.getString(SHENG, "");
	}

	// shengid
	public void saveShengId(String shengid) {
		sharedPreferences.edit().putString(SHENGID, shengid).commit();
	}

	public String readShengId() {
		return sharedPreferences.getString(SHENGID, "");
	}

	// city
	public void saveCity(String city) {
		sharedPreferences.edit().putString(City, city).commit();
	}

	public String readCity() {
		return sharedPreferences.getString(City, "");
	}

	// cityid
	public void saveCityId(String cityid) {
		sharedPreferences.edit().putString(CityID, cityid).commit();
	}

	public String readCityId() {
		return sharedPreferences.getString(CityID, "");
	}

	// country
	public void saveCountry(String country) {
		sharedPreferences.edit().putString(COUNTRY, country).commit();
	}

	public String readCountry() {
		return sharedPreferences.getString(COUNTRY, "");
	}

	// 默认地址
	public void saveMorenAdress(String adress) {
		sharedPreferences.edit().putString(COUNTRYID, adress).commit();
	}

	public String readMorenAdress() {
		return sharedPreferences.getString(COUNTRYID, "");
	}

	// countryid
	public void saveCountryId(String countryid) {
		sharedPreferences.edit().putString(MORENADRESS, countryid).commit();
	}

	public String readCountryId() {
		return sharedPreferences.getString(MORENADRESS, "");
	}

	// zaixian
	public void saveZaixian(String zaixian) {
		sharedPreferences.edit().putString(ZAIXIAN, zaixian).commit();
	}

	public String readZaixian() {
		return sharedPreferences.getString(ZAIXIAN, "");
	}

	// putong
	public void savePutong(String putong) {
		sharedPreferences.edit().putString(PUTONG, putong).commit();
	}

	public String readPutong() {
		return sharedPreferences.getString(PUTONG, "");
	}

	// 绑定
	public void saveBinding(Boolean islogin) {
		sharedPreferences.edit().putBoolean(BINGDING, islogin).commit();
	}

	public boolean readBinding() {
		return sharedPreferences.getBoolean(BINGDING, false);
	}

	public void saveCurrentAddress(AdressMDTO adressMDTO) {
		// Serialises the whole address object to JSON with Gson and stores it under one key.
		sharedPreferences
				.edit()
				.putString(CURRENT_ADDRESS,
						new Gson().toJson(adressMDTO)).commit();
	}

	public AdressMDTO readCurrentAddress() {
		// Parses the stored JSON back into an AdressMDTO. When nothing has been saved the empty
		// default is parsed, for which Gson returns null, so callers must handle a null address.
		return new Gson().fromJson(
				sharedPreferences.getString(CURRENT_ADDRESS, ""),
				AdressMDTO.class);
	}
	
	public void changeIsLocation(ImageView image){
		 // Reads the current value with a null image so nothing is redrawn, stores its negation,
		 // then reads again with the real image to show the new state. On a fresh install the
		 // default true becomes false and the icon switches to off.
		 sharedPreferences.edit().putBoolean(IS_LOCATION, !readIsLocation(null)).commit();
		 readIsLocation(image);
	}
	
	public boolean readIsLocation(ImageView image) {
		// Defaults to true, so location stays on until the user turns it off.
		boolean isLocation = sharedPreferences.getBoolean(IS_LOCATION, true);
		// A null image means only the value is wanted and no icon is updated.
		if (image != null) {
			image.setImageResource(isLocation ? R.drawable.open : R.drawable.off);
		}
		return isLocation;
	}
	public void changeIsPush(ImageView image) {
		// Same toggle as for location: read, negate, commit, then redraw the icon from the new
		// value.
		sharedPreferences.edit().putBoolean(IS_PUSH, !readIsPush(null))
				.commit();
		readIsPush(image);
	}

	public boolean readIsPush(ImageView image) {
		// Push also reads as on when it has never been set.
		boolean isPush = sharedPreferences.getBoolean(IS_PUSH, true);
		if (image != null) {
			image.setImageResource(isPush ? R.drawable.open : R.drawable.off);
		}
		return isPush;
	}
	

}
