/*
 * A ListImgAdapter that only supplies its own row layout wsh_zc_xm_img1 and image view
 * xm_itm_img1.
 */
package com.example.yatu.adapter;

import android.app.Activity;

import com.example.yatu.R;

import java.util.ArrayList;

/**
 * 众筹产品详情的图文介绍：每行一张介绍图片（goods_body 的图片地址）
 */
public class CP_xqAdapter extends ListImgAdapter {

	public CP_xqAdapter(Activity mActivity, ArrayList<String> list) {
		super(mActivity, list, R.layout.wsh_zc_xm_img1, R.id.xm_itm_img1);
	}
}
