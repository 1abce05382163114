package com.example.yatu.adapter;

import java.util.List;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	private List<String> list;

	/**
	 * Constructor. The items come from setList; the arguments are not used.
	 */
	public NumericWheelAdapter(String minValue, String maxValue) {
	}

	/**
	 * Must be called before the wheel reads counts, since the list is null until then.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null rather than throwing.
		if (index >= 0 && index < getItemsCount()) {
			// Reading an item also stores it as the current value returned by getValues.
			this.values = list.get(index);
			setValue(values);
			return values;
		}
		return null;
	}

	private String values = null;

	public String getValues() {
		return values;
	}

	public void setValue(String value) {

		this.values = value;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		// Returns the item count rather than a text width.
		return list.size();
	}
}
