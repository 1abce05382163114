/*
 * Stores cached HTTP content in application.db, keyed by hash and stamped with the time it was
 * saved. The constructor opens the database through AppDBHelper, which creates the table from
 * getCreateTableSQL on first use. replace writes rows, findCacheModeByHash reads them back as
 * HttpCacheMode, and getCount and clear work on the whole table.
 */
package com.example.yatu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralronia.android.util.DBUtils;

public class HttpCacheManager {

	public static String getCreateTableSQL() {
		String sql = "CREATE TABLE %1$s (%2$s TEXT NOT NULL, %3$s TEXT, %4$s INTEGER, PRIMARY KEY (%2$s))";
    	return String.format(sql, TABLE_NAME, COL_HASH, COL_CONTENT, COL_TIME);
	}

	public static final String TABLE_NAME = "t_http_cache";

	public static final String COL_HASH = "hash";
	public static final String COL_CONTENT = "content";
	public static final String COL_TIME = "time";

	private SQLiteDatabase mDatabase;

	public HttpCacheManager(Context context) {
		AppDBHelper dbHelper = new AppDBHelper(context);
		// Opens the database for writing right away, creating it if needed, so all later calls
		// share this handle.
		mDatabase = dbHelper.getWritableDatabase();
	}

	public HttpCacheMode findCacheModeByHash(String hash) {
		String sql = "SELECT * FROM %1$s WHERE %2$s=?";
		sql = String.format(sql, TABLE_NAME, COL_HASH);
		// String.valueOf turns a null hash into the text "null", which is then matched like any
		// other key.
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(hash) });
		HttpCacheMode cacheMode = null;
		// Returns null when no row has this hash.
		if (cursor.moveToFirst()) {
			cacheMode = new HttpCacheMode(DBUtils.getString(cursor, COL_HASH), DBUtils.getString(cursor, COL_CONTENT), DBUtils.getInt(cursor, COL_TIME));
		}
		cursor.close();
		return cacheMode;
	}

	public void replace(String hash, String content) {
		ContentValues cv = new ContentValues();
		cv.put(COL_HASH, hash);
		cv.put(COL_CONTENT, content);
		// Stores whole seconds, e.g. 90500 ms is saved as 90.
		cv.put(COL_TIME, System.currentTimeMillis() / 1000);
		// Because hash is the primary key, saving an existing hash overwrites its row and
		// refreshes its time.
		mDatabase.replace(TABLE_NAME, null, cv);
	}

	public int getCount() {
		String sql = "SELECT * FROM %1$s";
		sql = String.format(sql, TABLE_NAME);
		// Counts rows by pulling every row into a cursor.
		Cursor cursor = mDatabase.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void clear() {
		mDatabase.delete(TABLE_NAME, null, null);
	}

	public static class HttpCacheMode {
		private String hash;
		private String content;
		private long time;

		public HttpCacheMode(String hash, String content, long time) {
			this.hash = hash;
			this.content = content;
			// Turns stored seconds back into milliseconds, e.g. 90 becomes 90000, so getTime can
			// be compared with System.currentTimeMillis.
			this.time = time * 1000;
		}

		public String getHash() {
			return hash;
		}

		public String getContent() {
			return content;
		}

		public long getTime() {
			return time;
		}

	}

}
