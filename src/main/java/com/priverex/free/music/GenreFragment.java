/*
 * Shows trending tracks for one genre in a one- or two-column grid and hands them to the player on
 * request. Choosing a genre resets the page to 1 and fetches that page. Reaching the end of the
 * list fetches the next page, up to page 6. The adapter outlives the fragment's view, so
 * recreating the view reuses the loaded tracks instead of fetching again.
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

public class GenreFragment extends android.support.v4.app.j {

	private TrackListAdapter adapter;
	private GridLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private CircularProgressBar progressBar;

	/**
	 * Chart page to request next; it starts at 1 and selectGenre resets it.
	 */
	private int page = 1;
	/**
	 * Position in the genre_ids array, kept so that later pages use the same genre.
	 */
	private int genreIndex = 0;

	/**
	 * Both callbacks hide the spinner, so a failed fetch leaves the list as it was.
	 */
	private void loadTrending(String genre) {
		SoundCloudApi.fetchChart(null, null, null, genre,
				SoundCloudApi.ChartType.CHART_TRENDING, page,
				new SoundCloudApi.SearchCallback() {

					@Override
					public void onResults(ArrayList<Song> result, int total) {
						adapter.setTracks(result);
						adapter.c();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError(int errorCode) {
						progressBar.setVisibility(View.GONE);
					}

				});
	}

	public void playAll() {
		((MainActivity) c()).getMusicController().setQueue(adapter.getTracks());
	}

	public void selectGenre(int index)
	{
		genreIndex = index;
		// index must be valid for genre_ids, or the lookup below throws.
		String[] genres = d().getStringArray(R.array.genre_ids);
		page = 1;
		adapter.clear();
		adapter.c();
		progressBar.setVisibility(View.VISIBLE);
		loadTrending(genres[index]);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_music, container, false);

		recyclerView = view.findViewById(R.id.recycler_view);
		progressBar = view.findViewById(R.id.progress_bar);

		// Only the first view creation builds the adapter and may start a fetch; later creations
		// reuse its tracks and hide the spinner.
		if (adapter == null) {
			adapter = new TrackListAdapter(c()) {
				@Override
				public void onReachedEnd() {
					// The page is incremented before the check, so pages 2 through 6 are fetched;
					// at page 6 the next end reaches 7 and nothing more is requested.
					page++;
					if (page <= 6) {
						String[] genres = GenreFragment.this.d().getStringArray(R.array.genre_ids);
						loadTrending(genres[genreIndex]);
					}
				}
			};
			// The first load uses the default genre query rather than an entry of genre_ids, and
			// runs only when a client id exists.
			if (SoundCloudApi.hasClientId())
				loadTrending(PlaylistFragment.defaultGenreQuery());
		} else {
			progressBar.setVisibility(View.GONE);
		}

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
	 * Landscape gives two columns; portrait and any other orientation give one.
	 */
	private int columnCount(Configuration c)
	{
		return c.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
	}

}
