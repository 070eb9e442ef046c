/*
 * Single callback that receives the position of a chosen list option.
 */
package com.torbevan.backaudiocontrol.interfaces;

/**
 *ListDialog中自定义列表选项的点击事件接口。
 */
public interface IListDialogParent {
	void selectListItem(int position);
}
