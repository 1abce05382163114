/*
 * Builds the account page. It has a row of order-state buttons with count badges, a user header,
 * and a list of sub-page rows, all sharing one click handler. onActivityCreated lays out the order
 * row first, then fills the header, then builds the sub-page list. The header refresh runs again
 * on resume, on unhide and on each login-related broadcast. When a user is logged in, each refresh
 * fires one background request per order state, and each reply carries its slot index back so
 * onLogin can update the matching badge in viewList.
 */
package com.example.yatu.main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.util.Utils;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.BlockContentManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.People;
import com.example.yatu.order.OrderActivity;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.ui.OkCancelDialog;
import com.example.yatu.ui.OkCancelDialog.OnCancelClickedListener;
import com.example.yatu.ui.OkCancelDialog.OnOKClickedListener;
import com.example.yatu.webview.WebViewActivity;
import com.example.yatu.xinxi.MessageActivity;
import com.example.yatu.xinxi.OwnXinXiActivity;
import com.example.yatu.yijian.YiJianActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Obtained once in the constructor. LoadBlockTask calls loadNexts on it off the main thread
	 * and applies the result with addNexts on the main thread.
	 */
	private BlockContentManager blockContentManager;

	/**
	 * Each title becomes the tag of one sub-page row, and onClick matches tags against these
	 * constants. The order here therefore sets both the row order and the icon suffix, me_item_0
	 * to me_item_3.
	 */
	private String[] mTitles = { USER_INFO, CLEAR_CACHE, MESSAGE_SET, ABOUT_US };
	/**
	 * Order-state values sent by AsynLoginTask, indexed by order slot 0 to 4. Five entries are
	 * needed to match the five slots built in disposeOrderBlockLayouts and the five tasks started
	 * in getOderMun.
	 */
	private String[] types = { "state_new", "state_pay", "state_send", "done", "shouhou" };
	private List<View> viewList;
	private static final String USER_INFO = "个人资料";
	private static final String CLEAR_CACHE = "帐号与安全";
	private static final String MESSAGE_SET = "提意见";
	private static final String ABOUT_US = "关于雅兔";

	private OnOKClickedListener mLogoutListener = new OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			// Confirming only sends a broadcast. The fragment changes no state of its own here; it
			// redraws when one of the actions in onCreate's filter arrives at mReceiver.
			getActivity().sendBroadcast(new Intent("com.example.yatu.action.WillLogout"));
		}
	};
	private OnCancelClickedListener mLogoutCancelListener = new OnCancelClickedListener() {

		@Override
		public void onCancelClicked() {

		}
	};

	public MeFragment() {
		blockContentManager = BlockContentManager.getMeInstance();
	}

	/**
	 * Any of the four registered actions triggers the same full header refresh, which also
	 * re-requests the order counts when a user is logged in.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			disposeUserInfo();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.yatu.action.Login");
		filter.addAction("com.example.yatu.action.Logout");
		filter.addAction("com.example.yatu.action.ModifyUserInfo");
		filter.addAction("com.example.yatu.action.setpwd");
		// Paired with unregisterReceiver in onDestroy. Both calls go through getActivity(), so the
		// fragment must be attached when each of them runs.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_me, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPageTitle("我的");
		// viewList must exist and be filled before disposeUserInfo runs, because a logged-in
		// refresh starts order-count tasks whose replies index into it.
		viewList = new ArrayList<View>();

		disposeOrderBlockLayouts();

		disposeUserInfo();

		disposeSubBlockLayouts();

		findViewById(R.id.me_btn_login).setOnClickListener(this);
		findViewById(R.id.me_all_order_lay).setOnClickListener(this);
		findViewById(R.id.me_msg).setOnClickListener(this);
	}

	private void disposeOrderBlockLayouts() {
		LinearLayout orderLayout = (LinearLayout) findViewById(R.id.me_order_layout);
		viewList.clear();
		orderLayout.removeAllViews();

		// One LayoutParams object is shared by every added button. Equal weight splits the row
		// width evenly among the four buttons that are shown.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.topMargin = 10;
		params.leftMargin = 20;
		params.rightMargin = 20;
		for (int i = 0; i < 5; i++) {
			View view = View.inflate(getActivity(), R.layout.wsh_itm_me_order, null);
			// the fourth entry is built and counted but not shown
			if (i != 3) {
				orderLayout.addView(view, params);
			}
			Button btn = (Button) view.findViewById(R.id.me_order_btn);

			String iconName = "me_order_ic_" + i;
			// Resources are looked up by name, so drawables me_order_ic_0 to me_order_ic_4 and
			// strings me_order_text_0 to me_order_text_4 must all exist. A missing name gives id
			// 0, and the getDrawable or setText call then throws.
			int iconId = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
			Drawable topDrawable = getResources().getDrawable(iconId);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to 45 by
			// 45 pixels first; without bounds the icon is not drawn.
			topDrawable.setBounds(0, 0, 45, 45);
			btn.setCompoundDrawables(null, topDrawable, null, null);
			String textName = "me_order_text_" + i;
			int textId = getResources().getIdentifier(textName, "string", getActivity().getPackageName());
			btn.setText(textId);

			TextView text = (TextView) view.findViewById(R.id.me_order_mun);
			text.setText("1");
			ImageView img = (ImageView) view.findViewById(R.id.me_order_mun_bg);
			// The badge stays hidden until a count greater than zero arrives.
			text.setVisibility(View.INVISIBLE);
			img.setVisibility(View.INVISIBLE);
			// The slot index doubles as the orderType extra. For example, the third button opens
			// OrderActivity with orderType 2. Slot 0 and the all-orders entry both send 0.
			btn.setOnClickListener(new OnMoreClickedListener(i));
			// Added for every index including 3, so viewList positions stay equal to slot indexes
			// even though the row shows only four buttons.
			viewList.add(view);
		}

	}

	private void disposeSubBlockLayouts() {
		LinearLayout blockLayout = (LinearLayout) findViewById(R.id.me_block_layout);
		blockLayout.removeAllViews();
		// The layout is emptied first, so repeated calls from changeStyle or LoadBlockTask replace
		// the rows rather than append to them.
		for (int i = 0; i < mTitles.length; i++) {
			View view = View.inflate(getActivity(), R.layout.wsh_itm_me1, null);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = -1;
			params.weight = 1;
			// Every row except the first is shifted 5 pixels from its left neighbour.
			if (i != 0)
				params.leftMargin = 5;
			blockLayout.addView(view, params);
			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			String iconName = "me_item_" + i;
			int iconId = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
			imageView.setImageResource(iconId);

			view.setTag(mTitles[i]);
			view.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		// Views with fixed ids are handled by the switch; sub-page rows fall through to the tag
		// checks below. The login button returns early when logged out, so in that case it never
		// reaches the tag checks.
		switch (v.getId()) {
		case R.id.me_msg:
			Intent msgIntent = new Intent(getActivity(), MessageActivity.class);
			startActivity(msgIntent);
			break;
		case R.id.me_all_order_lay:
			Intent orderIntent = new Intent(getActivity(), OrderActivity.class);
			orderIntent.putExtra("orderType", 0);
			startActivity(orderIntent);
			break;
		case R.id.me_btn_login:
			if (LoginManager.isLogin()) {
				OkCancelDialog dlg = new OkCancelDialog(getActivity());
				dlg.setOnOKClickedListener(mLogoutListener);
				dlg.setOnCancelClickedListener(mLogoutCancelListener);
				dlg.setMessage("您确定要退出登录吗？");
				dlg.show();

			} else
				return;
			break;

		default:
			break;

		}
		// Runs after the switch for every view that did not return early. Rows built in
		// disposeSubBlockLayouts carry one of these titles as their tag.
		if (USER_INFO.equals(v.getTag())) {
			Intent intent = new Intent(getActivity(), OwnXinXiActivity.class);
			startActivity(intent);

		} else if (CLEAR_CACHE.equals(v.getTag())) {
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
		} else if (MESSAGE_SET.equals(v.getTag())) {
			Intent intent = new Intent(getActivity(), YiJianActivity.class);
			startActivity(intent);
		} else if (ABOUT_US.equals(v.getTag())) {
			String url = "act=apparticle&op=yatu&ar_id=51";
			// The query string is non-empty, so it is joined to the page address with a question
			// mark.
			String  strUrl = "http://www.shop.example/shop/index.php" + (Utils.isEmpty(url) ? "" : ("?" + url));
			
			WebViewActivity.startNewActivity(getActivity(),  strUrl, ABOUT_US, "");
		}
	}

	private void disposeUserInfo() {
		// Returns early once the fragment is detached, since the lookups below need the fragment's
		// view.
		if (isDetached())
			return;
		TextView nickname = (TextView) findViewById(R.id.me_nickname);
		ImageView avatar = (ImageView) findViewById(R.id.me_avatar);
		Button btnLogin = (Button) findViewById(R.id.me_btn_login);
		if (LoginManager.isLogin()) {
			People people = LoginManager.getUser();
			// The header text is the value of getmMoblie on the logged-in user.
			nickname.setText(people.getmMoblie());
			btnLogin.setText("退出当前账号");
			ImageCache.displayImage(people.getIconUrl(), avatar, R.drawable.bk_head);

		} else {

			nickname.setText("未登录");
			btnLogin.setText("点击登录");
			avatar.setImageResource(R.drawable.bk_head);
		}
		// nickname and avatar share the fragment's click handler, but their ids are not cases of
		// the switch in onClick.
		nickname.setOnClickListener(this);
		avatar.setOnClickListener(this);
		// Every refresh (resume, unhide, broadcast) while logged in starts five new requests, one
		// per order slot.
		if (LoginManager.isLogin())
			getOderMun();
	}

	@Override
	public void onResume() {
		super.onResume();
		disposeUserInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			disposeUserInfo();
		}
	}

	private class OnMoreClickedListener implements OnClickListener {

		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), OrderActivity.class);
			intent.putExtra("orderType", index);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registration done in onCreate.
		getActivity().unregisterReceiver(mReceiver);
	}

	private void getOderMun() {
		for (int i = 0; i < 5; i++) {
			// Each task gets one slot index, 0 to 4, as its only parameter. The tasks may finish
			// in any order, which is why the index travels inside the reply.
			new AsynLoginTask().execute(i);
		}
	}

	private class AsynLoginTask extends AsyncTask<Integer, Void, JSONObject> {
		/**
		 * Set in doInBackground on failure and read in onPostExecute as the toast text.
		 */
		private String msg = "";
		private int index = 0;

		public AsynLoginTask() {

		}

		@Override
		protected JSONObject doInBackground(Integer... params) {
			index = params[0];
			JSONObject jsonObject = null;
			String requestTag = "act=appmember_order&op=apporder2";
			try {
				JSONObject pojo = new JSONObject();
				pojo.put("key1", "member_id");
				pojo.put("key2", "state_type");
				// accumulate on a key that is not yet present just stores the value, so value1 and
				// value2 each hold a single value. For example, slot 1 sends state_pay as value2.
				pojo.accumulate("value1", LoginManager.getUser().getUid());
				pojo.accumulate("value2", types[index]);
				jsonObject = HttpProxy.excuteRequest(requestTag, pojo, false);
				// Puts the slot index into the reply so onLogin can tell which badge to update.
				jsonObject.put("index", index);
			} catch (Exception e) {
				// A MyException's text is shown as is. Any other failure shows the no-network
				// message, including a null reply that makes the put above throw.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
				jsonObject = null;
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			} else {
				onLogin(result);
			}
		}
	}

	private void onLogin(JSONObject json) {
		// loginShow is inherited. When it returns false, only the progress bar is hidden and no
		// badge changes.
		if (!loginShow(json)) {
			setProgressBarVisibility(View.INVISIBLE);
		} else {
			View v = viewList.get(json.optInt("index"));
			TextView t = (TextView) v.findViewById(R.id.me_order_mun);
			ImageView img = (ImageView) v.findViewById(R.id.me_order_mun_bg);
			JSONArray array = json.optJSONArray("order_list");
			// The badge shows the number of entries in order_list, so three orders show 3. A count
			// of zero hides both the number and its background.
			t.setText(String.valueOf(array.length()));
			if (array.length() <= 0) {
				t.setVisibility(View.INVISIBLE);
				img.setVisibility(View.INVISIBLE);
			} else {
				t.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);
			}
		}

	}

	private class LoadBlockTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Any exception counts as no new content, so onPostExecute leaves the list
				// untouched.
				return blockContentManager.loadNexts();
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// New blocks are merged on the main thread before the list is rebuilt.
				blockContentManager.addNexts();
				disposeSubBlockLayouts();
			}
		}
	}

	@Override
	public void changeStyle() {
		setFragment(this);
		// Rebuilds only when the stored style differs from the current global colour id. Repeated
		// calls without a theme change therefore do nothing after setFragment.
		if (this.getStyle() != Constants.COLORID) {
			this.setStyle(Constants.COLORID);
			disposeSubBlockLayouts();
			changeSkin();
		}
	}

	/**
	 * Applies the current theme to one sub-page row: the divider colour, the row and arrow
	 * drawables, and the title style.
	 */
	public void itmChangeSkin(View v) {
		setNewBackgroudColor(v.findViewById(R.id.itm_me_line1));
		setNewDrawable(v.findViewById(R.id.itm_me_layout));
		setNewStyles(v.findViewById(R.id.itm_title));
		setNewDrawable(v.findViewById(R.id.itm_me_arrow));

	}

	/**
	 * Re-themes the page background, the header container and the login button.
	 */
	public void changeSkin() {
		setBaseLayoutDrawable();

		setNewDrawable(findViewById(R.id.wo_layout));
		setNewStyles(findViewById(R.id.me_btn_login));
	}
}
