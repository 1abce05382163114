/*
 * Tests the contact screens. YatuPhoneActivity lists device contacts sorted by pinyin with letter
 * headers and a side bar. PhoneYatuSearch filters by part of a name, PhoneConMessageActivity calls
 * or messages a number, and YatuPhoneHuafee pays a top-up through Billing. setUp starts the
 * server, logs out and adds eight contacts, some of whose numbers contain dashes or spaces. The
 * local click helper returns the intent the tap started, or null if it started none.
 */
package com.example.yatu.phone;

import static com.example.yatu.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.DeviceContacts;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.Billing;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		// Numbers written with dashes or spaces reach the details screen digits only; for example,
		// "131 6666 0006" becomes "13166660006".
		String[] contacts = { "张伟", "13911110001", "Tom", "13622220002", "李娜", "138-3333-0003", "Alice", "13744440004", "王芳",
				"13555550005", "陈晨", "131 6666 0006", "Bob", "13077770007", "阿明", "15088880008" };
		for (int i = 0; i < contacts.length; i += 2) {
			DeviceContacts.add(contacts[i], contacts[i + 1]);
		}
	}

	@After
	public void tearDown() {
		Billing.setPaidForTest(false);
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Screens.settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent clickRow(Activity activity, ListView list, int row) {
		// getChildAt counts only visible children, so the row's position is offset by the first
		// visible position. The item id comes from the adapter.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are cast to String, the name shown for each row.
			names.add((String) list.getAdapter().getItem(i));
		}
		return names;
	}

	@Test
	public void contactsAreSortedByPinyinUnderTheirInitialAndATapOpensThatContact() {
		YatuPhoneActivity phone = open(YatuPhoneActivity.class, new Intent());
		ListView list = phone.findViewById(R.id.list);
		// Latin and Chinese names are interleaved by initial letter, for example Alice and 阿明 both
		// under A.
		assertEquals(Arrays.asList("Alice", "阿明", "Bob", "陈晨", "李娜", "Tom", "王芳", "张伟"), names(list));
		assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.phone_letter)).getText().toString());
		// Only the first row of a letter carries a phone_letter view, so the second A row has
		// none.
		assertNull(list.getChildAt(1).findViewById(R.id.phone_letter));
		assertEquals("C", ((TextView) list.getChildAt(3).findViewById(R.id.phone_letter)).getText().toString());

		// Row 3 is 陈晨, whose number arrives with its spaces removed.
		Intent details = clickRow(phone, list, 3);
		assertEquals(PhoneConMessageActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("陈晨", details.getStringExtra("name"));
		assertEquals("13166660006", details.getStringExtra("phonenumber"));
	}

	@Test
	public void theSideBarScrollsTheListToTheFirstNameOfTheLetterTouched() {
		// Twelve more names make the list long enough to scroll and give the letter S two entries.
		for (String name : new String[] { "Zoe", "赵六", "周七", "Yvonne", "杨洋", "吴昊", "Xavier", "许多", "孙悟空", "Sam", "马云", "Mike" }) {
			DeviceContacts.add(name, "13900000000");
		}
		YatuPhoneActivity phone = open(YatuPhoneActivity.class, new Intent());
		ListView list = phone.findViewById(R.id.list);
		SideBar bar = phone.findViewById(R.id.sideBar);
		// 18.5 rather than 19 aims at the centre of slot index 18 out of 27 equal slots.
		float y = bar.getHeight() * 18.5f / 27; // the letter S, 19th of A-Z and #
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		Screens.settle();
		// The list jumps so that Sam, the first S name in sorted order, is the first visible row,
		// and the overlay shows "S".
		assertEquals(names(list).indexOf("Sam"), list.getFirstVisiblePosition());
		assertEquals("S", ((TextView) phone.findViewById(R.id.show)).getText().toString());
	}

	@Test
	public void searchFindsNamesByTheirPartAndOpensThatContactsOwnNumber() {
		YatuPhoneActivity phone = open(YatuPhoneActivity.class, new Intent());
		PhoneYatuSearch search = open(PhoneYatuSearch.class, click(phone, R.id.personlist_srch));
		ListView results = search.findViewById(R.id.search_listvew);
		((EditText) search.findViewById(R.id.home_srch)).setText("o");
		Screens.settle();
		assertEquals(Arrays.asList("Bob", "Tom"), names(results));
		Intent details = clickRow(search, results, 1);
		assertEquals("Tom", details.getStringExtra("name"));
		assertEquals("13622220002", details.getStringExtra("phonenumber"));

		((EditText) search.findViewById(R.id.home_srch)).setText("赵");
		Screens.settle();
		assertEquals(0, results.getAdapter().getCount());
	}

	@Test
	public void contactDetailsShowTheContactAndCallOrMessageThatNumber() {
		Intent intent = new Intent().putExtra("name", "李娜").putExtra("phonenumber", "13833330003");
		PhoneConMessageActivity details = open(PhoneConMessageActivity.class, intent);
		assertEquals("李娜", ((TextView) details.findViewById(R.id.phone_name)).getText().toString());
		assertEquals("13833330003", ((TextView) details.findViewById(R.id.phone_number)).getText().toString());

		// Calling uses ACTION_CALL with a tel: URI. Messaging sets the mms-sms type and passes the
		// number as the "address" extra.
		Intent call = click(details, R.id.phone_img_phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13833330003", call.getDataString());
		Intent message = click(details, R.id.phone_img_message);
		assertEquals("vnd.android-dir/mms-sms", message.getType());
		assertEquals("13833330003", message.getStringExtra("address"));
	}

	@Test
	public void theContactsScreenAddsAFriendDialsCallsAndOpensTopUp() {
		YatuPhoneActivity phone = open(YatuPhoneActivity.class, new Intent());
		// page_img_button reveals the add-person panel, whose button starts ACTION_INSERT on the
		// contacts URI.
		click(phone, R.id.page_img_button);
		assertEquals(View.VISIBLE, phone.findViewById(R.id.phone_add_person).getVisibility());
		Intent add = click(phone, R.id.phone_jia_btn);
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());
		assertEquals(Intent.ACTION_DIAL, click(phone, R.id.keyboard_phone).getAction());
		// online_memerary starts the CALL_BUTTON action, and phone_fee_btn opens the top-up
		// screen.
		assertEquals("android.intent.action.CALL_BUTTON", click(phone, R.id.online_memerary).getAction());
		assertEquals(YatuPhoneHuafee.class.getName(), click(phone, R.id.phone_fee_btn).getComponent().getClassName());
	}

	@Test
	public void topUpOrdersAndPaysThePriceAndTheScreenStaysForTheResult() throws Exception {
		Screens.newMember();
		Billing.setPaidForTest(true);
		YatuPhoneHuafee topUp = open(YatuPhoneHuafee.class, new Intent());
		// A successful payment of "50.00" shows "支付成功" and leaves the screen open.
		click(topUp, R.id.phone_fee);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("50.00", Billing.getLastAmount());
		String first = Billing.getLastPaySn();
		assertFalse(topUp.isFinishing());

		Billing.setPaidForTest(false);
		click(topUp, R.id.phone_fee);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// A second tap pays under a new pay_sn, so each tap places its own order. The screen also
		// stays open when the payment is left unfinished.
		assertNotEquals(first, Billing.getLastPaySn());
		assertFalse(topUp.isFinishing());
	}

	@Test
	public void aTopUpTheServerRefusesIsNotPaidAndClosesTheScreen() throws Exception {
		String before = Billing.getLastPaySn();
		// a login the server does not know (a member it no longer has)
		LoginManager.setLoginMsg(new JSONObject().put("member_id", 999999).put("member_name", "13912345678"), "abc123", "mobile");
		YatuPhoneHuafee topUp = open(YatuPhoneHuafee.class, new Intent());
		click(topUp, R.id.phone_fee);
		// When the server refuses the order, the screen finishes and payment is never reached, so
		// the last pay_sn is unchanged.
		assertTrue(topUp.isFinishing());
		assertEquals(before, Billing.getLastPaySn());
	}
}
