package com.torbevan.backaudiocontrol.customComp.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Returns a view that corresponds to the specified index
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the cached view instance if possible
	 * @param parent
	 *            the parent view that this view must attached to
	 * @return the wheel item view
	 */
	public View getItem(int index, View cachedView,ViewGroup parent);

	/**
	 * Register an observer than can be notified about changes in adapter's data
	 * 
	 * @param observer
	 *            the observer to notify
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer previously registered with the
	 * {@link #registerDataSetObserver} method
	 * 
	 * @param observer
	 *            the observer to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Gets empty wheel item view
	 * 
	 * @param cachedView
	 *            the cached view instance
	 * @param parent 
	 * @return the empty view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

}
