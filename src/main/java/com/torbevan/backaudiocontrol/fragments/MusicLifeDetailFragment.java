/*
 * Shows one bundled HTML page in a WebView, choosing the asset by a page index given at
 * construction. The index is kept both in a field and in the fragment arguments, and onCreateView
 * prefers the arguments. A fragment rebuilt through the empty constructor therefore still loads
 * the same page.
 */
package com.torbevan.backaudiocontrol.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torbevan.backaudiocontrol.R;

@SuppressLint("ValidFragment")
public class MusicLifeDetailFragment extends Fragment {
	private int currentIndex;
	private WebView webView;
	
	public MusicLifeDetailFragment() {
		
	}

	public MusicLifeDetailFragment(int index) {
		currentIndex = index;
		// Android recreates a fragment through the empty constructor and hands back its arguments.
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_music_life_detail,
				container, false);
		webView=(WebView) view.findViewById(R.id.webView);
		if (getArguments() != null)
			currentIndex = getArguments().getInt("index");
		// The index is 0-based while asset names are 1-based: index 0 loads music_lift_1.html and
		// index 2 loads music_lift_3.html.
		String url = "file:///android_asset/music_lift_" + (currentIndex + 1)
				+ ".html";
		webView.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.html_bg));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		// A wide viewport together with overview mode makes the page start zoomed out to the
		// screen width.
		settings.setUseWideViewPort(true); 
		settings.setSupportZoom(true);// 支持缩放
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		webView.loadUrl(url);
		return view;
	}
	
}
