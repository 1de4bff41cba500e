/*
 * Builds the home screen from R.layout.fragment_playlists, plus the genre title, tab RadioGroup
 * and floating button, which are looked up through c().findViewById rather than in the inflated
 * view and are made visible again after other screens hide them. A GenreFragment child is added
 * once, and choosing a genre in the dialog updates genreIndex, the title text and the child
 * through selectGenre. The trending tab shows the genre container and hides the playlist list, and
 * any other tab does the reverse. The playlist rows are rebuilt from MainActivity's playlists at
 * start and on each "event_update_playlists" broadcast, until onDestroyView unregisters the
 * receiver.
 */
package com.priverex.free.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.cj;
import unnamed.ck;
import unnamed.w;

/**
 * The home screen: the genre title, which picks a genre, and the tabs switching between the
 * genre's trending tracks (GenreFragment) and the saved playlists.
 */
public class PlaylistFragment extends android.support.v4.app.j {

	/**
	 * Static, so defaultGenreQuery answers for any caller; it stays null until the first a() call
	 * sets it to the first entry of R.array.genre_ids.
	 */
	private static String defaultGenre;

	private GenreFragment genreFragment;
	/**
	 * A field rather than a local, so when a() runs again on this instance the title and the
	 * dialog's checked item show the last genre chosen, not the first.
	 */
	private int genreIndex = 0;
	private ListView playlistsList;

	private BroadcastReceiver playlistsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showPlaylists();
		}
	};

	public static String defaultGenreQuery() {
		return defaultGenre;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String[] genres = d().getStringArray(R.array.genre_ids);
		defaultGenre = genres[0];
		View view = inflater.inflate(R.layout.fragment_playlists, container, false);
		((ck) c()).g().a(getString(R.string.app_name));
		((ck) c()).g().a(false);

		// Guarded so a repeated a() call on the same instance does not add a second GenreFragment;
		// the field keeps the first one, which the dialog and the floating button use.
		if (genreFragment == null) {
			genreFragment = new GenreFragment();
			getChildFragmentManager().beginTransaction().add(R.id.genre_container, genreFragment).commit();
		}

		final TextView genreTitle = c().findViewById(R.id.genre_title);
		genreTitle.setVisibility(View.VISIBLE);
		genreTitle.setText(genres[genreIndex]);
		genreTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets all genres with genreIndex checked; the listener stores which,
				// shows genres[which] and calls selectGenre(which), so picking item 3 shows
				// genres[3] and selectGenre(3) runs.
				new cj.a(c()).a(genres, genreIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						genreIndex = which;
						genreTitle.setText(genres[which]);
						genreFragment.selectGenre(which);
						dialog.dismiss();
					}
				}).c();
			}
		});

		final View genreContainer = view.findViewById(R.id.genre_container);
		playlistsList = view.findViewById(R.id.playlists_list);
		RadioGroup tabs = c().findViewById(R.id.tab_layout);
		tabs.setVisibility(View.VISIBLE);
		RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than R.id.tab_trending counts as the playlists tab, including -1
				// when no button is checked.
				boolean trending = checkedId == R.id.tab_trending;
				genreContainer.setVisibility(trending ? View.VISIBLE : View.GONE);
				playlistsList.setVisibility(trending ? View.GONE : View.VISIBLE);
			}
		};
		tabs.setOnCheckedChangeListener(tabListener);
		// Called once by hand so the visibility matches the tab that is already checked, because
		// the listener only fires on later changes.
		tabListener.onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());

		playlistsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle args = new Bundle();
				// The row position is passed as the playlist index, so rows must stay in the same
				// order that getPlaylists() returns them.
				args.putInt("playlist_index", position);
				PlaylistFragment2 fragment = new PlaylistFragment2();
				fragment.b(args);
				((ck) c()).f().a().a(R.id.fragment_container, fragment).a((String) null).a();
			}
		});
		// Filled once now and then again on each "event_update_playlists" broadcast, so the track
		// counts follow later changes.
		showPlaylists();
		w.a(c()).a(playlistsReceiver, new IntentFilter("event_update_playlists"));

		// SearchFragment sets its own listener on this shared button, so the listener is set again
		// each time the home view is built; here it plays the whole current genre.
		c().findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				genreFragment.playAll();
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		w.a(c()).a(playlistsReceiver);
	}

	private void showPlaylists() {
		ArrayList<String> names = new ArrayList<>();
		for (Playlist playlist : ((MainActivity) c()).getPlaylists()) {
			// Each row shows the name and the track count, e.g. an empty playlist named Favorites
			// shows "Favorites (0)".
			names.add(playlist.name + " (" + playlist.tracks.size() + ")");
		}
		playlistsList.setAdapter(new ArrayAdapter<>(c(), android.R.layout.simple_list_item_1, names));
	}
}
