/*
 * Drives an activity's sliding player panel and queue list from a bound PlayerService. The
 * constructor starts and binds the service, finds every view in the activity and wires the
 * buttons, swipes and seek bar. On connection, the service's playlist is copied into the queue
 * adapter and a listener is registered that updates titles, icons, progress and a blurred
 * background for each song. The public queue methods change the adapter first and then, when
 * bound, push its whole track list to the service. release unregisters the listener and unbinds.
 */
package com.priverex.free.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.IBinder;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import unnamed.cj;
import unnamed.dq;

/**
 * Must be built with an Activity, because views are looked up through it; the add button also
 * needs a MainActivity.
 */
public class PlayerController
{
	private PlayerService service;
	private Context context;
	/**
	 * Set on connection and cleared on disconnection or release; queue edits skip the service
	 * while it is false.
	 */
	private boolean bound;
	/**
	 * Whether the queue list is showing in place of the expanded cover.
	 */
	private boolean queueVisible;

	private TextView collapsedTitle;
	private TextView collapsedArtist;
	private TextView expandedTitle;
	private TextView expandedArtist;

	private ImageView backgroundImage;
	private ImageView collapsedPlayButton;
	private ImageView expandedCover;
	private ImageView expandedPlayButton;
	private ImageView expandedBackwardButton;
	private ImageView expandedForwardButton;
	private ImageView queueButton;
	private ImageView addButton;

	/**
	 * currentBackground starts as the primary colour; each loaded cover moves it to
	 * previousBackground so the next transition fades from it.
	 */
	private Drawable previousBackground;
	private Drawable currentBackground;

	/**
	 * Picasso keeps targets only weakly, so this field holds the latest one strongly until its
	 * load ends; a newer song replaces it.
	 */
	private Target coverTarget;

	private LinearLayout collapsedLayout;
	private FrameLayout expandedLayout;
	private RecyclerView queueList;
	private SeekBar seekBar;

	private SlidingUpPanelLayout slidingLayout;

	private QueueAdapter queueAdapter;

	private PlayerService.PlaybackListener playerListener = new PlayerService.PlaybackListener() {
		@Override
		public void onSongChanged(final Song song, int index, boolean paused) {
			// When paused is true the play icon is shown. When it is false the pause icon is
			// shown.
			if (paused) {
				collapsedPlayButton.setImageResource(R.mipmap.ic_play);
				expandedPlayButton.setImageResource(R.mipmap.ic_play);
			} else {
				collapsedPlayButton.setImageResource(R.mipmap.ic_pause);
				expandedPlayButton.setImageResource(R.mipmap.ic_pause);
			}
			// The constructor hides the panel, so the first song change shows it collapsed.
			if (slidingLayout.getPanelState() == SlidingUpPanelLayout.d.HIDDEN) {
				slidingLayout.setPanelState(SlidingUpPanelLayout.d.COLLAPSED);
			}
			collapsedTitle.setText(song.title);
			collapsedArtist.setText(song.artist.name);
			expandedTitle.setText(song.title);
			expandedArtist.setText(song.artist.name);
			// Progress restarts at 0 for each new song.
			seekBar.setProgress(0);
			queueAdapter.setCurrentIndex(index);
			queueAdapter.c();

			String url;
			// Artwork is preferred and the artist avatar is the fallback; if both are empty, the
			// cover and background keep the previous song's images.
			if (!song.artworkUrl.isEmpty()) url = song.artworkUrl;
			else url = song.artist.avatarUrl;

			if (!url.isEmpty()) {
				coverTarget = new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						// A fresh blurred copy with radius 20 is made for every loaded cover.
						Bitmap blurred = blurBitmap(context, bitmap, 20);
						previousBackground = currentBackground;
						currentBackground = new BitmapDrawable(context.getResources(), blurred);
						// Layer 0 is the old background and layer 1 the new one;
						// startTransition(1000) fades from the first to the second over one
						// second.
						Drawable[] layers = {previousBackground, currentBackground};
						TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
						backgroundImage.setImageDrawable(transitionDrawable);
						transitionDrawable.startTransition(1000);
					}

					@Override
					public void onBitmapFailed(Drawable drawable) {

					}

					@Override
					public void onPrepareLoad(Drawable drawable) {

					}
				};

				// Every "large" in the URL becomes a size token, so ".../a-large.jpg" loads
				// ".../a-t300x300.jpg" for the background and ".../a-t500x500.jpg" for the cover.
				Picasso
						.with(context)
						.load(url.replace("large", "t300x300"))
						.into(coverTarget);

				Picasso
						.with(context)
						.load(url.replace("large", "t500x500"))
						.into(expandedCover);
			}

			// The listener is replaced on every song change so the add button always targets the
			// current song.
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) context).showAddToPlaylistDialog(song);
				}
			});
		}

		// Shows the play icon and rewinds the bar but leaves the titles as they are.
		@Override
		public void onTrackCompleted() {
			collapsedPlayButton.setImageResource(R.mipmap.ic_play);
			expandedPlayButton.setImageResource(R.mipmap.ic_play);
			seekBar.setProgress(0);
		}

		@Override
		public void onPaused() {
			collapsedPlayButton.setImageResource(R.mipmap.ic_play);
			expandedPlayButton.setImageResource(R.mipmap.ic_play);
		}

		@Override
		public void onPlaying() {
			collapsedPlayButton.setImageResource(R.mipmap.ic_pause);
			expandedPlayButton.setImageResource(R.mipmap.ic_pause);
		}

		@Override
		public void onProgress(int progress) {
			seekBar.setProgress(progress);
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder b)
		{
			// The cast holds only for the in-process binder that PlayerService returns.
			PlayerService.LocalBinder binder = (PlayerService.LocalBinder) b;
			service = binder.getService();
			bound = true;

			// The list mirrors whatever playlist the service already holds at the moment it
			// connects.
			queueAdapter.addAll(service.getPlaylist());
			service.setListener(playerListener);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			bound = false;
			service.removeListener(playerListener);
		}
	};

	/**
	 * Starting the service as well as binding keeps it running after release unbinds, as Android
	 * keeps a started service until it is stopped.
	 */
	public PlayerController(Context context)
	{
		this.context = context;

		Intent intent = new Intent(context, PlayerService.class);
		context.startService(intent);

		currentBackground = new ColorDrawable(unnamed.o.b(this.context, R.color.colorPrimary));

		// Created before binding because the connection callback fills it.
		queueAdapter = new QueueAdapter(context);

		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		slidingLayout = ((Activity) context).findViewById(R.id.sliding_layout);

		collapsedLayout = ((Activity) context).findViewById(R.id.player_collapsed_layout);
		backgroundImage = ((Activity) context).findViewById(R.id.player_background);
		collapsedPlayButton = ((Activity) context).findViewById(R.id.player_play_button);
		collapsedTitle = ((Activity) context).findViewById(R.id.player_title);
		collapsedArtist = ((Activity) context).findViewById(R.id.player_artist);

		expandedLayout = ((Activity) context).findViewById(R.id.player_exp_layout);
		expandedTitle = ((Activity) context).findViewById(R.id.player_exp_title);
		expandedArtist = ((Activity) context).findViewById(R.id.player_exp_artist);
		expandedCover = ((Activity) context).findViewById(R.id.player_exp_cover_art);
		expandedPlayButton = ((Activity) context).findViewById(R.id.player_exp_play_button);
		expandedBackwardButton = ((Activity) context).findViewById(R.id.player_exp_backward_button);
		expandedForwardButton = ((Activity) context).findViewById(R.id.player_exp_forward_button);
		queueButton = ((Activity) context).findViewById(R.id.player_exp_queue_button);
		addButton = ((Activity) context).findViewById(R.id.player_exp_add_button);
		seekBar = ((Activity) context).findViewById(R.id.player_exp_seek_bar);
		queueList = ((Activity) context).findViewById(R.id.player_exp_queue);

		// no drag directions; swipe left or right removes a queue entry
		dq.d callback = new dq.d(0, dq.LEFT | dq.RIGHT) {
			@Override
			public boolean b(RecyclerView recyclerView, RecyclerView.u viewHolder, RecyclerView.u target) {
				return true;
			};

			@Override
			public void a(RecyclerView.u v, int direction)
			{
				// A swipe on the row whose e() equals the current index removes nothing. Any other
				// row is dropped, and when bound the service gets the new list and the highlight
				// takes the service's index, because positions after the removed entry shift down
				// by one.
				if (queueAdapter.getCurrentIndex() != v.e()) {
					queueAdapter.remove(v.e());
					queueAdapter.c(v.e());
					if (bound) {
						service.setPlaylist(queueAdapter.getTracks());
						queueAdapter.setCurrentIndex(service.getCurrentIndex());
					}
				} else {
					queueAdapter.c();
				}
			}
		};

		dq touchHelper = new dq(callback);
		touchHelper.a(queueList);

		// While a finger is down or moving on the queue, panel dragging is off so scrolling and
		// swiping move only the list; up or cancel turns it back on. Returning false lets the list
		// still handle every event.
		queueList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					slidingLayout.setTouchEnabled(false);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					slidingLayout.setTouchEnabled(true);
				}
				return false;
			}
		});

		queueList.setAdapter(queueAdapter);
		queueList.setLayoutManager(new LinearLayoutManager(context));

		queueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between queue and cover; the button's icon shows the view a press would
				// switch to.
				if (queueVisible) {
					queueButton.setImageResource(R.mipmap.ic_playlist);
					queueVisible = false;
					queueList.setVisibility(View.GONE);
					expandedCover.setVisibility(View.VISIBLE);
				} else {
					queueButton.setImageResource(R.mipmap.ic_album);
					queueVisible = true;
					queueList.setVisibility(View.VISIBLE);
					expandedCover.setVisibility(View.GONE);
				}
			}
		});

		expandedForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bound) service.playNext();
			}
		});

		expandedBackwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bound) service.playPrevious();
			}
		});

		View.OnClickListener playButtonListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Does nothing until the service is bound and has a song; the icons change at once
				// rather than waiting for the listener.
				if (bound && service.hasSong()) {
					if (service.isPlaying()) {
						service.pause();
						collapsedPlayButton.setImageResource(R.mipmap.ic_play);
						expandedPlayButton.setImageResource(R.mipmap.ic_play);
					} else {
						service.resume();
						collapsedPlayButton.setImageResource(R.mipmap.ic_pause);
						expandedPlayButton.setImageResource(R.mipmap.ic_pause);
					}
				}
			}
		};

		collapsedPlayButton.setOnClickListener(playButtonListener);
		expandedPlayButton.setOnClickListener(playButtonListener);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
				// Only user drags seek; progress set from onProgress arrives with byUser false, so
				// it is not sent back to the service.
				if (byUser) {
					if (service.hasSong()) {
						service.seekTo(progress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		// The expanded layout starts transparent to match the collapsed panel.
		expandedLayout.setAlpha(0.0f);
		slidingLayout.a(new SlidingUpPanelLayout.c() {
			@Override
			public void a(View panel, float slideOffset) {
				// Cross-fade: at offset 0 the collapsed bar has alpha 1, at 0.5 both are 0, and at
				// 1 the expanded layout has alpha 1, so each shows only over its own half of the
				// slide.
				collapsedLayout.setAlpha(1 - 2 * slideOffset);
				expandedLayout.setAlpha(-1 + 2 * slideOffset);
			}

			@Override
			public void a(View panel, SlidingUpPanelLayout.d previousState, SlidingUpPanelLayout.d newState) {

			}
		});

		// The panel stays hidden until the first song change.
		slidingLayout.setPanelState(SlidingUpPanelLayout.d.HIDDEN);
	}

	/**
	 * The listener is removed only while bound; clearing bound makes later queue edits stay local.
	 */
	public void release() {
		if (bound)
			service.removeListener(playerListener);
		context.unbindService(serviceConnection);
		bound = false;
	}

	/**
	 * When the queue adapter's a() is above 1, a yes/no dialog asks first; yes does the same work
	 * as the direct branch, and no changes nothing.
	 */
	public void playTrackNow(final Song track) {
		if (queueAdapter.a() > 1) {
			new cj.a(context)
					.a(R.string.player_clear_queue)
					.b(R.string.player_clear_queue_message)
					.a(R.string.player_clear_queue_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							queueAdapter.clear();
							queueAdapter.add(track);
							queueAdapter.c();
							if (bound) {
								service.setPlaylist(queueAdapter.getTracks());
								service.playSong(track);
							}
						}
					})
					.b(R.string.player_clear_queue_no, null)
					.c();
		} else {
			queueAdapter.clear();
			queueAdapter.add(track);
			queueAdapter.c();
			if (bound) {
				service.setPlaylist(queueAdapter.getTracks());
				service.playSong(track);
			}
		}
	}

	/**
	 * Plays without touching the queue, and does nothing while unbound.
	 */
	public void playTrack(Song track) {
		if (bound)
			service.playSong(track);
	}

	public void addNext(Song track)
	{
		// A clone is queued, so the entry is a separate object from the caller's song.
		Song s = null;
		try {
			s = (Song) track.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// The copy is inserted straight after the current entry. Playback starts only when it is
		// the only entry.
		if (queueAdapter.a() > 0) {
			// With current index 2, the copy goes in at 3, ahead of every later entry.
			queueAdapter.add(queueAdapter.getCurrentIndex() + 1, s);
		} else {
			queueAdapter.add(s);
		}
		queueAdapter.c();
		if (bound) {
			service.setPlaylist(queueAdapter.getTracks());
			// A service playlist of size 1 means the queue was empty before, so the new entry
			// starts playing.
			if (service.getPlaylist().size() == 1) {
				service.playSong(s);
			}
		}
	}

	/**
	 * Replaces the whole queue and, when bound, starts its first track; an empty list only clears
	 * it.
	 */
	public void setQueue(ArrayList<Song> tracks)
	{
		queueAdapter.clear();
		queueAdapter.addAll(tracks);
		queueAdapter.c();
		if (bound) {
			service.setPlaylist(queueAdapter.getTracks());
			if (tracks.size() > 0) {
				service.playSong(tracks.get(0));
			}
		}
	}

	public void addToQueue(Song track) {
		Song s = null;
		try {
			s = (Song) track.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Appended at the end; plays at once only when it becomes the sole entry.
		queueAdapter.add(s);
		queueAdapter.c();
		if (bound) {
			service.setPlaylist(queueAdapter.getTracks());
			if (service.getPlaylist().size() == 1) {
				service.playSong(s);
			}
		}
	}

	/**
	 * Returns a new blurred bitmap and leaves the input as it is. The input is first redrawn as
	 * ARGB_8888 so its allocation matches the four-byte U8_4 element of the blur; if that copy
	 * throws, the original is used. ScriptIntrinsicBlur accepts radii above 0 up to 25, so the
	 * listener's 20 is in range.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
		Bitmap rBitmap = bitmap;
		try {
			rBitmap = copyBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap outBitmap = Bitmap.createBitmap(rBitmap.getWidth(), rBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// A RenderScript context is created and destroyed on every call.
		RenderScript renderScript = RenderScript.create(context);

		// blur the input bitmap and store the result in the output bitmap
		Allocation input = Allocation.createFromBitmap(renderScript, rBitmap);
		Allocation output = Allocation.createFromBitmap(renderScript, outBitmap);
		ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

		intrinsicBlur.setInput(input);

		// the blur radius
		intrinsicBlur.setRadius(radius);

		// this will fill the output with the blurred bitmap
		intrinsicBlur.forEach(output);

		// Copies the blurred pixels from the allocation back into outBitmap, which is returned.
		output.copyTo(outBitmap);
		renderScript.destroy();

		return outBitmap;
	}

	// Copies the pixels into a new ARGB_8888 bitmap
	private static Bitmap copyBitmap(Bitmap src) {
		// One int per pixel, so a 300x300 cover needs 90,000 entries.
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		dst.setPixels(pixels, 0, dst.getWidth(), 0, 0, dst.getWidth(), dst.getHeight());
		return dst;
	}
}
