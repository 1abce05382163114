/*
 * Shows the logged-in member's shopping cart. Each time the fragment is shown, a logged-out user
 * is sent to login; otherwise AsynLoginTask fetches the cart and onLogin turns it into one
 * ShoppingCartBean per store. adapterList then builds the expandable list with every group open
 * and keeps the total and count labels in step with the adapter's change callbacks. A checkout
 * reported by the adapter opens a payment dialog, and confirming it runs AsynOrderTask, which on
 * success closes the dialog and fetches the cart again. initView must run first, since the other
 * methods use the views it looks up.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.widget.XListView;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.BlockContentManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.order.PayActivity;
import com.example.yatu.shop.MyExpandableListAdapter;
import com.example.yatu.shop.OnShoppingCartChangeListener;
import com.example.yatu.shop.ShoppingCartBean;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.ui.GCAsyncTask;
import com.example.yatu.ui.XiaDanOkCancelDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment  implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private ImageView page_back_button_img;
	private ExpandableListView expandableListView;
	private List<ShoppingCartBean> mListGoods;
	private MyExpandableListAdapter adapter;
	private ImageView ivSelectAll;
	private TextView btnSettle, tvCountMoney, tvTitle, tvDel;
	private RelativeLayout rlShoppingCartEmpty, rlBottomBar;
	private Handler mHandler;
	private BlockContentManager blockContentManager = BlockContentManager.getStoreInstance();
	/**
	 * goodcount is the number of goods across all stores in the latest fetch; adapterList uses it
	 * to choose between the list and the empty view.
	 */
	private int totalmoney,goodcount;
	/**
	 * Rebuilt for each store in onLogin; after the loop it refers to the last store's goods.
	 */
	private ArrayList<ShoppingCartBean.Goods> goodlist;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.activity_shopping_cart, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPageTitle("购物车");
		initView();
		
		// Placeholder totals, shown until the adapter reports real ones.
		btnSettle.setText("结算(0)");
		tvCountMoney.setText("合计：￥" + "  " + 0);
		page_back_button_img.setVisibility(View.VISIBLE);
		setPageBackButtonEvent(null);
		// Children are separated by the gray drawable; loading starts immediately (a logged-out
		// user is sent to login first) and populates the list in onLogin.
		expandableListView.setChildDivider(getResources().getDrawable(R.drawable.gray));
		onHiddenChanged(false);
	}

	/**
	 * Runs on every show, so the cart is fetched again each time the page reappears; for a
	 * logged-out user only the login screen is started and no fetch runs.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (! hidden) {
			if (!LoginManager.isLogin()) {
				Intent it=new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
			}else {
				AsynLoginTask task = new AsynLoginTask();
				task.execute();
			}
		}
		else {
			// 当切换到别的fragment时
		}
	}
	
	private void firstrefresh(){
		
	}

	@SuppressWarnings("unchecked")
	public void initView() {
		page_back_button_img = (ImageView) findView(R.id.page_back_button_img);
		expandableListView = findView(R.id.expandableListView);
		expandableListView.addFooterView(new View(getActivity()));
		expandableListView.addHeaderView(new View(getActivity()));
		ivSelectAll = findView(R.id.ivSelectAll);
		btnSettle = findView(R.id.btnSettle);
		tvCountMoney = findView(R.id.tvCountMoney);
		tvTitle = findView(R.id.tvTitle);
		rlShoppingCartEmpty = findView(R.id.rlShoppingCartEmpty);
		rlBottomBar = findView(R.id.rlBottomBar);
		tvDel = findView(R.id.tvDel);
	}

	/**
	 * Unchecked cast to the caller's type; a view of a different type throws ClassCastException at
	 * the assignment.
	 */
	protected <T extends View> T findView(int resId) {
		return (T) super.findViewById(resId);
	}

	/**
	 * count is captured when the adapter is built, so each change callback picks the empty view
	 * from the fetched goods count, not from the counts the adapter reports. Example: stores
	 * holding 1 and 3 goods give count 4, so the list and bottom bar are shown.
	 */
	public void adapterList(List<ShoppingCartBean> list, final int count) {

		adapter = new MyExpandableListAdapter(getActivity(), list);
		
		expandableListView.setAdapter(adapter);
		expandAllGroup();
		
		adapter.setOnShoppingCartChangeListener(new OnShoppingCartChangeListener() {

			@Override
			public void onDataChange(String countGoods, String countMoney) {
				if (count == 0) {
					showEmpty(true);
				} else {
					showEmpty(false);
				}
				String total = String.format(getResources().getString(R.string.count_money), countMoney);
				String selected = String.format(getResources()
						.getString(R.string.count_goods), countGoods);
				tvCountMoney.setText(total);
				btnSettle.setText(selected);
	
				
				new MyExpandableListAdapter(countMoney, countGoods);
			}

			@Override
			public void onSelectItem(boolean isSelectedAll) {
			}

			@Override
			public void onAddBaoXian(double mmoney) {
			}

			@Override
			public void onPutArrayListGet(JSONArray aList,
					JSONObject paymessageList, JSONObject baoxianList,
					JSONObject baoxianelestr, int isBuy) {
				// A checkout request from the adapter opens the order dialog, with isBuy passed on
				// as the payment value.
				onShowDig(isBuy, aList);
			}
		});
		View.OnClickListener listener = adapter.getAdapterListener();
		if (listener != null) {
			// Select-all and settle both get the adapter's own listener; when the adapter returns
			// none, neither button is given a listener here.
			ivSelectAll.setOnClickListener(adapter.getAdapterListener());
			btnSettle.setOnClickListener(adapter.getAdapterListener());
		}

		expandableListView.setGroupIndicator(null);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView expandableListView, View view,
							int i, long l) {
						// Returning true consumes the group click, so groups stay expanded after
						// expandAllGroup.
						return true;
					}
				});
	}

	// 从服务器获取数据，购物车有商品情况下显示expandableListView
	// ，购物车没有商品情况下隐藏expandableListView
	public void showEmpty(boolean toggle) {
		if (toggle) {
			expandableListView.setVisibility(View.GONE);
			rlShoppingCartEmpty.setVisibility(View.VISIBLE);
			rlBottomBar.setVisibility(View.GONE);
		} else {
			expandableListView.setVisibility(View.VISIBLE);
			rlShoppingCartEmpty.setVisibility(View.GONE);
			rlBottomBar.setVisibility(View.VISIBLE);
		}
	}

	// 默认展开所有二级条目，点击一级时不收缩
	private void expandAllGroup() {

		// Reads the field mListGoods rather than the list passed to adapterList, so mListGoods
		// must be set before adapterList runs; onLogin assigns it first.
		for (int i = 0; i < mListGoods.size(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	@Override
			public void onResume() {
				super.onResume();
			}

			@Override
			public void onPause() {
				super.onPause();
			}
			
	@Override
	public void changeStyle() {
		
		BaseFragment.setFragment(this);

		if (getStyle() != Constants.COLORID) {
			setStyle(Constants.COLORID);
		}
	}

	public void itmtitleChangeSkin(View view) {
		setNewStyles(view.findViewById(R.id.base_layout));
		
	}
@SuppressWarnings("unchecked")
private void onLogin(JSONObject result){
	// When loginShow rejects the reply, only the progress bar is hidden and the list already shown
	// stays.
	if (loginShow(result)) 
	{
		
		mListGoods = new ArrayList<ShoppingCartBean>();
		goodcount = 0;
		// store_cart_list is an array of stores, each itself an array of goods objects; each store
		// becomes one ShoppingCartBean group.
		JSONArray storeCart = result.optJSONArray("store_cart_list");
		for (int i = 0; i < storeCart.length(); i++) 
		{
			JSONArray goods_all=storeCart.optJSONArray(i);
			ShoppingCartBean model = new ShoppingCartBean();
			goodlist = new ArrayList<ShoppingCartBean.Goods>();
			
				for (int j = 0; j < goods_all.length(); j++) 
				{		
					JSONObject goodsJson = goods_all.optJSONObject(j);
					JSONArray  baoxian_class_info=goodsJson.optJSONArray("baoxian_class_info");
					JSONObject baoinfoJson=baoxian_class_info.optJSONObject(0);
					// The flag is overwritten for every goods item, so the store keeps the last
					// item's value. Example: the first item has baoxian info and the second an
					// empty array, so the store ends as false.
					if(baoinfoJson==null){
						model.setBaoxian(false);
					}else{
						model.setBaoxian(true);
					}
					// Store name and id come from the store's first goods item.
					if(j==0){
					model.setMerchantName(goodsJson.optString("store_name"));
					model.setMerID(goodsJson.optInt("store_id"));				
				}
					ShoppingCartBean.Goods goods = new ShoppingCartBean.Goods();
				  goods.setCart_id(goodsJson.optString("cart_id"));
				  goods.setGoods_freight(goodsJson.optString("goods_freight"));
				  goods.setGoodsName(goodsJson.optString("goods_name"));
				  goods.setGoodsID(goodsJson.optInt("goods_id"));
				  goods.setGoodsLogo(goodsJson.optString("goods_image"));
				  goods.setPrice(goodsJson.optString("goods_price"));
				  goods.setNumber(goodsJson.optString("goods_num"));
				  goods.setStorage_state(goodsJson.optBoolean("storage_state"));
				  goods.setGoods_total(goodsJson.optString("goods_storage"));						
				  goodlist.add(goods);
				  goodcount++;
			
				}
				model.setGoods(goodlist);
				mListGoods.add(model);
			
				
		}
		adapterList(mListGoods,goodcount);
		// adapterList has just installed a fresh adapter, so this notify only asks for a redraw.
		adapter.notifyDataSetChanged();
	}else {
		setProgressBarVisibility(View.INVISIBLE);
	}
}
private void onShowDig(final int totolpay, final JSONArray goodsList){	
	final XiaDanOkCancelDialog okdialog = new XiaDanOkCancelDialog(getActivity(), getActivity(),totolpay);
	okdialog.setOkButtonText("下单");
	okdialog.setTitle("支付方式");
	// 下单：选中的购物车商品成为待付款的订单，在“我的订单”中付款
	okdialog.setOnOKClickedListener(new XiaDanOkCancelDialog.OnOKClickedListener() {
		@Override
		public void onOKClicked() {
			// Both arguments go as strings: the goods array as JSON text and the pay value in
			// decimal.
			new AsynOrderTask(okdialog).execute(goodsList.toString(), String.valueOf(totolpay));
		}
	});
	okdialog.show();
}
private class AsynOrderTask extends GCAsyncTask<String, Void, JSONObject> {
	private XiaDanOkCancelDialog dialog;
	public AsynOrderTask(XiaDanOkCancelDialog dialog) {
		super(getActivity(), null);
		this.dialog = dialog;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			return PayActivity.requestOrder(params[0], params[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A null result means the request threw; the dialog stays open so the user can try again.
		if (result == null) {
			toastMessage("暂无网络，请检测网络连接");
		} else if (loginShow(result)) {
			dialog.dismiss();
			toastMessage("下单成功！");
			// After a successful order the cart is fetched again, so the list matches the server's
			// cart.
			new AsynLoginTask().execute();
		}
	}
}
private class AsynLoginTask extends
		GCAsyncTask<JSONObject, Void, JSONObject> {
	private String msg = "";
	public AsynLoginTask() {
		super(getActivity(), null);			
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject obj = null;
		String requestTag = "act=appgoods&op=appcartindex";
		JSONObject json;
		try {
			json = new JSONObject();
			// The member id is sent as a key/value pair: key1 names the field and value1 holds the
			// uid; accumulate on a key not yet present acts like put.
			json.put("key1", "member_id");
			json.accumulate("value1", LoginManager.getUser().getUid());
			// On any exception obj stays null, and onPostExecute then skips onLogin, leaving the
			// current list.
			obj = HttpProxy.excuteRequest(requestTag,json, false);			
		} catch (Exception e) {
			if (e instanceof MyException) {
				msg = e.toString();
			} else
				msg = "暂无网络，请检测网络连接";
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result != null) {
			ShopFragment.this.onLogin(result);
		}
	}
}

@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.btnSettle:
		// The settle case opens the order dialog with a pay value of 1 and an empty goods list.
		onShowDig(1, new JSONArray());
		break;
	case R.id.tvDel:
		Toast.makeText(getActivity(),"确定要删除吗",2000).show();
		break;
	
		}
	}
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
}

// 下拉刷新
@Override
public void onRefresh() {
	   mHandler.postDelayed(new Runnable() {   
           @Override  
              public void run() {  
              }  
          }, 1000);  
}

@Override
public void onLoadMore() {
    mHandler.postDelayed(new Runnable() {   
        @Override  
           public void run() {  
        	   AsynLoginTask task = new AsynLoginTask();
       			task.execute();
           }  
       }, 1000);  
}

}
