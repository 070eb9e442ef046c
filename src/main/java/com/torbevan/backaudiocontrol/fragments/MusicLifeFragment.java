/*
 * Lists article titles from the musicLife string array and opens MusicLifeDetailActivity for the
 * tapped one, passing only its position.
 */
package com.torbevan.backaudiocontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbevan.backaudiocontrol.MusicLifeDetailActivity;
import com.torbevan.backaudiocontrol.R;

/**
 * 音乐与生活：列出文章标题(数组musicLife)，点击打开对应的详细页。
 */
public class MusicLifeFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.music_life, container, false);
		ListView listView = (ListView) view.findViewById(R.id.showList);
		String[] titles = getResources().getStringArray(R.array.musicLife);
		// ArrayAdapter inflates item_music_life for each row and puts the title into its itemText
		// TextView, so that layout must contain that id.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.item_music_life, R.id.itemText, titles));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position从0开始，即详细页ViewPager的页号
		Intent intent = new Intent(getActivity(), MusicLifeDetailActivity.class);
		// Only the row index is sent, under the key "position", so the order of the musicLife
		// array decides which page opens.
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
