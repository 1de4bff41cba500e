/*
 * Lists the play queue with one row per Song, showing its title and artist name, and paints the
 * row at currentIndex with R.color.colorCurrent. Tapping a row passes that Song to the music
 * controller's playTrack. The list changes only through add, remove and clear, and none of them
 * notify the RecyclerView, so callers must refresh the view and keep currentIndex in step
 * themselves.
 */
package com.priverex.free.music;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The play queue. PlayerService is handed this adapter's own list; a tap plays that entry and the
 * current one is marked.
 */
public class QueueAdapter extends RecyclerView.a {
	private Context context;
	/**
	 * getTracks hands out this same list, so any changes made through that reference show up here.
	 */
	private ArrayList<Song> tracks = new ArrayList<Song>();
	/**
	 * -1 means there is no current entry, so no row is highlighted; it is not shifted when entries
	 * are added or removed before it.
	 */
	private int currentIndex = -1;

	public class QueueViewHolder extends RecyclerView.u implements View.OnClickListener {
		public TextView title;
		public TextView artist;

		public QueueViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			title = itemView.findViewById(R.id.queue_title);
			artist = itemView.findViewById(R.id.queue_artist);
		}

		/**
		 * The Song is looked up by the holder's position at click time, so the tap plays whatever
		 * entry sits in that row now.
		 */
		@Override
		public void onClick(View v) {
			((MainActivity) context).getMusicController().playTrack(tracks.get(e()));
		}
	}

	public QueueAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.u a(ViewGroup parent, int viewType) {
		return new QueueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.queue_item, parent, false));
	}

	@Override
	public void a(RecyclerView.u holder, int position) {
		QueueViewHolder h = (QueueViewHolder) holder;
		h.title.setText(tracks.get(position).title);
		h.artist.setText(tracks.get(position).artist.name);
		// Every row gets a background, not just the current one, so a recycled row loses an old
		// highlight.
		h.itemView.setBackgroundColor(position == currentIndex ? unnamed.o.b(context, R.color.colorCurrent) : Color.TRANSPARENT);
	}

	@Override
	public int a() {
		return tracks.size();
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public ArrayList<Song> getTracks() {
		return tracks;
	}

	public void add(Song song) {
		tracks.add(song);
	}

	/**
	 * Inserts before index and shifts later entries up; an index equal to the size appends.
	 */
	public void add(int index, Song song) {
		tracks.add(index, song);
	}

	public void addAll(ArrayList<Song> songs) {
		tracks.addAll(songs);
	}

	public void remove(int index) {
		tracks.remove(index);
	}

	public void clear() {
		tracks.clear();
	}
}
