/*
 * Reads a column by name from the cursor's current row; an unknown column name throws
 * IllegalArgumentException from getColumnIndexOrThrow.
 */
package com.ralronia.android.util;

import android.database.Cursor;

public class DBUtils {

	public static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	public static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}
}
