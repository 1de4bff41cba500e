/*
 * Shows one saved playlist, chosen by the "playlist_index" argument, as a one- or two-column grid
 * of its tracks. On view creation it sets the activity title to the playlist's name and hides the
 * genre title and tabs. It also makes the activity's floating button queue and play the whole
 * playlist.
 */
package com.priverex.free.music;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ck;

public class PlaylistFragment2 extends android.support.v4.app.j {

	private TrackAdapter adapter;
	private GridLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private FloatingActionButton fab;
	private Playlist playlist;
	private int playlistIndex;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The index must exist in MainActivity's playlist list, or get throws.
		playlistIndex = b().getInt("playlist_index");
		playlist = ((MainActivity) c()).getPlaylists().get(playlistIndex);
		((ck) c()).g().a(playlist.name);
		((ck) c()).g().a(true);
		c().findViewById(R.id.genre_title).setVisibility(View.GONE);
		c().findViewById(R.id.tab_layout).setVisibility(View.GONE);

		View view = inflater.inflate(R.layout.fragment_music, container, false);

		recyclerView = view.findViewById(R.id.recycler_view);

		// The tracks are already in memory, so the layout's progress bar is hidden at once.
		view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

		fab = c().findViewById(R.id.fab);
		// The click passes the playlist's own list to setQueue, which starts its first track.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) c()).getMusicController().setQueue(playlist.tracks);
			}
		});
		fab.b(new FloatingActionButton.a() {
			@Override
			public void b(FloatingActionButton fab) {
				super.b(fab);
				// The callback given to the button swaps in the play icon.
				PlaylistFragment2.this.fab.setImageResource(R.mipmap.ic_play_fab);
				PlaylistFragment2.this.fab.a();
			}
		});

		// Built from the index, so the adapter works on the playlist's own list and removals there
		// change the saved playlist.
		adapter = new TrackAdapter(c(), playlistIndex);

		layoutManager = new GridLayoutManager(c(), columnCount(c().getResources().getConfiguration()));
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		layoutManager.a(columnCount(newConfig));
	}

	/**
	 * Landscape gives two columns; anything else gives one.
	 */
	private int columnCount(Configuration c)
	{
		return c.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
	}
}
