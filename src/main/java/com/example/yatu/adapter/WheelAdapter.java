package com.example.yatu.adapter;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

	public String getItem(int index);

	public int getItemsCount();

	public int getMaximumLength();
}
