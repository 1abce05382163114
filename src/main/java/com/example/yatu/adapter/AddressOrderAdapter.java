/*
 * Shows goods rows with an image, name, distance, address and phone number, each row with
 * navigation and calling actions. Tapping the navigation text hands a route from lastPoint to the
 * item's piont to the Baidu Maps app. Tapping the phone text shows an OkCancelDialog, and
 * mCallListener dials on OK. setLastPoint supplies the start point, so it must be called before
 * navigation is used.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.mode.AddressOrderModel;
import com.example.yatu.ui.OkCancelDialog;

import java.util.List;

@SuppressLint("ViewHolder")
public class AddressOrderAdapter extends BaseAdapter {
	private List<AddressOrderModel> list;

	private Activity mActivity;

	private LatLng lastPoint;// 当前位置

	/**
	 * Holds the number most recently tapped; mCallListener reads it when OK is pressed. It keeps
	 * this starting value until the first tap.
	 */
	private String tel = "95500";

	public void setLastPoint(LatLng point) {
		lastPoint = point;
	}

	public AddressOrderAdapter(Activity mActivity, List<AddressOrderModel> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressOrderModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int positions = position;
		View view = View.inflate(mActivity, R.layout.wsh_itm_adsord_block, null);
		AddressOrderModel model = getItem(position);

		ImageView img = (ImageView) view.findViewById(R.id.goods_img);
		ImageCache.displayImage(model.goods_image, img, R.drawable.img_error);

		TextView name = (TextView) view.findViewById(R.id.goods_name);
		name.setText(model.goods_name);

		TextView txt = (TextView) view.findViewById(R.id.juli_txt);
		// The distance value is shown with the kilometre unit appended.
		txt.setText(model.goods_juli + "公里");

		TextView txt1 = (TextView) view.findViewById(R.id.address_txt);
		txt1.setText(model.goods_jingle);

		TextView dhtxt = (TextView) view.findViewById(R.id.dh_txt);
		dhtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNavi(list.get(positions));
			}
		});
		TextView txt2 = (TextView) view.findViewById(R.id.tel_txt);
		txt2.setText(model.goods_serial);
		txt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tel = list.get(positions).goods_serial;
				OkCancelDialog dlg = new OkCancelDialog(mActivity);
				dlg.setOkButtonText("呼叫");
				dlg.setMessage(tel);
				dlg.setOnOKClickedListener(mCallListener);
				dlg.show();
			}
		});
		return view;
	}

	private OkCancelDialog.OnOKClickedListener mCallListener = new OkCancelDialog.OnOKClickedListener() {
		@Override
		public void onOKClicked() {
			// ACTION_CALL dials at once, without the dialer screen, and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
			mActivity.startActivity(intent);
		}
	};

	public void startNavi(AddressOrderModel mAddressOrderModel) {
		NaviParaOption para = new NaviParaOption().startPoint(lastPoint).endPoint(mAddressOrderModel.piont)
				.startName("当前位置").endName(mAddressOrderModel.goods_jingle);
		try {
			// If the Maps app cannot navigate, the exception is only printed and the tap has no
			// visible effect.
			BaiduMapNavigation.openBaiduMapNavi(para, mActivity);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}
}
