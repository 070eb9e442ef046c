package com.torbevan.backaudiocontrol.customComp.wheel;

/**
 * itemIndex is an adapter index, so it indexes the same array the adapter shows.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);

}
