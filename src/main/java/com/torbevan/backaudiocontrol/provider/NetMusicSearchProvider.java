/*
 * Keeps recent search queries as suggestions, using its fully qualified class name as authority
 * and queries-only database mode.
 */
package com.torbevan.backaudiocontrol.provider;

import android.content.SearchRecentSuggestionsProvider;

public class NetMusicSearchProvider extends SearchRecentSuggestionsProvider {

	public final static String AUTHORITY = NetMusicSearchProvider.class
			.getName();
	public final static int MODE = DATABASE_MODE_QUERIES;

	public NetMusicSearchProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
