/*
 * Shows a play list of Music entries, where entries with hadChild 1 are albums and the rest are
 * single tracks. setCurrentSelect stores an album id and a track id, and getView highlights an
 * album row whose id matches the album id or a track row whose id matches the track id. The
 * highlight changes only when the list is redrawn. Only album rows show the control button, and
 * onClick passes that button's position tag to PlayListActivity.enterToPlayAlbum.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.PlayListActivity;
import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Music;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private Context mContext;
	private ArrayList<Music> listdata;
	private PlayListActivity parent;
	/**
	 * Both start at -1, so no row is highlighted unless an entry's id is -1.
	 */
	private int currentId = -1;
	private int albumId = -1;

	/**
	 * The first argument is the album id and the second the track id, so setCurrentSelect(5, 12)
	 * highlights album 5 and track 12.
	 */
	public void setCurrentSelect(int id,int id2) {
		albumId = id;
		currentId = id2;
	}

	public PlayListAdapter(Context context, ArrayList<Music> listInfos,
			PlayListActivity parent) {
		this.mContext = context;
		this.listdata = listInfos;
		this.parent = parent;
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
					R.layout.item_play_list, null);
			holder.musicType = (ImageView) convertView
					.findViewById(R.id.musicType);
			holder.musicName = (TextView) convertView
					.findViewById(R.id.musicName);
			holder.controlBtn = (ImageButton) convertView
					.findViewById(R.id.controlBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			Music temp = listdata.get(position);
			// Checking hadChild keeps an album and a track that share an id from both lighting up;
			// albumId 5 highlights album 5 but not track 5.
			if ((temp.hadChild == 1 && temp.id == albumId)
					|| (temp.hadChild == 0 && temp.id == currentId)) {
				convertView
						.setBackgroundResource(R.drawable.music_zone_item_click_bg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.music_zone_item_bg_selector);
			}

			holder.musicName.setText(listdata.get(position).name);

			if (listdata.get(position).hadChild == 1) {
				holder.musicType.setImageResource(R.drawable.favorite_icon);
				// The button is shown for albums and set to GONE for tracks on every bind, because
				// a recycled row can switch kind.
				holder.controlBtn.setVisibility(View.VISIBLE);
				holder.controlBtn.setOnClickListener(this);
				holder.controlBtn.setTag(position);
			} else {
				holder.controlBtn.setVisibility(View.GONE);
				holder.musicType.setImageResource(R.drawable.music_life_checked);
			}
		} catch (Exception e) {

		}
		return convertView;

	}

	static class ViewHolder {
		ImageView musicType;
		TextView musicName;
		ImageButton controlBtn;
	}

	@Override
	public void onClick(View v) {
		// No id check is needed, since only controlBtn registers this listener.
		int position = (Integer) v.getTag();
		parent.enterToPlayAlbum(position);
	}
}
