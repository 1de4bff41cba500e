/*
 * Shows a paged grid of tracks under the toolbar, hiding the home screen's genre title and tabs.
 * The adapter is created, and the first load() started, only when no adapter exists yet. Reaching
 * the end of the list raises page and calls load() again, and each result replaces the adapter's
 * whole list. load() and title() are the hooks that subclasses override to change the request and
 * the heading, and the floating button hands the listed tracks to the music controller as its
 * queue.
 */
package com.priverex.free.music;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import unnamed.ck;

/**
 * Tracks matching the "query" argument, loaded page by page as the end of the list is reached.
 */
public class SearchFragment extends android.support.v4.app.j {

	private TrackListAdapter adapter;
	private GridLayoutManager layoutManager;
	private CircularProgressBar progressBar;

	/**
	 * Pages count from 1. Only pages 1 to 6 are fetched.
	 */
	int page = 1;

	final SoundCloudApi.SearchCallback callback = new SoundCloudApi.SearchCallback() {
		@Override
		public void onResults(ArrayList<Song> result, int total) {
			// Replacing instead of appending works because page n requests the first n pages from
			// offset 0; total is not used.
			adapter.setTracks(result);
			adapter.c();
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onError(int errorCode) {
			// A failed request only hides the spinner and leaves the earlier rows in place.
			progressBar.setVisibility(View.GONE);
		}
	};

	void load() {
		SoundCloudApi.fetchChart(b().getString("query"), null, null, null, null, page, callback);
	}

	String title() {
		return b().getString("query");
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((ck) c()).g().a(title());
		((ck) c()).g().a(true);
		c().findViewById(R.id.genre_title).setVisibility(View.GONE);
		c().findViewById(R.id.tab_layout).setVisibility(View.GONE);

		View view = inflater.inflate(R.layout.fragment_music, container, false);
		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		progressBar = view.findViewById(R.id.progress_bar);

		if (adapter == null) {
			adapter = new TrackListAdapter(c()) {
				@Override
				public void onReachedEnd() {
					// page keeps rising past 6, so later end events fetch nothing; at 10 tracks a
					// page the list stops at 60 tracks.
					page++;
					if (page <= 6) load();
				}
			};
			load();
		} else {
			// A reused adapter already holds its tracks, so the new view hides its spinner without
			// making a request.
			progressBar.setVisibility(View.GONE);
		}

		c().findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) c()).getMusicController().setQueue(adapter.getTracks());
			}
		});

		// A new manager is made for each view, and onConfigurationChanged passes the new column
		// count to this manager through a().
		layoutManager = new GridLayoutManager(c(), columnCount(c().getResources().getConfiguration()));
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutManager.a(columnCount(newConfig));
	}

	private int columnCount(Configuration c) {
		// Two columns in landscape and one in every other orientation.
		return c.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
	}
}
