/*
 * Opens the application.db database at version 1 and, when it is first created, creates the HTTP
 * cache table using the SQL that HttpCacheManager supplies.
 */
package com.example.yatu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "application.db";
    private static final int DATABASE_VERSION = 1;

    public AppDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HttpCacheManager.getCreateTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
