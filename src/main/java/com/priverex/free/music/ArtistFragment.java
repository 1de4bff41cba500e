/*
 * Reuses SearchFragment's paging grid, but load() asks fetchChart for a user's tracks by the
 * "artist_id" long from b(), and title() shows "artist_name".
 */
package com.priverex.free.music;

/**
 * The tracks of the artist in the "artist_id" argument, titled with "artist_name".
 */
public class ArtistFragment extends SearchFragment {

	@Override
	void load() {
		SoundCloudApi.fetchChart(null, b().getLong("artist_id"), null, null, null, page, callback);
	}

	@Override
	String title() {
		return b().getString("artist_name");
	}
}
