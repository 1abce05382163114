/*
 * Serves Phone rows to Robolectric code from an in-memory list registered under the contacts
 * authority. add() finds the provider already registered for Phone.CONTENT_URI, or sets one up, so
 * later calls reach the same instance. query turns each stored pair into one row laid out in the
 * requested columns.
 */
package com.example.yatu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (com.android.contacts): the contacts given with
 * add(), one phone number each, which a query of Phone.CONTENT_URI lists in the order they were
 * added, as the device's provider does with no sort order.
 */
public class DeviceContacts extends ContentProvider {

	/**
	 * Each entry is {name, number}, and its index plus one is the row's _ID.
	 */
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Gives the phone one more contact. */
	public static void add(String name, String number) {
		ContentProvider provider = ShadowContentResolver.getProvider(Phone.CONTENT_URI);
		// A provider of another type, or no provider, leads to a new DeviceContacts being set up
		// with an empty list.
		if (!(provider instanceof DeviceContacts)) {
			provider = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		}
		((DeviceContacts) provider).contacts.add(new String[] { name, number });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// URIs outside the Phone path, such as ContactsContract.Contacts, get null and no cursor.
		if (!uri.getPath().startsWith(Phone.CONTENT_URI.getPath())) {
			return null;
		}
		// A null projection falls back to id, name and number.
		String[] columns = projection != null ? projection : new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 0; i < contacts.size(); i++) {
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				// Columns other than these three are null. For example, the third contact queried
				// with {NUMBER, _ID} gives {its number, 3}.
				row[c] = columns[c].equals(Phone.DISPLAY_NAME) ? contacts.get(i)[0]
						: columns[c].equals(Phone.NUMBER) ? contacts.get(i)[1] : columns[c].equals(Phone._ID) ? (Object) (i + 1) : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// Reporting true marks the provider ready; the write methods change nothing.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
