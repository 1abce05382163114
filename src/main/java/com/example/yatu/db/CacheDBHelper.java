/*
 * Opens a separate database, wsh_cache.db, whose only table maps a hash to cached content, with no
 * time column. The format arguments fill the template to "CREATE TABLE t_http_cache (hash TEXT NOT
 * NULL, content TEXT, PRIMARY KEY (hash))", so each hash can appear in only one row.
 */
package com.example.yatu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDBHelper extends SQLiteOpenHelper {
	public static final String TABLE_HTTP_CACHE = "t_http_cache";
	public static final String COL_HASH = "hash";
	public static final String COL_CONTENT = "content";

    private static final String DATABASE_NAME = "wsh_cache.db";
    private static final int DATABASE_VERSION = 1;

    public CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	String sql = "CREATE TABLE %1$s (%2$s TEXT NOT NULL, %3$s TEXT, PRIMARY KEY (%2$s))";
    	sql = String.format(sql, TABLE_HTTP_CACHE, COL_HASH, COL_CONTENT);
    	db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
