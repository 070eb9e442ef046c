/*
 * Lists zones for renaming: each row shows a zone's stored icon and name, and a tap passes that
 * Device to the SettingFragment in parent and closes the dialog. The adapter reads listData on
 * every call rather than copying it, so the data set through setListData is both what the rows
 * show and what onItemClick picks from. Icons come from the app's local SharedPreferences file,
 * keyed by the zone id as text.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.fragments.SettingFragment;

import java.util.ArrayList;

/**
 * 区域名称修改列表：每个区域一行(图标和名称)，点击一行交给parent修改该区域并关闭。
 * Set the list data and parent before show().
 */
public class MusicZoneModifyListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView showList;
	private ArrayList<Device> listData;
	public SettingFragment parent;

	public MusicZoneModifyListDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_music_zone_modify);
		showList = (ListView) findViewById(R.id.showList);
		showList.setAdapter(new ZoneAdapter());
		showList.setOnItemClickListener(this);
	}

	public void setListData(ArrayList<Device> data) {
		listData = data;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The row position indexes the same listData the adapter drew from, so the tapped row and
		// the Device passed on agree.
		parent.modifyMusicZoneItemInfo(listData.get(position));
		dismiss();
	}

	private class ZoneAdapter extends BaseAdapter {
		// 区域图标存放在这个文件中，键为区域id，与MusicZoneAdapter相同
		private SharedPreferences sharedPreferences = getContext().getSharedPreferences(
				getContext().getString(R.string.localDataFileName), Context.MODE_PRIVATE);

		@Override
		public int getCount() {
			// Without data the list is simply empty.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_music_zone_modify, null);
			}
			Device zone = listData.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.imageItem);
			TextView name = (TextView) convertView.findViewById(R.id.textItem);
			// A zone with no stored icon shows the parlour image; zone id 3 is looked up under the
			// key "3".
			icon.setImageResource(sharedPreferences.getInt(String.valueOf(zone.id),
					R.drawable.parlour));
			name.setText(zone.name);
			return convertView;
		}
	}
}
