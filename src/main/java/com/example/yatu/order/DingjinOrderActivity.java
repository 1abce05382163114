/*
 * Reuses the category goods list from GoodsOrderActivity but changes what a tap does. A logged-out
 * user is sent to login. Otherwise a confirm dialog offers to pay the listed price as a deposit
 * and, on OK, places a one-unit order (ifcart 0) for that car.
 */
package com.example.yatu.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.MainOrderModel;
import com.example.yatu.ui.OkCancelDialog;

/**
 * 定金购车：列出分类（extra cate_id）中可以付定金预订的车，价格即定金；点一辆车确认后下单并付定金
 */
public class DingjinOrderActivity extends GoodsOrderActivity {

	private MainOrderModel chosen;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!LoginManager.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Stored in a field so the dialog's OK callback uses the car tapped last.
		chosen = list.get(position);
		OkCancelDialog dlg = new OkCancelDialog(this);
		dlg.setTitle("定金购车");
		dlg.setMessage("支付定金 ¥" + chosen.goods_price + " 预订 " + chosen.goods_name + "？");
		dlg.setOkButtonText("支付定金");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {

			@Override
			public void onOKClicked() {
				placeOrder(oneGoods(chosen.goods_id, 1), 0);
			}
		});
		dlg.show();
	}
}
