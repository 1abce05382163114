/*
 * Robolectric tests for the member profile, address book, profile-edit and message screens, driven
 * through the open and click helpers from GoodsTest. Each test begins after Screens.newMember runs
 * in setUp, and Screens.settle is called after any action whose outcome is checked. An address
 * form's result is handed back to the list with receiveResult, because Robolectric does not return
 * a finished activity's result by itself. Assertions check both what the screens show and what
 * Members and LoginManager hold afterwards.
 */
package com.example.yatu.xinxi;

import static com.example.yatu.order.GoodsTest.click;
import static com.example.yatu.order.GoodsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XinXiTest {

	@Before
	public void setUp() throws Exception {
		Screens.newMember();
	}

	/**
	 * Reads the text of the TextView with this id under root; a view of another type fails the
	 * cast, and a missing id gives a NullPointerException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * getChildAt counts only the rows currently laid out, so i must be a row that is on screen;
	 * otherwise this returns null.
	 */
	private static View row(Activity list, int i) {
		return ((ListView) list.findViewById(R.id.address_list)).getChildAt(i);
	}

	/** Saves the form that the list started (the region first picked when pick) back to the list. */
	private static void save(AddressListActivity list, AddressConentActivity form, IntentForResult start, String street, boolean pick) {
		// With pick, the region dialog is opened and confirmed without changing its selection;
		// later assertions expect that confirmed region to prefix the saved street.
		if (pick) {
			click(form, R.id.city_ll);
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		}
		type(form, R.id.address_txt, street);
		click(form, R.id.page_skip_button);
		// Saving must finish the form. If validation keeps it open, the test stops here rather
		// than delivering a result the form never set.
		assertTrue(form.isFinishing());
		// Delivers the form's result code and intent to the list as the answer to the request in
		// start, which is what the list's onActivityResult sees.
		shadowOf(list).receiveResult(start.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		Screens.settle();
	}

	private static AddressConentActivity form(AddressListActivity list, IntentForResult start, String name, String phone) {
		// Built from the very intent the list started, so the form gets the extras the list chose,
		// whether for adding or editing.
		AddressConentActivity form = Robolectric.buildActivity(AddressConentActivity.class, start.intent).setup().get();
		type(form, R.id.name_txt, name);
		type(form, R.id.moblie_txt, phone);
		return form;
	}

	@Test
	public void addressesAreAddedMadeDefaultEditedDeletedAndTheDefaultGoesBack() {
		AddressListActivity list = open(AddressListActivity.class);
		String[][] people = { { "张三", "13900000001", "长安街1号" }, { "李四", "13900000002", "南京路2号" } };
		for (String[] who : people) {
			click(list, R.id.add_address_btn);
			IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
			// The name is left empty so that the first save is refused with the name-required
			// toast; the name is filled in only after that check.
			AddressConentActivity form = form(list, start, "", who[1]);
			click(form, R.id.page_skip_button);
			assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
			type(form, R.id.name_txt, who[0]);
			save(list, form, start, who[2], true);
		}
		// The first address added shows region and street joined, and it becomes the default; the
		// second row offers the set-default label instead.
		assertEquals("北京市北京市东城区长安街1号", text(row(list, 0), R.id.address_txt));
		assertEquals("默认地址", text(row(list, 0), R.id.check_btn));
		assertEquals("设为默认", text(row(list, 1), R.id.check_btn));

		// Making row 1 the default takes the default label off row 0, so only one address carries
		// it at a time.
		row(list, 1).findViewById(R.id.check_btn).performClick();
		Screens.settle();
		assertEquals("设为默认", text(row(list, 0), R.id.check_btn));
		assertEquals("默认地址", text(row(list, 1), R.id.check_btn));

		row(list, 0).findViewById(R.id.edt_txt).performClick();
		IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		// The edit form is built from the edit intent and must arrive pre-filled with the stored
		// name.
		AddressConentActivity form = Robolectric.buildActivity(AddressConentActivity.class, edit.intent).setup().get();
		assertEquals("张三", text(form.getWindow().getDecorView(), R.id.name_txt));
		// pick is false, so the region is kept from the stored address and only the street
		// changes.
		save(list, form, edit, "长安街10号", false);
		assertEquals("北京市北京市东城区长安街10号", text(row(list, 0), R.id.address_txt));

		// Row 0 is no longer the default, so deleting it leaves the one default address.
		row(list, 0).findViewById(R.id.del_txt).performClick();
		Screens.settle();
		assertEquals(1, list.<ListView>findViewById(R.id.address_list).getCount());
		// Going back returns result code 101 with the remaining default address. Its address extra
		// holds only the region, without the street.
		click(list, R.id.page_back_button_img);
		Intent back = shadowOf(list).getResultIntent();
		assertEquals(101, shadowOf(list).getResultCode());
		assertEquals("李四 13900000002 北京市北京市东城区", back.getStringExtra("name") + " " + back.getStringExtra("phone") + " " + back.getStringExtra("address"));

		// A fresh list reloads from the server, so the deletion and the default choice must have
		// been stored there, not only on screen.
		AddressListActivity again = open(AddressListActivity.class);
		assertEquals(1, again.<ListView>findViewById(R.id.address_list).getCount());
		assertEquals("默认地址", text(row(again, 0), R.id.check_btn));
	}

	@Test
	public void rowsTappedBeforeEarlierRepliesActOnTheirOwnAddressAndAFailedListShowsNone() throws Exception {
		for (String name : new String[] { "张三", "李四", "王五" }) {
			// Seeds three addresses directly through HttpProxy.excuteRequest, using keyN and
			// valueN pairs for member id, name, region, street and phone.
			HttpProxy.excuteRequest("act=appmember_order&op=appaddress", new JSONObject().put("key1", "member_id").put("key2", "true_name")
					.put("key3", "area_info").put("key4", "address").put("key5", "mob_phone").put("value1", LoginManager.getUser().getUid())
					.put("value2", name).put("value3", "北京市").put("value4", "长安街1号").put("value5", "13900000001"), false);
		}
		AddressListActivity list = open(AddressListActivity.class);
		// All three taps happen before any reply is settled. Each one must still act on its own
		// row's address: the first and third are deleted and the second is made default.
		row(list, 0).findViewById(R.id.del_txt).performClick();
		row(list, 1).findViewById(R.id.check_btn).performClick();
		row(list, 2).findViewById(R.id.del_txt).performClick();
		Screens.settle();
		assertEquals(1, list.<ListView>findViewById(R.id.address_list).getCount());
		assertEquals("李四 默认地址", text(row(list, 0), R.id.name_txt) + " " + text(row(list, 0), R.id.check_btn));

		// Opens the list while Screens.rerouted answers the named API with a failed status. A
		// refused reply must leave the list with no rows.
		AddressListActivity refused = Screens.rerouted(api -> r -> StandInServer.status(false, "服务暂停"),
				() -> open(AddressListActivity.class), "appmember_order/appmember");
		assertEquals(0, refused.<ListView>findViewById(R.id.address_list).getCount());
	}

	@Test
	public void theProfileChangesTheSexOnTheServerAndOpensTheAddresses() throws Exception {
		OwnXinXiActivity profile = open(OwnXinXiActivity.class);
		click(profile, R.id.xinxi_sex_lay);
		// The second radio button in the sex dialog is stored on the server as sex 2 and shown as
		// the female label.
		ShadowDialog.getLatestDialog().findViewById(R.id.del_order_rbtn_2).performClick();
		Screens.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", text(profile.getWindow().getDecorView(), R.id.xinxi_sex));
		assertEquals(2, Members.byId(LoginManager.getUser().getUid()).getInt("sex"));
		click(profile, R.id.xinxi_ads_lay);
		assertEquals(AddressListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theProfileShowsTheNameAndSexAndChangingOneKeepsTheOther() throws Exception {
		// Writes a name and sex into the member's server record, then logs in again so the profile
		// loads them. The same object is read again after the edit.
		JSONObject member = Members.byId(LoginManager.getUser().getUid()).put("member_truename", "张三").put("sex", 2);
		LoginManager.login(member.getString("member_name"), "abc123");
		OwnXinXiActivity profile = open(OwnXinXiActivity.class);
		assertEquals("张三 女", text(profile.getWindow().getDecorView(), R.id.xinxi_name) + " " + text(profile.getWindow().getDecorView(), R.id.xinxi_sex));
		click(profile, R.id.xinxi_name_lay);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tv_edt)).setText("小兔");
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		// Changing only the name must send the sex as well, so sex stays 2 instead of being reset.
		assertEquals("小兔 2", member.getString("member_truename") + " " + member.getInt("sex"));
	}

	@Test
	public void theNameAndAddressFormsSendTheirFieldsOrSayWhatIsMissing() throws Exception {
		OwnChangeXinXiActivity form = open(OwnChangeXinXiActivity.class);
		type(form, R.id.xinxi_ads, "北京市海淀区");
		// With the name empty, the form shows the name toast and stays open even though an address
		// was typed.
		click(form, R.id.bind_btn_ok);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		type(form, R.id.xinxi_name, "王五");
		click(form, R.id.bind_btn_ok);
		assertTrue(form.isFinishing());
		assertEquals("王五", LoginManager.getUser().getName());
		// A successful save updates both the logged-in user's name and the member_address held on
		// the server.
		assertEquals("北京市海淀区", Members.byId(LoginManager.getUser().getUid()).getString("member_address"));

		// MessageSetActivity edits the name alone and confirms with the success toast before
		// finishing.
		MessageSetActivity set = open(MessageSetActivity.class);
		type(set, R.id.xinxi_name, "赵六");
		click(set, R.id.bind_btn_ok);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		assertEquals("赵六", LoginManager.getUser().getName());
	}

	@Test
	public void theMessagesListShowsTheMessage() {
		// The server offers one message, and its title and subtitle fill the single row.
		ListView messages = open(MessageActivity.class).findViewById(R.id.feedback_list);
		assertEquals(1, messages.getCount());
		assertEquals("雅兔消息", text(messages.getChildAt(0), R.id.itm_title));
		assertEquals("雅兔有新活动了", text(messages.getChildAt(0), R.id.itm_subtitle));
	}
}
