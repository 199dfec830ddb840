/*
 * Caches topic list rows in a local SQLite database file, grouped by a page number and an area
 * string. openDB must run before selectAll, insert or delete, because they all use sqLiteDatabase,
 * which is null until then and again after closeDB. The nested helper creates the single topic
 * table the first time the file is opened. insert stores one List_ItemBean's fields together with
 * its page and area, and selectAll reads back every row for one page and area pair. messageId is
 * kept as text and parsed back to a long on read.
 */
package com.melronia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melronia.bean.List_ItemBean;

import java.util.ArrayList;
import java.util.List;

public class MySQLite {

	private Context context;
	private static final String DB_NAME = "HKGolden";
	private int version = 1;
	private HkGoldenHelper hkGoldenHelper;
	private SQLiteDatabase sqLiteDatabase;

	public MySQLite(Context context) {
		super();
		this.context = context;
	}

	/***
	 * openDB
	 */
	public void openDB() {
		// A new helper is built on every openDB call; with version fixed at 1 and an empty
		// onUpgrade, the table layout comes only from onCreate.
		hkGoldenHelper = new HkGoldenHelper(context, DB_NAME, null, version);
		try {
			sqLiteDatabase = hkGoldenHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			// If opening for writing throws, the stack trace is printed and the handle falls back
			// to getReadableDatabase so reads can still go ahead.
			sqLiteDatabase = hkGoldenHelper.getReadableDatabase();
		}
	}

	/***
	 * closeDB
	 */
	public void closeDB() {
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
			// Clearing the reference makes a second closeDB call do nothing instead of closing
			// twice.
			sqLiteDatabase = null;
		}
	}

	/**
	 * 取得所有数据
	 */
	public List<List_ItemBean> selectAll(int page, String area) {
		List<List_ItemBean> data = new ArrayList<List_ItemBean>();
		// Selection arguments must be strings, so page + "" turns the int into text; for example
		// page 3 and area "a" select only rows stored with page 3 and area "a".
		Cursor cursor = sqLiteDatabase.query("topic", new String[] {
				"Message_Title", "Author_Name", "Total_Replies", "Rating",
				"messageId" }, "page=? and area=?", new String[] {
				page + "", area }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					List_ItemBean item = new List_ItemBean();
					int Message_Title = cursor.getColumnIndex("Message_Title");
					int Author_Name = cursor.getColumnIndex("Author_Name");
					int Total_Replies = cursor.getColumnIndex("Total_Replies");
					int Rating = cursor.getColumnIndex("Rating");
					int messageId = cursor.getColumnIndex("messageId");
					item.setMessage_Title(cursor.getString(Message_Title));
					item.setAuthor_Name(cursor.getString(Author_Name));
					item.setTotal_Replies(cursor.getInt(Total_Replies));
					item.setRating(cursor.getInt(Rating));
					// A null or non-numeric messageId makes Long.parseLong throw, which ends the
					// read; the finally block still closes the cursor.
					item.setMessage_ID(Long.parseLong(cursor.getString(messageId)));
					data.add(item);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return data;
	}

	/**
	 * 添加一条数据
	 */
	public void insert(List_ItemBean item, int page, String area) {
		ContentValues content = new ContentValues();
		content.put("Message_Title", item.getMessage_Title());
		content.put("Author_Name", item.getAuthor_Name());
		content.put("Total_Replies", item.getTotal_Replies());
		content.put("Rating", item.getRating());
		// Each call adds a new row with no duplicate check, so inserting the same item for the
		// same page twice leaves two copies until delete(page, area) removes them.
		content.put("page", page);
		content.put("area", area);
		// The id is written as text to match the messageId text column and the parse in selectAll.
		content.put("messageId", String.valueOf(item.getMessage_ID()));
		sqLiteDatabase.insert("topic", null, content);
	}

	/***
	 * 删除一条page
	 * 
	 * @param page
	 */
	public void delete(int page, String area) {
		// Removes that page of this area only.
		sqLiteDatabase.delete("topic", "page=? and area=?", new String[] { page + "", area });
	}

	private static class HkGoldenHelper extends SQLiteOpenHelper {

		/**
		 * Only _id is a key; page, area and messageId carry no unique constraint.
		 */
		private String CREATE_TABLE = "create table topic(_id integer primary key autoincrement,"
				+ "Message_Title text,Author_Name text,Total_Replies integer,"
				+ "Rating integer,page integer,area text,messageId text)";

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
