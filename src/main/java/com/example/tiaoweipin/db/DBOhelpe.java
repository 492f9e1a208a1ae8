/*
 * Stores and reads per-user search history, browse history, cart rows and login names in the local
 * SQLite database opened through DatabasesHellper. Every method builds its own helper, opens a
 * readable or writable database, runs one query or statement, then closes the cursor, database and
 * helper before returning, so no connection is held between calls. The add methods first look for
 * a matching row and insert only when none is found, except search history, which deletes and
 * re-inserts. Cart add and delete then push the row count for the uid read from MyApplication
 * preferences to ShopCount.sendCount. Queries map each row into a new DTO and return an empty list
 * when nothing matches.
 */
package com.example.tiaoweipin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.LookHistoryDTO;
import com.example.tiaoweipin.Dto.SouSuoDTO;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.view.ShopCount;

import java.util.ArrayList;
import java.util.List;

public class DBOhelpe {

	/**
	 * 搜索历史添加
	 * @param c
	 * @param dto
	 */
	public static void addhistorysearch(Context c, SouSuoDTO dto) {
		// Deleting an existing entry before the insert leaves a repeated term only once, as the
		// newest row. The delete runs only when this uid has some history, and only on its rows.
		List<SouSuoDTO> list = selecthistorysearch(c, dto.getUid());
		if (list.size()!=0) {
			deletehistorysearch(c,dto.getUid(),dto.getName());
		}
		DatabasesHellper db = new DatabasesHellper(c);
		// 得到一个可写的数据库
		SQLiteDatabase dbwrite = db.getWritableDatabase();
		// The id comes from the DTO; historysearch has no key, so rows are told apart only by uid
		// and name.
		ContentValues values = new ContentValues();
		// 把键值对应插入到ContentValues中
		values.put("id", dto.getId());
		values.put("name", dto.getName());
		values.put("uid", dto.getUid());
		dbwrite.insert("historysearch", null, values);
		dbwrite.close();
		db.close();
	}
	
	/**
	 * 搜索历史查询
	 */
	
	public static List<SouSuoDTO> selecthistorysearch(Context context, String uid) {
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		String sql = "select * from historysearch where uid= ?";
		// String.valueOf turns a null uid into the text "null" instead of binding null, so such a
		// call matches only rows stored with that text.
		Cursor cursor = dbread.rawQuery(sql, new String[] {String.valueOf(uid)});
		List<SouSuoDTO> list = new ArrayList<SouSuoDTO>();
		while (cursor.moveToNext()) {
			SouSuoDTO food = new SouSuoDTO();
			food.setId(cursor.getString(cursor.getColumnIndex("id")));
			food.setName(cursor.getString(cursor.getColumnIndex("name")));
			food.setUid(cursor.getString(cursor
					.getColumnIndex("uid")));
			list.add(food);
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}
	
	/**
	 * Removes the trimmed term from every user's history, not just one uid; the result is false in
	 * every case.
	 */
	public static boolean deletehistorysearch(Context context, String name) {
		DatabasesHellper data = new DatabasesHellper(context);
		SQLiteDatabase db = data.getWritableDatabase();
		String sql = "delete from historysearch where name= ?";
		db.execSQL(sql, new Object[] {name.trim()});
		db.close();
		data.close();
		return false;
	}
	
	/**
	 * Deletes one term from one user's search history.
	 */
	public static void deletehistorysearch(Context context, String uid, String name) {
		// Matches uid and name exactly, without trimming; addhistorysearch calls it to drop an
		// earlier copy of the term before re-inserting it.
		DatabasesHellper data = new DatabasesHellper(context);
		SQLiteDatabase db = data.getWritableDatabase();
		db.execSQL("delete from historysearch where uid= ? and name= ?", new Object[] {String.valueOf(uid), name});
		db.close();
		data.close();
	}
	
	/**
	 * Empties historysearch for all users at once and returns false in every case.
	 */
	public static boolean deleteallhistorysearch(Context context) {
		DatabasesHellper data = new DatabasesHellper(context);
		SQLiteDatabase db = data.getWritableDatabase();
		String sql = "delete from historysearch";
		db.execSQL(sql);
		db.close();
		data.close();
		return false;
	}

	/**
	 * 商品访问历史添加
	 * @param c
	 * @param dto
	 */
	public static void addhistorybrowse(Context c, LookHistoryDTO dto) {
		// An item already in this user's browse history is left as it is, so a repeat view neither
		// re-inserts it nor refreshes its name, price or picture.
		List<LookHistoryDTO> list = selecthistorybrowse_one(c, dto.getUid(),dto.getId());
		if (list.size()!=0) {
		}else{
			DatabasesHellper db = new DatabasesHellper(c);
			// 得到一个可写的数据库
			SQLiteDatabase dbwrite = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			// 把键值对应插入到ContentValues中
			values.put("id", dto.getId());
			// The DTO's imaurl and oldmoney land in the picurl and pmoney columns; the select
			// methods map them back the same way.
			values.put("picurl", dto.getImaurl());
			values.put("name", dto.getName());
			values.put("money", dto.getMoney());
			values.put("pmoney", dto.getOldmoney());
			values.put("uid", dto.getUid());
			dbwrite.insert("historybrowse", null, values);
			dbwrite.close();
			db.close();
		}
	}
	
	/**
	 * Returns the user's browsed items with no ORDER BY, so the order is whatever SQLite yields
	 * for the table scan.
	 */
	public static List<LookHistoryDTO> selecthistorybrowse(Context context, String uid) {
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		String sql = "select * from historybrowse where uid= ?";
		Cursor cursor = dbread.rawQuery(sql, new String[] {String.valueOf(uid)});
		List<LookHistoryDTO> list = new ArrayList<LookHistoryDTO>();
		while (cursor.moveToNext()) {
			LookHistoryDTO food = new LookHistoryDTO();
			food.setId(cursor.getString(cursor.getColumnIndex("id")));
			food.setImaurl(cursor.getString(cursor.getColumnIndex("picurl")));
			food.setMoney(cursor.getString(cursor
					.getColumnIndex("money")));
			food.setOldmoney(cursor.getString(cursor
					.getColumnIndex("pmoney")));
			food.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			food.setUid(cursor.getString(cursor
					.getColumnIndex("uid")));
			list.add(food);
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}
	/**
	 * 查询单个
	 * @param context
	 * @param uid
	 * @param id
	 * @return
	 */
	public static List<LookHistoryDTO> selecthistorybrowse_one(Context context, String uid,String id) {
		// Holds at most one row for rows written by addhistorybrowse, which never inserts a second
		// row for the same uid and id; addhistorybrowse only tests whether the list is empty.
		List<LookHistoryDTO> list = new ArrayList<LookHistoryDTO>();
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		String sql = "select * from historybrowse  where uid= ? and id= ?";
		Cursor cursor = dbread.rawQuery(sql, new String[] {String.valueOf(uid), String.valueOf(id)});
		while (cursor.moveToNext()) {
			LookHistoryDTO food = new LookHistoryDTO();
			food.setId(cursor.getString(cursor.getColumnIndex("id")));
			food.setImaurl(cursor.getString(cursor.getColumnIndex("picurl")));
			food.setMoney(cursor.getString(cursor
					.getColumnIndex("money")));
			food.setOldmoney(cursor.getString(cursor
					.getColumnIndex("pmoney")));
			food.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			food.setUid(cursor.getString(cursor
					.getColumnIndex("uid")));
			list.add(food);
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}
	
	/**
	 * Removes one item from one user's browse history; returns false in every case.
	 */
	public static boolean deletehistorybrowse(Context context, String uid,String id) {
		DatabasesHellper data = new DatabasesHellper(context);
		SQLiteDatabase db = data.getWritableDatabase();
		String sql = "delete from historybrowse where uid= ? and id= ?";
		db.execSQL(sql, new Object[] {String.valueOf(uid), String.valueOf(id)});
		db.close();
		data.close();
		return false;
	}
	/**
	 * Clears browse history for every user, not only the current one.
	 */
	public static boolean deletehistoryall(Context context) {
		DatabasesHellper data = new DatabasesHellper(context);
		SQLiteDatabase db = data.getWritableDatabase();
		String sql = "delete from historybrowse ";
		db.execSQL(sql);
		db.close();
		data.close();
		return false;
	}

	/**
	 * 购物车添加数据
	 * 
	 * @param c
	 * @param gDto
	 */
	public static void addgwc(Context c, GouWuCheDTO gDto) {
		Log.e("addgwc", gDto.getUid());
		// Looks the product up by uid and shopid; if found, only a toast is shown and the stored
		// num stays unchanged, so adding twice never raises the quantity.
		List<GouWuCheDTO> list = selectgwc_one(c, gDto.getUid(), gDto.getId());
		if (list.size() != 0) {
			Toast.makeText(c, "此商品已经存在", 300).show();
		} else {

			DatabasesHellper db = new DatabasesHellper(c);
			// 得到一个可写的数据库
			SQLiteDatabase dbwrite = db.getWritableDatabase();
			// The product id goes into shopid, while the table's own id column is left for SQLite
			// to assign and later orders selectgwc.
			ContentValues values = new ContentValues();
			// 把键值对应插入到ContentValues中
			values.put("shopid", gDto.getId());
			values.put("uid", gDto.getUid());
			values.put("num", gDto.getNum());
			// SQLite has no boolean type, so the flag is stored as 1 or 0 and selectgwc turns it
			// back with ==1.
			values.put("isSchoose", gDto.isIschoose()?1:0);
			Log.e("zsy", "gDto.getId()=" + gDto.getId());
			Log.e("zsy", "gDto.getUid()=" + gDto.getUid());
			Log.e("zsy", "gDto.getNum()=" + gDto.getNum());
			dbwrite.insert("gwctab", null, values);
			dbwrite.close();
			db.close();
			// The badge count is taken for the uid in MyApplication preferences, not gDto's uid,
			// so it reflects whichever user is currently saved there.
			ShopCount.sendCount(c,
					selectgwc(c, MyApplication.MySharedPreferences.readUid())
							.size());
			Toast.makeText(c, "添加购物车成功", 300).show();
		}
	}
	
	/**
	 * 修改数据
	 */
	public static void updatagwc(Context c,String uid,GouWuCheDTO gDto) {
		// Rewrites num and the selection flag of the row matching gDto's id and the given uid; if
		// no such row exists the update touches nothing and no row is added.
		DatabasesHellper db = new DatabasesHellper(c);
		// 得到一个可写的数据库
		SQLiteDatabase dbwrite = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 把键值对应插入到ContentValues中
		values.put("num",gDto.getNum());
		values.put("isSchoose", gDto.isIschoose()?1:0);
		dbwrite.update("gwctab", values, " shopid=? and uid=?", new String[] {gDto.getId(),uid});
		dbwrite.close();
		db.close();
	}
	
	/**
	 * Stores the three texts on the cart row for this shopid and uid; man and jian are Integer
	 * columns, so SQLite keeps numeric text like "100" as an integer and selectgwc reads it back
	 * as the string "100".
	 */
	public static void updatemanjian(Context c,String uid,String manjian,String man,String jian,String id) {
		DatabasesHellper db = new DatabasesHellper(c);
		// 得到一个可写的数据库
		SQLiteDatabase dbwrite = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 把键值对应插入到ContentValues中
		values.put("manjian",manjian);
		values.put("man",man);
		values.put("jian",jian);
		dbwrite.update("gwctab", values, " shopid=? and uid=?", new String[] {id,uid});
		dbwrite.close();
		db.close();
	}

	/**
	 * 查询所有
	 * 
	 * @param context
	 * @return
	 */
	public static List<GouWuCheDTO> selectgwc(Context context, String uid) {
		List<GouWuCheDTO> list = new ArrayList<GouWuCheDTO>();
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		// id is the INTEGER PRIMARY KEY assigned on insert, so sorting it descending normally
		// lists the most recently added items first.
		String sql = "select * from gwctab  where uid= ?"
				+ " order by id desc";
		Cursor cursor = dbread.rawQuery(sql, new String[] {String.valueOf(uid)});
		while (cursor.moveToNext()) {
			GouWuCheDTO food = new GouWuCheDTO();
			food.setId(cursor.getString(cursor.getColumnIndex("shopid")));
			food.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			food.setIschoose(cursor.getInt(cursor
					.getColumnIndex("isSchoose"))==1);
			food.setManjian(cursor.getString(cursor
					.getColumnIndex("manjian")));
			food.setMan(cursor.getString(cursor
					.getColumnIndex("man")));
			food.setJian(cursor.getString(cursor
					.getColumnIndex("jian")));
			// A stored quantity of 0 is shown as 1, so a row saved with num 0 still reads as one
			// piece, while 3 stays 3.
			if (Integer.valueOf(cursor
					.getString(cursor.getColumnIndex("num")))==0) {
				food.setNum(1);
			}else{
				food.setNum(Integer.valueOf(cursor
						.getString(cursor.getColumnIndex("num"))));
			}
			Log.e("num","num="+food.getNum()+" uid=" +food.getUid()+" id="+food.getId()+" isSchoose="+food.isIschoose());
			list.add(food);
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}

	/**
	 * 根据用户和商品id查询购物车
	 * 
	 * @return list
	 */
	public static List<GouWuCheDTO> selectgwc_one(Context context, String uid,
			String id) {
		// Used by addgwc as an existence check; it fills only id, uid and num, leaving the flag
		// and discount fields unset and not raising a 0 quantity to 1.
		List<GouWuCheDTO> list = new ArrayList<GouWuCheDTO>();
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		String sql = "select * from gwctab  where uid= ?"
				+ " and shopid= ?";
		Cursor cursor = dbread.rawQuery(sql, new String[] {String.valueOf(uid), String.valueOf(id)});
		while (cursor.moveToNext()) {
			GouWuCheDTO food = new GouWuCheDTO();
			food.setId(cursor.getString(cursor.getColumnIndex("shopid")));
			food.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			food.setNum(Integer.valueOf(cursor
					.getString(cursor.getColumnIndex("num"))));
			list.add(food);
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}

	/**
	 * 删除
	 * 
	 * @param context
	 * @param uid
	 * @param id
	 * @return
	 */

	public static boolean deletegwc(Context context, String uid, String id) {
		DatabasesHellper data = new DatabasesHellper(context);
		SQLiteDatabase db = data.getWritableDatabase();
		String sql = "delete from gwctab where uid= ?"
				+ " and shopid= ?";
		// Both values are trimmed before binding, so a shopid passed as " 12 " still matches a row
		// stored as "12".
		db.execSQL(sql, new Object[] {uid.trim(), id.trim()});
		db.close();
		data.close();
		// After the delete the badge is recounted from the remaining rows of the preference uid;
		// returns false in every case.
		ShopCount.sendCount(context,
				selectgwc(context, MyApplication.MySharedPreferences.readUid()).size());
		return false;
	}

	/**
	 * 登录
	 */
	public static void addlogin(Context c, String username) {
		// Each username is stored once: a name that selectlogin_one already finds is skipped.
		List<String> list = selectlogin_one(c, username);
		if (list.size() != 0) {
		}else{
		DatabasesHellper db = new DatabasesHellper(c);
		// 得到一个可写的数据库
		SQLiteDatabase dbwrite = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 把键值对应插入到ContentValues中
		values.put("username", username);
		dbwrite.insert("logintab", null, values);
		dbwrite.close();
		db.close();
		}
	}

	/**
	 * 查询所有
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> selectlogin(Context context) {
		// Returns every stored username across all rows, with no ORDER BY in the query.
		List<String> list = new ArrayList<String>();
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		String sql = "select * from logintab ";
		Cursor cursor = dbread.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("username")));
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}
	
	public static List<String> selectlogin_one(Context context, String username) {
		List<String> list = new ArrayList<String>();
		DatabasesHellper db = new DatabasesHellper(context);
		SQLiteDatabase dbread = db.getReadableDatabase();
		String sql = "select * from logintab where username= ?";
		// Returns the matching usernames; addlogin treats a non-empty list as already stored.
		Cursor cursor = dbread.rawQuery(sql, new String[] {username.trim()});
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("username")));
		}
		cursor.close();
		dbread.close();
		db.close();
		return list;
	}
}
