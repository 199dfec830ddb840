/*
 * Keeps search history strings in their own database file, in a table named search. openDB must be
 * called before any other method, because each one uses sqLiteDatabase, which stays null until
 * then; the field is public, so callers can also reach the handle directly. insert_Search adds a
 * row without checking for one already there, so selectByString is the way to test for an existing
 * string first. selectAll_Search returns the rows as one-entry maps.
 */
package com.melronia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MySQLite1 {

	private Context context;
	private static final String DB_NAME = "HKGolden1";
	private int version = 1;
	private HkGoldenHelper hkGoldenHelper;
	public SQLiteDatabase sqLiteDatabase;

	public MySQLite1(Context context) {
		super();
		this.context = context;
	}

	/***
	 * open
	 */
	public void openDB() {
		hkGoldenHelper = new HkGoldenHelper(context, DB_NAME, null, version);
		try {
			sqLiteDatabase = hkGoldenHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			// If the writable open throws, the stack trace is printed and the code falls back to a
			// readable handle.
			sqLiteDatabase = hkGoldenHelper.getReadableDatabase();
		}
	}

	/**
	 * close
	 */
	public void closeDB() {
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
			sqLiteDatabase = null;
		}
	}
	/**
	 * 取得所有数据
	 */
	public ArrayList<Map<String, String>> selectAll_Search() {
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Cursor cursor = sqLiteDatabase.query("search",
				new String[] { "Search_Content" }, null, null, null, null, null);
		// An empty table leaves moveToFirst false, so the result is an empty list rather than
		// null.
		if (cursor.moveToFirst()) {
			do {
				Map<String, String> item = new HashMap<String, String>();
				int Search_Content = cursor.getColumnIndex("Search_Content");
				// The map key is "searchString", not the column name, so readers of the list must
				// use that key.
				item.put("searchString", cursor.getString(Search_Content));
				data.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return data;
	}
	/**
	 * 检查本地是否已存在该搜索记录
	 */
	public boolean selectByString(String s) {
		boolean exist = false;
		Cursor cursor = sqLiteDatabase.query("search",
				new String[] { "Search_Content" }, "Search_Content=?",
				new String[] { s }, null, null, null);
		// One or more matching rows make this true; for example "abc" stored twice still gives
		// true.
		if (cursor.moveToFirst()) {
			exist = true;
		}
		cursor.close();
		return exist;
	}

	/**
	 * 添加一条数据
	 */
	public void insert_Search(String item) {
		ContentValues content = new ContentValues();
		content.put("Search_Content", item);
		sqLiteDatabase.insert("search", null, content);
	}

	/***
	 * 删除
	 */
	public void delete_Search() {
		// A null where clause removes every search row.
		sqLiteDatabase.delete("search", null, null);
	}
	
	private static class HkGoldenHelper extends SQLiteOpenHelper {

		/**
		 * Search_Content has no unique constraint, so duplicate strings are only avoided if
		 * callers check selectByString first.
		 */
		private String CREATE_TABLE_SEARCH = "create table search(_id integer primary key autoincrement,Search_Content text)";

		public HkGoldenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SEARCH);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
