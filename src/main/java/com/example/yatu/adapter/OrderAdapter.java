/*
 * Binds a list of orders to an expandable list: each group is one order's header (store name,
 * state label, order number) and each child is one of its goods with price, quantity, order total
 * and freight. Clicks on the store name, goods image or name, and the cancel button all reach one
 * shared listener, which recovers list positions from view tags and opens a store or goods screen
 * or a cancel-confirm dialog. Confirming that dialog stores the order id in order_id and runs a
 * background cancel request; when the response passes loginShow, onDataChange drops the group
 * holding that id and refreshes. The refund button writes the same order_id field, so whichever
 * action set it last decides which group is pruned.
 */
package com.example.yatu.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.OrderModel;
import com.example.yatu.mode.OrderModel.OrderGoods;
import com.example.yatu.order.DelOrderOkCancelDialog;
import com.example.yatu.order.GoodContentActivity;
import com.example.yatu.order.OrderTuiActivity;
import com.example.yatu.store.StoreActivity;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the list passed to the constructor and removes groups from that same object, so the
 * caller's list shrinks along with the display.
 */
public class OrderAdapter extends BaseExpandableListAdapter {
	private BaseActivity mActivity;
	private ArrayList<OrderModel> list;
	/**
	 * Effects seen in getChildView: 0 hides the refund button, 1 hides cancel and pay, 3 hides the
	 * whole pay/cancel row, 4 hides the totals row.
	 */
	public int orderType;// 控制btn显示
	/**
	 * Id of the order chosen by the last cancel confirmation or refund click; onDataChange removes
	 * the group whose goods match it.
	 */
	private int order_id;
	/**
	 * Filled from the tapped group just before pay is called.
	 */
	private String pay_sn;

	public OrderAdapter(BaseActivity activity, ArrayList<OrderModel> list,
			int orderType) {
		this.mActivity = activity;
		this.list = list;
		this.orderType = orderType;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * Dispatches on the clicked view's id; the store name tag is the group position, and the goods
	 * image, goods name and cancel button tags are "group,child" strings set during binding.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.store_name:
				// The tag is the Integer set in getGroupView, turned into text and parsed back to
				// an index.
				String store_pos = String.valueOf(v.getTag());
				int groupPosition =  Integer.parseInt(store_pos);
				Intent store_intent = new Intent(mActivity,
						StoreActivity.class);
				store_intent.putExtra("store_id", list.get(groupPosition)
						.getStore_id());
				mActivity.startActivity(store_intent);
				break;

			case R.id.goods_img:

				String goods_p = String.valueOf(v.getTag());
				// Tags without a comma are ignored; "2,0" resolves to group 2, child 0.
				if (goods_p.contains(",")) {
					String[] pos = goods_p.split(",");
					int g_groupPosition = Integer.parseInt(pos[0]);
					int g_childPosition = Integer.parseInt(pos[1]);
					Intent good_intent = new Intent(mActivity,
							GoodContentActivity.class);
					good_intent.putExtra("goods_id", list.get(g_groupPosition)
							.getGoods_list().get(g_childPosition).getGoods_id());
					mActivity.startActivity(good_intent);
				}
				break;

			case R.id.goods_name:

				String goods_pos = String.valueOf(v.getTag());

				if (goods_pos.contains(",")) {
					String[] pos = goods_pos.split(",");
					int goodname_g_groupPosition = Integer.parseInt(pos[0]);
					int goodname_g_childPosition = Integer.parseInt(pos[1]);

					Intent gname_intent = new Intent(mActivity,
							GoodContentActivity.class);
					gname_intent.putExtra("goods_id",
							list.get(goodname_g_groupPosition).getGoods_list()
									.get(goodname_g_childPosition)
									.getGoods_id());
					mActivity.startActivity(gname_intent);
				}
				break;

			case R.id.order_clear_btn:

				String order_cancel_position = String.valueOf(v.getTag());

				if (order_cancel_position.contains(",")) {
					String[] pos = order_cancel_position.split(",");
					int order_cancel_groupPosition = Integer.parseInt(pos[0]);
					int order_cancel_childPosition = Integer.parseInt(pos[1]);

					// The order id is taken from the tapped goods entry rather than the group.
					int order_id_more = list.get(order_cancel_groupPosition)
							.getGoods_list().get(order_cancel_childPosition)
							.getOrder_id();

					DelOrderOkCancelDialog dialog = new DelOrderOkCancelDialog(
							mActivity, order_id_more);
					// A confirmation reaches mCancelOrderListener, which starts the cancel
					// request.
					dialog.setOnOKClickedListener(mCancelOrderListener);
					dialog.show();
				}

				break;

			default:
				break;
			}
		}
	};

	public OnClickListener getAdapterListener() {
		return listener;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).goods_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getGoods_list().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, and hasStableIds reports false, so they carry no meaning once a
		// group is removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Header rows are recycled; the holder kept in the view tag avoids repeated findViewById
		// lookups.
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = View.inflate(mActivity, R.layout.wsh_item_order_title,
					null);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.tvState = (TextView) convertView.findViewById(R.id.sell_state);
			holder.tvOrderSn = (TextView) convertView.findViewById(R.id.pay_sn);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String shopName = list.get(groupPosition).getStore_name();
		list.get(groupPosition).getStateStr();
		// This local shadows the pay_sn field and holds the order number, which is shown in the
		// pay_sn view.
		String pay_sn = list.get(groupPosition).getOrder_sn();
		holder.tvShopName.setText(shopName);
		holder.tvState.setText(list.get(groupPosition).stateStr);
		holder.tvOrderSn.setText(pay_sn);
		holder.tvShopName.setOnClickListener(listener);
		// Reset on every bind so a recycled header opens the store of the group it now shows.
		holder.tvShopName.setTag(groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Both branches inflate the same layout; they differ only in the totals row, which is
		// visible under an order's last goods (unless orderType is 4) and always hidden on the
		// others, so each order total appears once.
		if (isLastChild) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity,
						R.layout.wsh_itm_order_block, null);
				holder.goodsImg = (ImageView) convertView
						.findViewById(R.id.goods_img);
				holder.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.goodsPrice = (TextView) convertView
						.findViewById(R.id.shicjg_txt);
				holder.goodsNum = (TextView) convertView
						.findViewById(R.id.goodmun_txt);
				holder.totalPrice = (TextView) convertView
						.findViewById(R.id.order_money);
				holder.otherMessage = (TextView) convertView
						.findViewById(R.id.order_other_money);
				holder.sureButton = (Button) convertView
						.findViewById(R.id.order_pay_btn);
				holder.canCelButton = (Button) convertView
						.findViewById(R.id.order_clear_btn);
				holder.layout_ok_cancel = (LinearLayout) convertView
						.findViewById(R.id.layout_ok_cancel);
				holder.layout_total = (LinearLayout) convertView
						.findViewById(R.id.layout_total);
				holder.tuiButton = (Button) convertView
						.findViewById(R.id.order_tui_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrderGoods order = list.get(groupPosition)
					.getGoods_list().get(childPosition);
			String imgurl = order.getImage_url();
			String goods_name = order.getGoods_name();
			String goods_price = order.getGoods_price();
			String total_price = list.get(groupPosition).getOrder_amount();
			String feight = list.get(groupPosition).getShipping_fee();
			int num = order.goods_num;
			ImageCache.displayImage(imgurl, holder.goodsImg,
					R.drawable.img_error);
			holder.goodsName.setText(goods_name);
			holder.goodsPrice.setText("¥" + goods_price);
			holder.goodsNum.setText("数量: ×" + num);
			// A missing order amount is shown as "0.00".
			if (total_price == null) {
				total_price = "0.00";
			}
			holder.totalPrice.setText(total_price);
			holder.otherMessage.setText("(运费: " + feight + " 含运费险： 0.00)");
			holder.goodsImg.setOnClickListener(listener);
			holder.goodsName.setOnClickListener(listener);

			// Rows are recycled: the totals row, hidden on other children, is shown again here;
			// the buttons depend only on orderType, which stays fixed for the life of the adapter.
			if (orderType == 0) {
				holder.tuiButton.setVisibility(View.GONE);
			}
			if (orderType == 1) {
				holder.canCelButton.setVisibility(View.GONE);
				holder.sureButton.setVisibility(View.GONE);

			} else {
				// The listener splits this tag to find which goods entry, and so which order id,
				// the dialog should cancel.
				holder.canCelButton.setTag(new StringBuilder()
						.append(groupPosition).append(",").append(childPosition)
						.toString());
				holder.canCelButton.setOnClickListener(listener);
			}

			if (orderType == 3)
				holder.layout_ok_cancel.setVisibility(View.GONE);

			holder.layout_total.setVisibility(orderType == 4 ? View.GONE : View.VISIBLE);

			holder.goodsImg.setTag(new StringBuilder().append(groupPosition)
					.append(",").append(childPosition).toString());
			holder.goodsName.setTag(new StringBuilder().append(groupPosition)
					.append(",").append(childPosition).toString());

			// A new listener is attached on each bind, capturing this row's final groupPosition,
			// and passes the group's pay_sn and order_amount to the activity's pay.
			holder.sureButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pay_sn = list.get(groupPosition).getPay_sn();
					mActivity.pay(pay_sn,
							list.get(groupPosition).order_amount);
				}
			});
			holder.tuiButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, OrderTuiActivity.class);
					OrderGoods goods = list.get(groupPosition).getGoods_list()
							.get(childPosition);
					// Set before launching so a later onDataChange targets this order.
					order_id = goods.getOrder_id();
					intent.putExtra("order_id", goods.getOrder_id());
					// Request code 1001; right after launching, the static
					// OrderTuiActivity.suremessage is read, and when it equals "ok" the group
					// holding this order is removed.
					mActivity.startActivityForResult(intent, 1001);
					// 接收OrderTuiActivity中的显示信息
					if (OrderTuiActivity.suremessage.equals("ok")) {
						onDataChange();
					}
				}
			});

		} else {
			// Same binding as the last-child branch, except that the totals row is hidden at the
			// end.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity,
						R.layout.wsh_itm_order_block, null);
				holder.goodsImg = (ImageView) convertView
						.findViewById(R.id.goods_img);
				holder.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.goodsPrice = (TextView) convertView
						.findViewById(R.id.shicjg_txt);
				holder.goodsNum = (TextView) convertView
						.findViewById(R.id.goodmun_txt);
				holder.totalPrice = (TextView) convertView
						.findViewById(R.id.order_money);
				holder.otherMessage = (TextView) convertView
						.findViewById(R.id.order_other_money);
				holder.sureButton = (Button) convertView
						.findViewById(R.id.order_pay_btn);
				holder.canCelButton = (Button) convertView
						.findViewById(R.id.order_clear_btn);
				holder.layout_ok_cancel = (LinearLayout) convertView
						.findViewById(R.id.layout_ok_cancel);
				holder.layout_total = (LinearLayout) convertView
						.findViewById(R.id.layout_total);
				holder.tuiButton = (Button) convertView
						.findViewById(R.id.order_tui_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderGoods order = list.get(groupPosition)
					.getGoods_list().get(childPosition);
			String imgurl = order.getImage_url();
			String goods_name = order.getGoods_name();
			String goods_price = order.getGoods_price();
			String total_price = list.get(groupPosition).getOrder_amount();
			String feight = list.get(groupPosition).getShipping_fee();
			int num = order.goods_num;
			ImageCache.displayImage(imgurl, holder.goodsImg,
					R.drawable.img_error);
			holder.goodsName.setText(goods_name);
			holder.goodsPrice.setText("¥" + goods_price);
			holder.goodsNum.setText("数量: ×" + num);
			if (total_price == null) {
				total_price = "0.00";
			}
			holder.totalPrice.setText(total_price);
			holder.otherMessage.setText("(运费: " + feight + " 含运费险： 0.00)");

			holder.goodsImg.setOnClickListener(listener);
			holder.goodsName.setOnClickListener(listener);

			if (orderType == 0) {
				holder.tuiButton.setVisibility(View.GONE);
			}
			if (orderType == 1) {
				holder.canCelButton.setVisibility(View.GONE);
				holder.sureButton.setVisibility(View.GONE);

			} else {
				holder.canCelButton.setTag(new StringBuilder()
						.append(groupPosition).append(",").append(childPosition)
						.toString());
				holder.canCelButton.setOnClickListener(listener);

			}
			if (orderType == 3)
				holder.layout_ok_cancel.setVisibility(View.GONE);
			if (orderType == 4)
				holder.layout_total.setVisibility(View.GONE);

			// Runs after the orderType check above, so the totals row is hidden on non-last
			// children whatever orderType is.
			holder.layout_total.setVisibility(View.GONE);

			holder.goodsImg.setTag(new StringBuilder().append(groupPosition)
					.append(",").append(childPosition).toString());
			holder.goodsName.setTag(new StringBuilder().append(groupPosition)
					.append(",").append(childPosition).toString());

			holder.sureButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pay_sn = list.get(groupPosition).getPay_sn();
					mActivity.pay(pay_sn,
							list.get(groupPosition).order_amount);
				}
			});
			holder.tuiButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, OrderTuiActivity.class);
					OrderGoods goods = list.get(groupPosition).getGoods_list()
							.get(childPosition);
					order_id = goods.getOrder_id();
					intent.putExtra("order_id", goods.getOrder_id());
					mActivity.startActivityForResult(intent, 1001);
					// 接收OrderTuiActivity中的显示信息
					if (OrderTuiActivity.suremessage.equals("ok")) {
						onDataChange();
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class HeaderViewHolder {
		TextView tvShopName;
		TextView tvState;
		TextView orderState;
		TextView tvOrderSn;
	}

	/**
	 * One holder per child row, filled once when the row is inflated and reused when it is
	 * recycled.
	 */
	class ViewHolder {
		ImageView goodsImg;
		TextView goodsName, goodsPrice, goodsNum, otherMessage, totalPrice;
		Button sureButton, canCelButton, tuiButton;
		LinearLayout layoutshow, layout_ok_cancel, layout_total;
	}

	/**
	 * VISIBLE when flag is true, GONE otherwise; a null Boolean throws when unboxed.
	 */
	private void setBtnShow(Boolean flag, Button btn) {
		if (flag)
			btn.setVisibility(View.VISIBLE);
		else
			btn.setVisibility(View.GONE);
	}

	/**
	 * Scans every goods entry of every group for order_id; with groups A (order 7) and B (order 9)
	 * and order_id 9, B is removed.
	 */
	private void onDataChange() {
		for (int i = 0; i < list.size(); i++)
			for (int j = 0; j < list.get(i).getGoods_list().size(); j++) {
				int id = list.get(i).getGoods_list().get(j).getOrder_id();
				if (id == order_id) {
					list.remove(i);
					// the group is gone; stop scanning its goods
					break;
				}

			}
		// Makes the list rebind its rows against the shortened list.
		notifyDataSetChanged();
	}

	// 取消订单
	private class AsynLoginTask extends GCAsyncTask<String, Void, JSONObject> {
		/**
		 * Text shown on failure, set in doInBackground and read in onPostExecute.
		 */
		private String msg = "";

		public AsynLoginTask() {
			super(mActivity, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			String requestTag = "act=appmember_order&op=change_state";
			try {
				// The request pairs keyN with valueN: key1 names member_id and value1 carries its
				// value, and so on for all four pairs.
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "order_id");
				myJSON.put("key3", "state_type");
				myJSON.put("key4", "state_info");
				// On a fresh object, accumulate stores the value just as put would.
				myJSON.accumulate("value1", LoginManager.getUser().getUid()); // member_id
				myJSON.accumulate("value2", params[0]); // order_id
				myJSON.accumulate("value3", "order_cancel");
				myJSON.accumulate("value4", params[1]); // state_info
				result = HttpProxy.excuteRequest(requestTag, myJSON, false);

			} catch (Exception e) {
				// A MyException's own text is shown; any other failure gets the no-network
				// message.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			// Stays null when the request throws, which onPostExecute treats as failure.
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result means the request threw, and msg holds the text to show. The list is
			// only pruned when the server accepted the cancel.
			if (result == null) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
						.show();
			} else if (mActivity.loginShow(result)) {
				onDataChange();// 更新数据
			}
		}

	}

	/**
	 * Receives the reason and order id from the confirm dialog.
	 */
	private DelOrderOkCancelDialog.DelOrderOnOKClickedListener mCancelOrderListener = new DelOrderOkCancelDialog.DelOrderOnOKClickedListener() {
		@Override
		public void onOKClicked(String reason, int orderid) {
			// Stored before the task runs because onDataChange, called from onPostExecute, matches
			// groups against this field.
			order_id = orderid;
			new AsynLoginTask().execute(String.valueOf(orderid), reason);
		}
	};

}
