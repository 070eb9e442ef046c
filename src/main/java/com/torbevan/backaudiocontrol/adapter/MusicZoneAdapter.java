/*
 * Binds a list of Device zones to rows that show an icon, the zone name, what is playing and an
 * on/off toggle label. getView reuses recycled rows through ViewHolder and fills them by position
 * from listdata. It stores each row's position as the toggle's tag, and onClick reads that tag
 * back and hands the position to the parent callback. Each zone's icon is a drawable id saved in a
 * SharedPreferences file under the device id, and the file's name comes from a string resource.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.interfaces.IListHadBtnParent;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.util.ArrayList;

public class MusicZoneAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private Context mContext;
	/**
	 * Kept by reference, so changes the caller makes show once the list is redrawn; a null list
	 * gives zero rows.
	 */
	private ArrayList<Device> listdata;
	/**
	 * Public and not set by the constructor, so the owner must assign it before any toggle is
	 * tapped, or onClick throws a NullPointerException.
	 */
	public IListHadBtnParent parent;
	private SharedPreferences sharedPreferences;
	
	public final static String TAG = "ChannelAdapter";
	
	public MusicZoneAdapter(Context context,ArrayList<Device> listInfos) {
		this.mContext = context;
		this.listdata = listInfos;

		String fileName = mContext.getString(R.string.localDataFileName);
		// Opened once here so getView can read each zone's icon without reopening the file for
		// every row.
		sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata == null ? null : listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_music_zone, null);
			holder.musicZoneType = (ImageView) convertView.findViewById(R.id.musicZoneType);
			holder.musicZoneName = (TextView) convertView
					.findViewById(R.id.musicZoneName);
			holder.musicName = (TextView) convertView
					.findViewById(R.id.musicName);
			holder.musicZoneControl = (TextView) convertView
					.findViewById(R.id.musicZoneControl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.musicZoneName.setText(listdata.get(position).name);
		
		// powerState 0 means the zone is off, and any other value counts as on, both here and for
		// the toggle style below.
		if(listdata.get(position).powerState == 0){
			holder.musicName.setText("通道未打开");
		}else{
			if(listdata.get(position).playName != null){
				// The text is the name Tool.getAudioSrcName returns for the device's audioSrc,
				// then a spaced dash, then the track name.
				String tempName = Tool.getAudioSrcName(mContext, listdata.get(position).audioSrc);
				holder.musicName.setText(tempName + " — " + listdata.get(position).playName);
			}else{
				holder.musicName.setText("暂无播放信息");
			}
		}
		
		String key = String.valueOf(listdata.get(position).id);
		// The key is the device id as a string, so id 3 reads key "3". When nothing is saved for
		// that key, the parlour drawable is used, and the stored int is applied directly as a
		// drawable resource id.
		int res = sharedPreferences.getInt(key,R.drawable.parlour);
		holder.musicZoneType.setImageResource(res);
		
		if(listdata.get(position).powerState == 0){
			holder.musicZoneControl.setBackgroundResource(R.drawable.close);
			holder.musicZoneControl.setText(mContext.getString(R.string.music_zone_off));			
			holder.musicZoneControl.setGravity(Gravity.RIGHT);
			// Padding follows gravity: off pushes the label right with 20 px of right padding on
			// the close background, and on pushes it left with 20 px of left padding on the open
			// background.
			holder.musicZoneControl.setPadding(0, 5, 20, 5);
			holder.musicZoneControl.setTextColor(Color.BLACK);
		}else{
			holder.musicZoneControl.setBackgroundResource(R.drawable.open);
			holder.musicZoneControl.setText(mContext.getString(R.string.music_zone_on));
			holder.musicZoneControl.setGravity(Gravity.LEFT);
			holder.musicZoneControl.setPadding(20, 5, 0, 5);
			holder.musicZoneControl.setTextColor(Color.WHITE);
		}
		holder.musicZoneControl.setOnClickListener(this);
		// The tag is rewritten on every bind because a recycled row can move to a new position,
		// and onClick relies on the tag being current.
		holder.musicZoneControl.setTag(position);
		return convertView;

	}

	static class ViewHolder {
		ImageView musicZoneType;
		TextView musicZoneName;
		TextView musicName;
		TextView musicZoneControl;
	}

	@Override
	public void onClick(View v) {
		
		// Only the toggle view reaches the callback, so clicks from any other view that uses this
		// listener are ignored.
		if(v.getId() == R.id.musicZoneControl){
			int position = (Integer) v.getTag();
			parent.listBtnClick(position);
		}
	}

	
}
