/*
 * Records which books, identified by a message id string with a title, are stored locally, in a
 * table named localbooks in its own database file. openDB must run first, since every method uses
 * sqLiteDatabase, which is null until then. selectById reports whether an id is absent, which lets
 * a caller avoid duplicates before insert, because insert itself checks nothing. selectAll turns
 * each row into a LinkListBean, and deleteById and deleteAll remove rows.
 */
package com.melronia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melronia.bean.LinkListBean;

import java.util.ArrayList;
import java.util.List;

public class MySQLite5 {

	private Context context;
	private static final String DB_NAME = "HKGolden5";
	private int version = 1;
	private HkGoldenHelper hkGoldenHelper;
	private SQLiteDatabase sqLiteDatabase;

	public MySQLite5(Context context) {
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
			// When getWritableDatabase throws, the trace is printed and a readable handle is used.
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

	/****
	 * 根据Id检查书是否不存在
	 */
	public boolean selectById(String messageid) {
		// The result is inverted: it starts true and turns false only if a row matches, so an id
		// not stored, such as "123" on an empty table, returns true.
		boolean b = true;
		Cursor cursor = sqLiteDatabase.query("localbooks",
				new String[] { "title" }, "messageid=?",
				new String[] { messageid }, null, null, null);
		if (cursor.moveToFirst()) {
			b = false;
		}
		cursor.close();
		return b;
	}

	/**
	 * 取得所有书籍
	 */
	public List<LinkListBean> selectAll() {
		List<LinkListBean> books = new ArrayList<LinkListBean>();
		Cursor cursor = sqLiteDatabase.query("localbooks", new String[] {
				"messageid", "title" }, null, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					LinkListBean book = new LinkListBean();
					int messageid = cursor.getColumnIndex("messageid");
					int title = cursor.getColumnIndex("title");
					// messageid is stored as text and parsed to a long; a null or non-numeric
					// value throws, and the finally block still closes the cursor.
					book.setMessageId(Long.parseLong(cursor.getString(messageid)));
					// The stored title is placed in the bean's B_desc field.
					book.setB_desc(cursor.getString(title));
					books.add(book);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return books;
	}

	/**
	 * 添加一条小说
	 */
	public void insert(String id, String title) {
		ContentValues content = new ContentValues();
		content.put("messageid", id);
		content.put("title", title);
		// Each call adds a row even if the id exists, so callers should test selectById first to
		// keep one row per id.
		sqLiteDatabase.insert("localbooks", null, content);
	}

	public void deleteById(String id) {
		// Removes every row with that id, including any duplicates.
		sqLiteDatabase.delete("localbooks", "messageid=?", new String[] { id });
	}

	public void deleteAll() {
		// A null where clause empties the localbooks table.
		sqLiteDatabase.delete("localbooks", null, null);
	}

	private static class HkGoldenHelper extends SQLiteOpenHelper {

		/**
		 * messageid is text with no unique constraint, so only callers keep ids distinct.
		 */
		private String CREATE_TABLE = "create table localbooks(_id integer primary key autoincrement,"
				+ "messageid text,title text)";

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
