/*
 * Single callback that receives the row position whose button was pressed.
 */
package com.torbevan.backaudiocontrol.interfaces;

/**
 *具有多功能按钮的选项列表接口。
 */
public interface IListHadBtnParent {
	void listBtnClick(int position);
}
