/*
 * Callback that receives fetched data of type T, or a failure with its message.
 */
package com.example.yatu.phone;

/**
 * 数据抓取回调
 */
public interface OnDataArrivedListener<T> {

	public void onDataArrived(T data);

	public void onFailure(Throwable t, String strMsg);
}
