/*
 * Supplies WheelView with one text view per item. Subclasses give the count and getItemText; this
 * class creates the view, finds its TextView, sets the text and applies a common style. Empty
 * items use the same layout with blank text, so padding rows keep the height of real ones. A
 * DataSetObservable holds the observers that WheelView registers through setViewAdapter.
 */
package com.torbevan.backaudiocontrol.customComp.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器基类。itemResource为0时每项是一个TextView；否则每项由该布局生成，
 * itemTextResource指定其中的TextView，为0且布局本身不是TextView时该项不显示文字。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 默认每项为一个TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = 0;
	/** 默认文字大小(sp) */
	public static final int DEFAULT_TEXT_SIZE = 24;
	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = Color.BLACK;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Read in configureTextView, so a new size shows only on views built after the change.
	 */
	private int textSize = DEFAULT_TEXT_SIZE;
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置文字大小(sp)，在生成各项之前调用
	 */
	public void setTextSize(int size) {
		this.textSize = size;
	}

	/**
	 * 返回index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes give null instead of a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (cachedView == null) {
			cachedView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(cachedView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text from the subclass is shown as an empty row.
			textView.setText(text == null ? "" : text);
			configureTextView(textView);
		}
		return cachedView;
	}

	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// 与普通项同样的布局，只是没有内容，用来在首尾补位
		if (cachedView == null) {
			cachedView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(cachedView);
		if (textView != null) {
			textView.setText("");
			configureTextView(textView);
		}
		return cachedView;
	}

	/**
	 * 设置文字的样式，子类可覆盖后追加设置
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes sp, so the default 24 follows the user's font scale.
		view.setTextSize(textSize);
		view.setLines(1);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		// Inflated against the parent to get its layout params, but not attached; the caller adds
		// it.
		return inflater.inflate(resource, parent, false);
	}

	private TextView getTextView(View view) {
		// A set text id wins, and the TextView is looked up inside the inflated layout.
		if (itemTextResourceId != 0) {
			return (TextView) view.findViewById(itemTextResourceId);
		}
		if (view instanceof TextView) {
			return (TextView) view;
		}
		return null;
	}
}
