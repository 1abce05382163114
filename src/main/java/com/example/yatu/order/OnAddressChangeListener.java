/*
 * Callback that takes a default address's receiver name, phone and full address as three strings.
 */
package com.example.yatu.order;

/**
 * 收货地址列表把默认地址告诉使用者的回调
 */
public interface OnAddressChangeListener {

	void onAddressMessage(String name, String phonenum, String address);
}
