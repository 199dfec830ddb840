/*
 * Keeps a local list of books, each a name with a numeric key and a link count, in its own
 * database file. openDB must be called first, since every method uses sqLiteDatabase, which is
 * null until then and after closeDB. insert writes one BookListBean, and selectAll rebuilds a bean
 * from every stored row. deleteByName and delete remove rows by name or all at once.
 */
package com.melronia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melronia.bean.BookListBean;

import java.util.ArrayList;
import java.util.List;

public class MySQLite3 {

	private Context context;
	private static final String DB_NAME = "HKGolden3";
	private int version = 1;
	private HkGoldenHelper hkGoldenHelper;
	private SQLiteDatabase sqLiteDatabase;

	public MySQLite3(Context context) {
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
			// If the writable open throws, the trace is printed and a readable handle is used
			// instead.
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
	public List<BookListBean> selectAll() {
		List<BookListBean> data = new ArrayList<BookListBean>();
		Cursor cursor = sqLiteDatabase.query("book", new String[] { "b_name",
				"id_key", "total_links" }, null, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					BookListBean item = new BookListBean();
					int b_name = cursor.getColumnIndex("b_name");
					int id_key = cursor.getColumnIndex("id_key");
					int total_links = cursor.getColumnIndex("total_links");
					item.setB_name(cursor.getString(b_name));
					// id_key and total_links are text columns, so both are read as strings and
					// parsed; a null or non-numeric value throws, and the finally block still
					// closes the cursor.
					item.setId_key(Long.parseLong(cursor.getString(id_key)));
					// For example, a stored total_links of "12" becomes the int 12.
					item.setTotal_links(Integer.parseInt(cursor
							.getString(total_links)));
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
	public void insert(BookListBean item) {
		ContentValues content = new ContentValues();
		content.put("b_name", item.getB_name());
		content.put("id_key", item.getId_key());
		content.put("total_links", item.getTotal_links());
		// No check is made for an existing row, so the same book can be stored more than once.
		sqLiteDatabase.insert("book", null, content);
	}

	/**
	 * 根据名字删除该书
	 */
	public void deleteByName(String name) {
		// Concatenating with "" turns a null name into the string "null"; every row with the given
		// name is removed, not just one.
		sqLiteDatabase.delete("book", "b_name=?", new String[] { name + "" });
	}

	/***
	 * 删除
	 */
	public void delete() {
		// A null where clause empties the book table.
		sqLiteDatabase.delete("book", null, null);
	}

	private static class HkGoldenHelper extends SQLiteOpenHelper {

		/**
		 * All three data columns are text, so numeric values come back as strings.
		 */
		private String CREATE_TABLE = "create table book(_id integer primary key autoincrement,"
				+ "b_name text,id_key text,total_links text)";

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
