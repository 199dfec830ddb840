/*
 * Stores a list of hot search strings in a separate database file, in a table named hot_search.
 * openDB has to run before the other methods, since they use sqLiteDatabase, which is null until
 * opened and public to callers. insert_Search appends a row with no duplicate check, and
 * delete_Search clears the whole table. selectAll_Search turns each row into a one-entry map.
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

public class MySQLite2 {

	private Context context;
	private static final String DB_NAME = "HKGolden2";
	private int version = 1;
	private HkGoldenHelper hkGoldenHelper;
	public SQLiteDatabase sqLiteDatabase;

	public MySQLite2(Context context) {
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
			// When getWritableDatabase throws, the handle falls back to a readable one after
			// printing the trace.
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
		Cursor cursor = sqLiteDatabase.query("hot_search",
				new String[] { "Search_Content" }, null, null, null, null, null);
		// With no rows, the loop is skipped and an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				Map<String, String> item = new HashMap<String, String>();
				int Search_Content = cursor.getColumnIndex("Search_Content");
				// Rows are exposed under the key "searchString", matching the map shape used for
				// the search history table.
				item.put("searchString", cursor.getString(Search_Content));
				data.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return data;
	}
	/**
	 * 添加一条数据
	 */
	public void insert_Search(String item) {
		ContentValues content = new ContentValues();
		content.put("Search_Content", item);
		sqLiteDatabase.insert("hot_search", null, content);
	}

	/***
	 * 删除
	 */
	public void delete_Search() {
		// A null where clause deletes all hot search rows.
		sqLiteDatabase.delete("hot_search", null, null);
	}
	
	private static class HkGoldenHelper extends SQLiteOpenHelper {

		/**
		 * Search_Content has no unique constraint, so duplicates are kept.
		 */
		private String CREATE_TABLE_SEARCH = "create table hot_search(_id integer primary key autoincrement,Search_Content text)";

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
