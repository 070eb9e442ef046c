/*
 * Lets the user pick an audio source from eight labelled rows, where srcData maps each row to the
 * source number the parent expects. setCurrentSoundType turns a source number back into a row to
 * highlight, and onCreate applies it, so it must be called before the first show. A click passes
 * the mapped number to parent.selectListItem and closes the dialog.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.adapter.SoundTypeAdapter;
import com.torbevan.backaudiocontrol.interfaces.IListDialogParent;

/**
 * 音源选择窗口
 * 
 */
public class SoundSrcDialog extends Dialog implements AdapterView.OnItemClickListener{
	/**
	 * Labels are read through getContext() in the field initializer, which runs after the Dialog
	 * constructor has set up the context.
	 */
	private String[] listData = {getContext().getString(R.string.music_source_mp3_select),getContext().getString(R.string.music_source_net_music),getContext().getString(R.string.music_source_net_radio),getContext().getString(R.string.music_source_fm_select),getContext().getString(R.string.music_source_fm2_select),getContext().getString(R.string.music_source_iphone_select),getContext().getString(R.string.music_source_cd_select),getContext().getString(R.string.music_source_aux_select)};
	// 列表位置对应的音源编号
	private int[] srcData = {0, 7, 3, 1, 2, 4, 5, 6};
	//模式列表对象
	private ListView showList;
	//模式列表适配器
	private SoundTypeAdapter adapter;
	//当前选定的音源
	public int currentIndex = -1;
	/**
	 * Must be set before any row is clicked, because onItemClick uses it without a null check.
	 */
	public IListDialogParent parent;
	
	/**
	 * Row index to highlight, not a source number; -1 means no row is highlighted.
	 */
	private int currentSelect = -1;
	
	public SoundSrcDialog(Context context, int theme) {
		super(context, theme);
	}

	public SoundSrcDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SoundSrcDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sound_type_select);
		showList = (ListView)findViewById(R.id.showList);
		adapter = new SoundTypeAdapter(getContext(), listData);
		adapter.setCurrentSelect(currentSelect);
		showList.setAdapter(adapter);
		showList.setOnItemClickListener(this);
	}

	/**
	 * 点击选择模式
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		adapter.setCurrentSelect(position);
		adapter.notifyDataSetInvalidated();
		// Passes the source number, not the row. Example: row 1 sends 7 and row 3 sends 1.
		parent.selectListItem(srcData[position]);
		dismiss();
	}

	/**
	 * 设置当前的模式
	 * @param type
	 */
	public void setCurrentSoundType(int type){
		// Reverse lookup from source number to row. Example: type 7 gives row 1. A number missing
		// from srcData leaves the earlier selection, or -1, unchanged.
		for(int i=0;i<srcData.length;i++){
			if(srcData[i]==type){
				currentSelect = i;
			}
		}
	}
}
