/*
 * Lets the user pick one of six sound-effect presets from a list and passes the chosen row index
 * straight to parent.selectListItem. setCurrentSoundEqType only stores the index, and onCreate
 * hands it to the adapter to highlight the row, so it must be called before the first show.
 * Clicking a row moves the highlight, notifies the parent and closes the dialog.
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
 * 音效模式选择窗口
 * 
 */
public class SoundEqDialog extends Dialog implements AdapterView.OnItemClickListener{
	//模式的数据
	private String[] listData = {getContext().getString(R.string.music_source_eq_normal),getContext().getString(R.string.music_source_eq_pop),getContext().getString(R.string.music_source_eq_soft),getContext().getString(R.string.music_source_eq_classic),getContext().getString(R.string.music_source_eq_jazz),getContext().getString(R.string.music_source_eq_rock)};
	//模式列表对象
	private ListView showList;
	//模式列表适配器
	private SoundTypeAdapter adapter;
	
	/**
	 * Must be set before any row is clicked, because onItemClick calls it without a null check.
	 */
	public IListDialogParent parent;
	
	/**
	 * Row to highlight; -1 leaves no row highlighted, and it is only read in onCreate.
	 */
	private int currentSelect = -1;
	
	public SoundEqDialog(Context context, int theme) {
		super(context, theme);
	}

	public SoundEqDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SoundEqDialog(Context context) {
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
		// The row index itself is the preset number passed on, so it follows the order of
		// listData.
		parent.selectListItem(position);
		dismiss();
	}

	/**
	 * 设置当前的模式
	 * @param type
	 */
	public void setCurrentSoundEqType(int type){
		// Has no effect on a dialog that is already created, since only onCreate reads this value.
		currentSelect = type;
	}
}
