/*
 * Collects the vehicle details for one of three vehicle groups, checks the plate and engine number
 * with an external plate-verification service, and then saves the details to the app's server.
 * Checking a group shows its input panel and submit button, and binds that button to a handler
 * that reads the group's five inputs into the shared member_* fields. When all five are filled,
 * AsyCheckTask runs the check. Only a reply with status 1 starts AsynTypeTask, which sends the
 * fields as numbered key/value pairs. Tapping either type label opens a full-screen picker that
 * sets member_type.
 */
package com.example.yatu.quickcar;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpOutSideproy;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * One instance listens to the group radio buttons and to both type labels.
 */
public class Cz_Wanshan extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private ImageButton img1;
	private ImageButton img2;
	private RadioGroup rd;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout choose_layout;

	/**
	 * Holds the most recently opened picker dialog, which its own check listener dismisses after a
	 * choice.
	 */
	private Dialog builder;
	private String member_engine; // 发动机号
	private String member_driving; // 驾驶证号
	private String member_operational; // 营运证
	private String member_haoma; // 充值帐号
	private String member_id; // 用户id
	private String member_type; // 车辆类型
	private String member_carmsg; // 车身颜色
	private String member_carno; // 车牌照
	private String member_carcode; // 车牌型号
	private String member_cartype;
	private String member_ton;
	/**
	 * Set to "1", "2" or "3" on each group switch and sent as lstype in the plate check; the
	 * submit handlers are only bound in that switch, so it is always set before a check runs.
	 */
	private String cart_id; // 车辆类型id
	/**
	 * Inputs of the radio1 group (cart_id "2"), read in order as licence, engine number, plate,
	 * body colour and top-up account.
	 */
	private EditText cy_xs;
	private EditText cy_fd;
	private EditText cy_cp;
	private EditText cy_yanse;
	private EditText cy_zfb;

	/**
	 * Inputs of the radio0 group (cart_id "1"), read in order as operating permit, engine number,
	 * plate, colour and account.
	 */
	private EditText xs_yy;
	private EditText xs_fd;
	private EditText xs_cp;
	private EditText xs_yanse;
	private EditText xs_zfb;
	/**
	 * The same five inputs for the radio2 group (cart_id "3").
	 */
	private EditText hc_yy;
	private EditText hc_fd;
	private EditText hc_cp;
	private EditText hc_yanse;
	private EditText hc_zfb;
	/**
	 * Type labels: tapping one opens its picker, and the picked name is written back into it.
	 */
	private TextView xs_cx;
	private TextView hc_cx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Panel and button visibility is left as this layout defines it until a group is first
		// checked.
		setContentView(R.layout.b_wanshan);
		setPageBackButtonEvent(null);
		img1 = (ImageButton) $(R.id.btn1);
		rd = (RadioGroup) $(R.id.radioGroup1);
		img2 = (ImageButton) $(R.id.btn2);
		layout1 = (LinearLayout) $(R.id.la1);
		layout2 = (LinearLayout) $(R.id.la2);
		layout3 = (LinearLayout) $(R.id.la3);

		xs_cx = (TextView) $(R.id.tx5);
		hc_cx = (TextView) $(R.id.txt5);
		/* 车源输入框 */
		cy_xs = (EditText) $(R.id.edt1);
		cy_fd = (EditText) $(R.id.edt2);
		cy_cp = (EditText) $(R.id.edt3);
		cy_yanse = (EditText) $(R.id.edt4);
		cy_zfb = (EditText) $(R.id.edt5);
		/* 小货输入框 */
		xs_yy = (EditText) $(R.id.edx1);
		xs_fd = (EditText) $(R.id.edx2);
		xs_cp = (EditText) $(R.id.edx3);
		xs_yanse = (EditText) $(R.id.edx4);
		xs_zfb = (EditText) $(R.id.edx6);
		/* 货车输入框 */
		hc_yy = (EditText) $(R.id.edxt1);
		hc_fd = (EditText) $(R.id.edxt2);
		hc_cp = (EditText) $(R.id.edxt3);
		hc_yanse = (EditText) $(R.id.edxt4);
		hc_zfb = (EditText) $(R.id.edxt6);

		// Both labels go to onClick below, which tells them apart by view id.
		xs_cx.setOnClickListener(this);
		hc_cx.setOnClickListener(this);
		// No submit listener is bound by this class until the user checks a group.
		rd.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		RadioButton contentID = (RadioButton) findViewById(checkedId);
		// Another group's permit, licence and picked type are dropped, so a save sends only this
		// group's values.
		member_operational = member_driving = member_type = null;
		// Both type labels are emptied along with member_type, so a shown type always matches the
		// value that would be sent.
		xs_cx.setText("");
		hc_cx.setText("");
		switch (checkedId) {
		case R.id.radio0:
			cart_id = "1";
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.VISIBLE);
			img1.setVisibility(View.INVISIBLE);
			/**
			 * 小面
			 * */
			img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// member_driving stays null from the group switch, so this group saves no
					// licence.
					member_operational = xs_yy.getText().toString();
					member_engine = xs_fd.getText().toString();
					member_carno = xs_cp.getText().toString();
					member_carmsg = xs_yanse.getText().toString();
					member_haoma = xs_zfb.getText().toString();
					// All five values must be non-empty; toString on the Editable text never gives
					// null, so comparing with "" is enough.
					if (member_operational.equals("")
							|| member_engine.equals("")
							|| member_carno.equals("")
							|| member_carmsg.equals("")
							|| member_haoma.equals("")) {
						Toast.makeText(Cz_Wanshan.this, "请将信息补充完整", 2000)
								.show();
					} else {
						// Starts the plate check; the save follows only if the check replies with
						// status 1.
						new AsyCheckTask().execute();
					}
				}
			});

			break;
		case R.id.radio1:
			// Group "2" shows la1 with btn1; img2 is hidden but keeps whatever listener it had.
			cart_id = "2";
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.INVISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.INVISIBLE);

			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This group reads a driving licence number instead of an operating permit.
					member_driving = cy_xs.getText().toString();
					member_engine = cy_fd.getText().toString();
					member_carno = cy_cp.getText().toString();
					member_carmsg = cy_yanse.getText().toString();
					member_haoma = cy_zfb.getText().toString();
					if (member_driving.equals("") || member_engine.equals("")
							|| member_carno.equals("")
							|| member_carmsg.equals("")
							|| member_haoma.equals("")) {
						Toast.makeText(Cz_Wanshan.this, "请将信息补充完整", 2000)
								.show();
					} else {
						new AsyCheckTask().execute();
					}

				}
			});

			break;
		case R.id.radio2:
			// Group "3" reuses btn2 but reads the hc_ inputs, and its type comes from the truck
			// picker (member_type 9 to 11).
			cart_id = "3";
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img1.setVisibility(View.INVISIBLE);

			/**
			 * 大货
			 * */
			img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					member_operational = hc_yy.getText().toString();
					member_engine = hc_fd.getText().toString();
					member_carno = hc_cp.getText().toString();
					member_carmsg = hc_yanse.getText().toString();
					member_haoma = hc_zfb.getText().toString();
					if (member_operational.equals("")
							|| member_engine.equals("")
							|| member_carno.equals("")
							|| member_carmsg.equals("")
							|| member_haoma.equals("")) {
						Toast.makeText(Cz_Wanshan.this, "请将信息补充完整", 2000)
								.show();
					} else {
						new AsyCheckTask().execute();
					}

				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Opens a full-screen picker for the truck group (radio2). The choice sets member_type to "9",
	 * "10" or "11" and shows its name in hc_cx. If nothing is picked, member_type stays null, or
	 * keeps the value picked before in this group (a group switch clears it).
	 */
	private void showSingleChoiceButton() {
		builder = new Dialog(this, R.style.theme_dialog);
		builder.setContentView(R.layout.b_ws_huoche);
		WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		builder.getWindow().setAttributes(lp);
		RadioGroup main_group_bottom = (RadioGroup) builder
				.findViewById(R.id.main_group_bottom);
		main_group_bottom
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each radio id to a type code and label; an unknown id changes
						// nothing but still closes the dialog below.
						switch (checkedId) {
						case R.id.del_order_rbtn_1:
							member_type = "9";
							hc_cx.setText("货的");
							break;
						case R.id.del_order_rbtn_2:
							member_type = "10";
							hc_cx.setText("2.5吨板车");
							break;
						case R.id.del_order_rbtn_3:
							member_type = "11";
							hc_cx.setText("3.5吨板车");
							break;
						default:
							break;
						}
						builder.dismiss();
					}

				});
		builder.show();
	}

	/**
	 * Same picker as above, but for xs_cx, with member_type "5" to "8". Both pickers write
	 * member_type, and a group switch clears it.
	 */
	private void showSingleChoiceButton1() {
		builder = new Dialog(this, R.style.theme_dialog);
		builder.setContentView(R.layout.b_ws_select);
		WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		builder.getWindow().setAttributes(lp);
		RadioGroup main_group_bottom = (RadioGroup) builder
				.findViewById(R.id.main_group_bottom);
		main_group_bottom
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Codes 5 to 8 here never overlap the truck picker's 9 to 11, so the sent
						// member_type alone tells which picker set it.
						switch (checkedId) {
						case R.id.del_order_rbtn_1:
							member_type = "5";
							xs_cx.setText("小面包车");
							break;
						case R.id.del_order_rbtn_2:
							member_type = "6";
							xs_cx.setText("中面包车");
							break;
						case R.id.del_order_rbtn_3:
							member_type = "7";
							xs_cx.setText("小货车");
							break;
						case R.id.del_order_rbtn_4:
							member_type = "8";
							xs_cx.setText("中货车");
							break;
						default:
							break;
						}
						builder.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// tx5 is xs_cx and txt5 is hc_cx, as bound in onCreate; other ids are ignored.
		switch (v.getId()) {
		case R.id.tx5:
			showSingleChoiceButton1();
			break;
		case R.id.txt5:
			showSingleChoiceButton();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends carno as a UTF-8 request body to the given URL and returns the reply body decoded as
	 * UTF-8. It waits up to 10 s to connect and 80 s for each read.
	 */
	public static String getData(String ServletName, String carno)
			throws UnsupportedEncodingException, IOException {
		String encode = "UTF-8";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		URL url = new URL(ServletName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoOutput(true);
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(80 * 1000);
		conn.setRequestProperty("ContentType",
				"application/x-www-form-urlencoded");
		conn.setDoInput(true);
		conn.connect();
		OutputStream outstr = conn.getOutputStream();
		byte[] data = carno.getBytes(encode);
		outstr.write(data);
		// Only a 200 reply is read; any other status returns an empty string, since baos stays
		// empty.
		if (conn.getResponseCode() == 200) {
			InputStream inputs = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the reply in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = inputs.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, len);
			}
			inputs.close();
		}
		conn.disconnect();
		return baos.toString("UTF-8");
	}

	private void onLogin(JSONObject jsonObj) {
		if (!loginShow(jsonObj)) {
			setProgressBarVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Generic lookup typed by the assignment; the unchecked cast means a wrong view type fails
	 * with ClassCastException where the result is assigned.
	 */
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	/**
	 * Checks the plate and engine number with the external service on a background thread, then
	 * chains to AsynTypeTask when the check passes.
	 */
	private class AsyCheckTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		/**
		 * Error text for onPostExecute; stays empty unless the general catch below sets it.
		 */
		private String msg = "";

		public AsyCheckTask() {
			super(Cz_Wanshan.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;

			try {
				// Takes the first two plate characters as the prefix. A plate under two characters
				// makes substring throw, and the general catch turns that into the no-network
				// message.
				String lsnum = URLDecoder.decode(member_carno.substring(0, 2),
						"utf-8");

				// The prefix, plate, cart_id and engine number are appended to the query as they
				// are.
				result = HttpOutSideproy
						.excuteRequest(
								"http://api.jisuapi.com/licenseplate/verify?appkey=YOUR_APP_KEY&carorg=all&"
										+ "lsprefix="
										+ lsnum
										+ "&"
										+ "lsnum="
										+ member_carno
										+ "&lstype="
										+ cart_id
										+ "&engineno="
										+ member_engine, null, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// MyException text is shown as is; any other failure, such as an IO error, is
				// reported as no network.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) { // ui线程执行

			super.onPostExecute(jsonObj);
			// A null result means the request failed, and msg holds the reason set in
			// doInBackground.
			if (jsonObj == null) {
				Toast.makeText(Cz_Wanshan.this, msg, Toast.LENGTH_SHORT).show();
			} else {

				// The third entry of "result" is the check's message; a reply without "result"
				// carries it in "msg".
				String resultmsg = jsonObj.optJSONArray("result") != null ? jsonObj.optJSONArray("result").optString(2) : jsonObj.optString("msg");

				// optInt gives 0 for a missing or non-numeric status, so such a reply is handled
				// as a failed check and its message is shown.
				if (jsonObj.optInt("status") == 0) {

					Toast.makeText(Cz_Wanshan.this, resultmsg, 2000).show();

				} else if (jsonObj.optInt("status") == 1) {
					// Only status 1 moves on to saving; any status other than 0 or 1 shows
					// nothing.
					new AsynTypeTask().execute();
				}

			}

		}
	}

	/**
	 * Saves the member_* fields to the app server, then reports the outcome in a toast.
	 */
	private class AsynTypeTask extends
			GCAsyncTask<JSONObject, Void, JSONObject> {
		private String msg = "";

		public AsynTypeTask() {
			super(Cz_Wanshan.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			// Request selector passed to HttpProxy; the field data goes in the JSON body.
			String act = "act=appexpress&op=xiugai";
			try {
				// keyN names a field and valueN carries its value, for N from 1 to 9, so both
				// lists must stay in the same order.
				JSONObject json = new JSONObject();
				json.put("key1", "member_id");
				json.put("key2", "member_type");
				json.put("key3", "member_carmsg");
				json.put("key4", "member_engine");
				json.put("key5", "member_carno");
				json.put("key6", "member_carcode");
				json.put("key7", "member_driving");
				json.put("key8", "member_operational");
				json.put("key9", "member_haoma");

				// value1 comes from the logged-in user, not from member_id.
				json.accumulate("value1", LoginManager.getUser().getUid());
				// member_type is whatever a picker set after the latest group switch, or null if
				// none was picked.
				json.accumulate("value2", member_type);
				json.accumulate("value3", member_carmsg);
				json.accumulate("value4", member_engine);
				json.accumulate("value5", member_carno);
				json.accumulate("value6", member_carcode);
				json.accumulate("value7", member_driving);
				json.accumulate("value8", member_operational);
				json.accumulate("value9", member_haoma);
				result = HttpProxy.excuteRequest(act, json, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) { // ui线程执行

			super.onPostExecute(jsonObj);
			System.out.println(jsonObj);
			if (jsonObj == null) {
				Toast.makeText(Cz_Wanshan.this, msg, Toast.LENGTH_SHORT).show();
			} else {

				// The server reports its outcome in msg: "502" shows success, "501" shows failure,
				// and any other value shows nothing.
				if (jsonObj.optString("msg").equals("502")) {
					Toast.makeText(Cz_Wanshan.this, "提交成功",
							Toast.LENGTH_SHORT).show();
				} else if (jsonObj.optString("msg").equals("501")) {
					Toast.makeText(Cz_Wanshan.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	}
}
