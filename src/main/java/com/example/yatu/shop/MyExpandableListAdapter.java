/*
 * Shows the shopping cart as an expandable list: each group is a ShoppingCartBean store from
 * mList, and each child is one of that store's Goods. A click on a goods box, a store box or the
 * select-all box flips the checked flags on the beans themselves. onCheckChanged then walks the
 * whole list to rebuild the store and select-all flags and the totals, reports them through
 * OnShoppingCartChangeListener and redraws. Clicks never change the flag of an out-of-stock goods
 * (storage_state false). Settle builds the order from the goods checked at that moment, so the
 * beans' checked flags are the one state shared by rows, totals and checkout.
 */
package com.example.yatu.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表：一组是一个店铺，组下是店铺的商品。店铺、商品和“全选”都有选择框（无货的商品
 * 不能选），每次选择变化后把选中的件数和合计金额通过 OnShoppingCartChangeListener 告诉页面；
 * “结算”把选中的商品交给页面下单。
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used only to inflate the store and goods row layouts in getGroupView and getChildView.
	 */
	private Context mContext;
	/**
	 * Held as given, not copied, so checked flags written here are visible in the caller's own
	 * list.
	 */
	private List<ShoppingCartBean> mList;
	private OnShoppingCartChangeListener mListener;
	/**
	 * Last total from onCheckChanged as display text with two decimals, e.g. "37.50".
	 */
	private String mCountMoney = "0.00";
	/**
	 * Sum of the quantities of the checked goods, not the number of checked lines: two lines of 3
	 * and 2 give "5".
	 */
	private String mCountGoods = "0";
	/**
	 * Select-all state from the last recompute; the select-all click toggles from this value, and
	 * onSelectItem fires only when it changes.
	 */
	private boolean mAllChecked = false;

	public MyExpandableListAdapter(Context context, List<ShoppingCartBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 没有商品的购物车，合计为给定的金额和件数
	 */
	public MyExpandableListAdapter(String countMoney, String countGoods) {
		// With an empty list every count is zero; a later select-all click would recompute and
		// replace these totals with "0" and "0.00".
		this(null, new ArrayList<ShoppingCartBean>());
		mCountMoney = countMoney;
		mCountGoods = countGoods;
	}

	/**
	 * 设置监听后立即报告一次当前的件数和金额
	 */
	public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener listener) {
		mListener = listener;
		// The totals are reported at once so the page's summary is right before any click; the
		// listener is called without a null check, so it must not be null.
		mListener.onDataChange(mCountGoods, mCountMoney);
	}

	/**
	 * “全选”（R.id.ivSelectAll）和“结算”（R.id.btnSettle）共用的点击处理
	 */
	public View.OnClickListener getAdapterListener() {
		return mClickListener;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivSelectAll:
				// The new state comes from mAllChecked, not from the image: when everything is
				// already selected, the click clears every in-stock goods.
				boolean check = !mAllChecked;
				for (ShoppingCartBean store : mList) {
					for (ShoppingCartBean.Goods goods : store.getGoods()) {
						// Out-of-stock goods keep whatever flag they had.
						if (goods.isStorage_state()) {
							goods.setChecked(check);
						}
					}
				}
				// Runs before the image is set because it recomputes mAllChecked; the image then
				// shows the computed state rather than the requested one.
				onCheckChanged();
				((ImageView) v).setImageResource(mAllChecked ? android.R.drawable.checkbox_on_background
						: android.R.drawable.checkbox_off_background);
				break;
			case R.id.btnSettle:
				settle(v.getContext());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选中的商品按 [{cart_id, goods_id, number}] 交给页面下单；留言、发票和保险都没有选择，
	 * 最后一个参数 1 表示从购物车购买
	 */
	private void settle(Context context) {
		JSONArray goodsArray = new JSONArray();
		try {
			for (ShoppingCartBean store : mList) {
				for (ShoppingCartBean.Goods goods : store.getGoods()) {
					if (goods.isChecked()) {
						JSONObject obj = new JSONObject();
						obj.put("cart_id", goods.getCart_id());
						obj.put("goods_id", goods.getGoodsID());
						// The quantity is sent as an integer, while cart_id is sent as the string
						// held in the bean.
						obj.put("number", Integer.parseInt(goods.getNumber()));
						goodsArray.put(obj);
					}
				}
			}
		} catch (JSONException e) {
			// A failing put ends the loop, but goods added before it stay in the array.
			e.printStackTrace();
		}
		// With nothing checked the page only gets a toast, and the listener is not called.
		if (goodsArray.length() == 0) {
			Toast.makeText(context, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mListener != null) {
			mListener.onPutArrayListGet(goodsArray, new JSONObject(), new JSONObject(), new JSONObject(), 1);
		}
	}

	/**
	 * 重新计算店铺和全选的状态以及选中的件数、金额，报告给页面并刷新列表
	 */
	private void onCheckChanged() {
		int count = 0;
		double money = 0;
		// Starts true only when the cart has stores, so an empty cart is never shown as all
		// selected.
		boolean allChecked = mList.size() > 0;
		for (ShoppingCartBean store : mList) {
			boolean storeChecked = false;
			// Only unchecked in-stock goods clear this. Store with A checked and B out of stock:
			// checked. Store with A checked and in-stock C unchecked: not checked.
			boolean storeAll = true;
			for (ShoppingCartBean.Goods goods : store.getGoods()) {
				if (goods.isChecked()) {
					int number = Integer.parseInt(goods.getNumber());
					count += number;
					// Price text times quantity: price "12.50" and number "3" add 3 to count and
					// 37.5 to money.
					money += Double.parseDouble(goods.getPrice()) * number;
					storeChecked = true;
				} else if (goods.isStorage_state()) {
					storeAll = false;
				}
			}
			store.setChecked(storeChecked && storeAll);
			if (!store.isChecked()) {
				allChecked = false;
			}
		}
		mCountGoods = String.valueOf(count);
		mCountMoney = String.format("%.2f", money);
		// onSelectItem fires only when the select-all state changes, but onDataChange below fires
		// on every recompute.
		if (allChecked != mAllChecked) {
			mAllChecked = allChecked;
			if (mListener != null) {
				mListener.onSelectItem(mAllChecked);
			}
		}
		if (mListener != null) {
			mListener.onDataChange(mCountGoods, mCountMoney);
		}
		// Redraws so every store and goods box shows the flags just written.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).getGoods().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, which is why hasStableIds returns false.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A reused row keeps its old views, so every field and listener below is set again on each
		// bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wsh_itm_cart_store, null);
		}
		final ShoppingCartBean store = mList.get(groupPosition);
		ImageView check = (ImageView) convertView.findViewById(R.id.cart_store_check);
		check.setImageResource(store.isChecked() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		// A new listener on each bind captures this row's store, so a reused row never acts on the
		// store it showed before.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选中或取消店铺中所有有货的商品
				boolean checked = !store.isChecked();
				for (ShoppingCartBean.Goods goods : store.getGoods()) {
					if (goods.isStorage_state()) {
						goods.setChecked(checked);
					}
				}
				onCheckChanged();
			}
		});
		((TextView) convertView.findViewById(R.id.cart_store_name)).setText(store.getMerchantName());
		// The insurance mark is shown only for stores whose baoxian flag is set.
		convertView.findViewById(R.id.cart_store_baoxian).setVisibility(
				store.isBaoxian() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wsh_itm_cart_goods, null);
		}
		final ShoppingCartBean.Goods goods = mList.get(groupPosition).getGoods().get(childPosition);
		ImageView check = (ImageView) convertView.findViewById(R.id.cart_goods_check);
		check.setImageResource(goods.isChecked() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on an out-of-stock goods changes nothing and does not recompute.
				if (goods.isStorage_state()) {
					goods.setChecked(!goods.isChecked());
					onCheckChanged();
				}
			}
		});
		// The error image shows while loading; ImageCache tracks which URL each view waits for, so
		// a reused row does not end up with the previous goods' picture.
		ImageCache.displayImage(goods.getGoodsLogo(),
				(ImageView) convertView.findViewById(R.id.cart_goods_img), R.drawable.img_error);
		((TextView) convertView.findViewById(R.id.cart_goods_name)).setText(goods.getGoodsName());
		((TextView) convertView.findViewById(R.id.cart_goods_price)).setText("¥" + goods.getPrice());
		((TextView) convertView.findViewById(R.id.cart_goods_num)).setText("×" + goods.getNumber());
		TextView other = (TextView) convertView.findViewById(R.id.cart_goods_other);
		// In-stock goods show freight and stock count; the others show only the no-stock text.
		if (goods.isStorage_state()) {
			other.setText("运费：" + goods.getGoods_freight() + "  库存：" + goods.getGoods_total());
		} else {
			other.setText("无货");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; only the checkbox images react to clicks.
		return false;
	}
}
