/*
 * Reads every phone row from the device contacts provider, keeping the display name and the
 * number. Each row becomes a PhoneInfo after spaces and dashes are stripped from the number.
 */
package com.example.yatu.phone;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.example.yatu.mode.PhoneInfo;

import java.util.ArrayList;

/**
 * 从手机通讯录（ContactsContract）读出所有联系人的姓名和电话号码，需要 READ_CONTACTS 权限
 */
public class GetPhoneNumberFromMobile {

	/**
	 * 每个电话号码一条；没有姓名的号码用号码本身作姓名。通讯录不可读时返回空列表。
	 */
	public ArrayList<PhoneInfo> getPhoneNumberFromMobile(Context context) {
		ArrayList<PhoneInfo> list = new ArrayList<PhoneInfo>();
		// The projection has two columns, so index 0 is the name and index 1 is the number. With
		// no selection and no sort order, rows come in the provider's default order.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor yields the empty list instead of an exception.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				// 号码中的空格和横线去掉，便于拨号
				number = number.replace(" ", "").replace("-", "");
				if (name == null || name.trim().length() == 0) {
					name = number;
				}
				list.add(new PhoneInfo(name, number));
			}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}
		return list;
	}
}
