/*
 * Opens the app database "tiaoweipin" at version 1 and, when it is first created, builds the four
 * tables that DBOhelpe reads and writes.
 */
package com.example.tiaoweipin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabasesHellper extends SQLiteOpenHelper {

	public DatabasesHellper(Context c) {
		super(c, "tiaoweipin", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建数据表
		db.execSQL("create table historysearch (id varchar(10),name varchar(20),uid varchar(20))");
		db.execSQL("create table historybrowse (id varchar(10),picurl varchar(500),name varchar(200),money varchar(20),pmoney varchar(20),uid varchar(20))");
		// Only gwctab has a key; its INTEGER PRIMARY KEY id aliases the rowid, so inserts that
		// omit id get one assigned.
		db.execSQL("create table gwctab (id INTEGER PRIMARY KEY,shopid varchar(50),uid varchar(20),num Integer(50),isSchoose int,manjian varchar(90),man Integer(50),jian Integer(50))");
		db.execSQL("create table logintab (uid varchar(50),username varchar(20))");
	}

	/**
	 * Empty, so raising the version runs no schema change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
