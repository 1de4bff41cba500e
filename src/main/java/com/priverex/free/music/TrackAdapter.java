/*
 * Binds a list of songs to rows showing cover, title, artist and duration, and routes row actions
 * to the activity's music controller. A tap plays the track now and a long press queues it. The
 * row menu can play next, queue, remove from the list, or open the artist's tracks or the track's
 * page. One constructor works on a saved playlist's own list, so removals change that playlist;
 * the other takes any list for subclasses.
 */
package com.priverex.free.music;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.au;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TrackAdapter extends RecyclerView.a {
	private Context context;
	/**
	 * Screen density, used to turn the 100 dp cover height into pixels.
	 */
	private float density;

	/**
	 * Set by either constructor to the list it should show; that list is never copied.
	 */
	private ArrayList<Song> tracks = new ArrayList<Song>();

	/**
	 * Minutes are not capped at 59: 185,000 ms gives 3 minutes and 185 % 60 = 5 seconds, so
	 * "3:05", and an hour gives "60:00". Locale.ENGLISH keeps the digits ASCII in every locale.
	 */
	public static String formatDuration(long milliseconds)
	{
		return String.format(Locale.ENGLISH, "%d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(milliseconds),
				TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60);
	}

	/**
	 * Every action on the row looks up its song with e() at the time of the event, not at binding.
	 */
	public class TrackViewHolder extends RecyclerView.u implements View.OnClickListener, View.OnLongClickListener {

		public ImageView cover;
		public ImageView menuButton;
		public TextView title;
		public TextView artist;
		public TextView duration;

		public TrackViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);

			cover = itemView.findViewById(R.id.track_cover);
			title = itemView.findViewById(R.id.track_title);
			artist = itemView.findViewById(R.id.track_artist);
			duration = itemView.findViewById(R.id.track_duration);
			menuButton = itemView.findViewById(R.id.track_menu);

			// A new popup is built from R.menu.playlist_track on each tap; unknown item ids return
			// false.
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					au popup = new au(context, v);
					popup.a(new au.b() {
						@Override
						public boolean a(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.track_menu_play_next:
									((MainActivity) context).getMusicController().addNext(tracks.get(e()));
									return true;
								case R.id.track_menu_add_to_queue:
									((MainActivity) context).getMusicController().addToQueue(tracks.get(e()));
									return true;
								// Removes the song from the shared list itself, so on a saved
								// playlist it leaves the playlist too.
								case R.id.track_menu_remove_from_playlist:
									tracks.remove(e());
									TrackAdapter.this.c(e());
									return true;
								case R.id.track_menu_artist_tracks:
									// The artist's id and name go to ArtistFragment, which is
									// placed into fragment_container.
									Bundle bundle = new Bundle();
									bundle.putLong("artist_id", tracks.get(e()).artistId);
									bundle.putString("artist_name", tracks.get(e()).artist.name);
									ArtistFragment fragment = new ArtistFragment();
									fragment.b(bundle);
									((MainActivity) context).f().a().a(R.id.fragment_container, fragment).a((String) null).a();
									return  true;
								case R.id.track_menu_track_page:
									// The track's URL and title go to WebPageFragment in the same
									// container.
									Bundle pageBundle = new Bundle();
									pageBundle.putString("url", tracks.get(e()).url);
									pageBundle.putString("title", tracks.get(e()).title);
									WebPageFragment pageFragment = new WebPageFragment();
									pageFragment.b(pageBundle);
									((MainActivity) context).f().a().a(R.id.fragment_container, pageFragment).a((String) null).a();
									return true;
							}
							return false;
						}
					});
					popup.a(R.menu.playlist_track);
					popup.b();
				}
			});

		}

		/**
		 * Goes through playTrackNow, which may show its confirmation dialog first.
		 */
		@Override
		public void onClick(View v) {
			((MainActivity) context).getMusicController().playTrackNow(tracks.get(e()));
		}

		/**
		 * Appends the song to the queue; returning true consumes the long press, so no click
		 * follows.
		 */
		@Override
		public boolean onLongClick(View v) {
			((MainActivity) context).getMusicController().addToQueue(tracks.get(e()));
			return true;
		}

	}

	public TrackAdapter(Context context, int index) {
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
		// The adapter holds the playlist's own list, not a copy; index must be valid.
		tracks = ((MainActivity) context).getPlaylists().get(index).tracks;
		c();
	}

	/**
	 * Over a list of its own, for the track lists that are not saved playlists.
	 */
	protected TrackAdapter(Context context, ArrayList<Song> tracks) {
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
		this.tracks = tracks;
	}

	// Untyped adapter entry points, delegating to the typed versions below
	@Override
	public RecyclerView.u a(ViewGroup parent, int viewType) {
		return createViewHolder(parent, viewType);
	}

	@Override
	public void a(RecyclerView.u holder, int position) {
		// The cast holds because every holder comes from createViewHolder.
		bindViewHolder((TrackViewHolder) holder, position);
	}

	public TrackViewHolder createViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.track_item, parent, false);
		return new TrackViewHolder(v);
	}

	public void bindViewHolder(TrackViewHolder holder, int position) {
		holder.title.setText(tracks.get(position).title);
		holder.artist.setText(tracks.get(position).artist.name);
		holder.duration.setText(formatDuration(tracks.get(position).duration));
		// Track artwork is preferred and the artist avatar is the fallback. When both are empty,
		// a null path cancels the row's earlier load and clears the cover.
		if (!tracks.get(position).artworkUrl.isEmpty()) {
			// resize(0, h) keeps the aspect ratio at a fixed height: density 2.0 gives 200 px, and
			// 1.5 gives 150 px.
			Picasso
					.with(context)
					.load(tracks.get(position).artworkUrl.replace("large", "t300x300"))
					.resize(0, (int) (density * 100))
					.into(holder.cover);
		} else if (!tracks.get(position).artist.avatarUrl.isEmpty()) {
			Picasso
					.with(context)
					.load(tracks.get(position).artist.avatarUrl.replace("large", "t300x300"))
					.resize(0, (int) (density * 100))
					.into(holder.cover);
		} else {
			Picasso.with(context).load((String) null).into(holder.cover);
		}

		// With 20 tracks, binding position 19 calls onReachedEnd; it fires again whenever that row
		// is rebound.
		if (position == tracks.size() - 1) {
			onReachedEnd();
		}
	}

	// Called when the last item is bound; subclasses may load more items here
	public void onReachedEnd() {}

	/**
	 * The row count is the list's current size, so edits to the shared list change it.
	 */
	@Override
	public int a() {
		return tracks.size();
	}
}
