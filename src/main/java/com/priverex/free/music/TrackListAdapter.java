/*
 * Keeps its own reference to the same list it passes to TrackAdapter, so setTracks and clear
 * change what the parent adapter shows in place.
 */
package com.priverex.free.music;

import android.content.Context;

import java.util.ArrayList;

/**
 * A TrackAdapter over a list of its own, filled from the API.
 */
public class TrackListAdapter extends TrackAdapter {

	private final ArrayList<Song> list;

	public TrackListAdapter(Context context) {
		this(context, new ArrayList<Song>());
	}

	private TrackListAdapter(Context context, ArrayList<Song> list) {
		super(context, list);
		this.list = list;
	}

	/**
	 * Copies the entries into the existing list instead of keeping the caller's list, so later
	 * changes to that list do not reach this one.
	 */
	public void setTracks(ArrayList<Song> tracks) {
		list.clear();
		list.addAll(tracks);
	}

	public void clear() {
		list.clear();
	}

	public ArrayList<Song> getTracks() {
		return list;
	}
}
