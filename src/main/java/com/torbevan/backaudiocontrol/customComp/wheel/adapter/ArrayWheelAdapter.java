/*
 * Wheel items come from an array kept as passed in; each item shows its element's text.
 */
package com.torbevan.backaudiocontrol.customComp.wheel.adapter;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，每项显示数组元素的文字
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			// Non-text elements go through String.valueOf: an Integer 5 shows "5", and a null
			// element shows "null".
			return String.valueOf(item);
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}
}
