/*
 * Maps a bid string to a station string in a small table named bs, held in its own database file.
 * openDB must be called before the other methods, since they all use sqLiteDatabase, which is null
 * until then. insert adds pairs without checking for existing ones, and selectAll returns one
 * station for a bid. deleteByName and delete remove the rows for one bid or for all bids.
 */
package com.melronia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLite4 {

	private Context context;
	private static final String DB_NAME = "HKGolden4";
	private int version = 1;
	private HkGoldenHelper hkGoldenHelper;
	private SQLiteDatabase sqLiteDatabase;

	public MySQLite4(Context context) {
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
			// If the writable open throws, a readable handle is used after printing the trace.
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
	 * 取得数据
	 */
	public String selectAll(String bid) {
		Cursor cursor = sqLiteDatabase.query("bs",
				new String[] { "station" }, "bid=?", new String[]{bid}, null, null, null);
		String _station = null;
		// The loop overwrites _station on each row, so when a bid has several rows, the last one
		// the cursor yields wins; with no rows, null is returned.
		if (cursor.moveToFirst()) {
			do {
				int station = cursor.getColumnIndex("station");
				_station = cursor.getString(station);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return _station;
	}

	/**
	 * 添加一条数据
	 */
	public void insert(String bid,String station) {
		ContentValues content = new ContentValues();
		content.put("bid", bid);
		content.put("station", station);
		// A repeated bid adds another row rather than replacing the first.
		sqLiteDatabase.insert("bs", null, content);
	}

	/**
	 * 根据bid删除数据
	 */
	public void deleteByName(String bid) {
		// Removes every row for that bid.
		sqLiteDatabase.delete("bs", "bid=?", new String[] { bid });
	}

	/***
	 * 删除
	 */
	public void delete() {
		// A null where clause clears the whole table.
		sqLiteDatabase.delete("bs", null, null);
	}

	private static class HkGoldenHelper extends SQLiteOpenHelper {

		private String CREATE_TABLE = "create table bs(_id integer primary key autoincrement,"
				+ "bid text,station text)";

		public HkGoldenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
