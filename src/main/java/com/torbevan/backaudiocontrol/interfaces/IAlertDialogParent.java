package com.torbevan.backaudiocontrol.interfaces;

/**
 *AlertDialog中自定义按钮的点击事件接口。
 */
public interface IAlertDialogParent {
	/**
	 * Invoked when the dialog's confirm button is pressed; cancelBtnClick handles cancel.
	 */
	void affirmBtnClick();
	void cancelBtnClick();
}
