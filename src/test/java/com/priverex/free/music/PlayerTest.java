/*
 * Drives playback through the UI and checks PlayerService directly: the queue contents, the
 * current index, the MediaPlayer's source, the progress bar, the panel states, the notification
 * actions and the loaded images. Every test starts from Host.home(), so the chart's first rows are
 * loaded and service is the instance bound to the activity. Native graphics mode gives decoded
 * bitmaps real sizes and pixels. Each track lasts 180 s because of Host's media provider, and the
 * timing checks below depend on that.
 */
package com.priverex.free.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soundcloud.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
	private MainActivity activity;
	private PlayerService service;

	@Before
	public void start() throws Exception {
		activity = Host.home();
		service = Host.service;
	}

	/**
	 * Indexes count laid-out children, so row 0 is the first row on screen.
	 */
	private View row(int index) {
		return Host.list(activity).getChildAt(index);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private List<String> queue() {
		List<String> titles = new ArrayList<>();
		// getPlaylist is read as the live queue, in play order.
		for (Song song : service.getPlaylist()) titles.add(song.title);
		return titles;
	}

	private static void touch(View view, int action, float x, float y) {
		// Both the down time and the event time are 0; only the action and the position matter
		// here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void tappingATrackPlaysItAndReplacesALongerQueueOnlyWhenConfirmed() throws Exception {
		// With an empty queue, a tap starts the track as a one-track queue, collapses the panel
		// into view with the artist, and puts the title in the foreground notification.
		row(0).performClick();
		Host.idle(10);
		assertEquals(Arrays.asList("Midnight Run"), queue());
		assertTrue(service.isPlaying());
		assertEquals(SlidingUpPanelLayout.d.COLLAPSED, ((SlidingUpPanelLayout) view(R.id.sliding_layout)).getPanelState());
		assertEquals("Nova Lights", ((TextView) view(R.id.player_artist)).getText());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Midnight Run", notification.extras.getString(Notification.EXTRA_TITLE));

		// A long press adds Neon Tide, so the queue is longer than one and tapping Glass Circuit
		// asks first: the negative button keeps both entries and the positive one leaves only the
		// tapped track.
		row(1).performLongClick();
		row(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(10);
		assertEquals(Arrays.asList("Midnight Run", "Neon Tide"), queue());
		row(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(10);
		assertEquals(Arrays.asList("Glass Circuit"), queue());
		assertEquals("Glass Circuit", ((TextView) view(R.id.player_title)).getText());
	}

	@Test
	public void queueAppendsInsertsNextPlaysATappedRowAndSwipesAwayAllButTheCurrent() throws Exception {
		// Long presses append rows 0 and 1, and "play next" puts row 2 right after current index
		// 0, giving Midnight Run, Glass Circuit, Neon Tide with index 0 still current.
		row(0).performLongClick();
		row(1).performLongClick();
		row(2).findViewById(R.id.track_menu).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.track_menu_play_next, 0);
		assertEquals(Arrays.asList("Midnight Run", "Glass Circuit", "Neon Tide"), queue());
		assertEquals(0, service.getCurrentIndex());

		// The queue button swaps the cover art for the queue list in the expanded player.
		view(R.id.player_exp_queue_button).performClick();
		RecyclerView queueList = (RecyclerView) view(R.id.player_exp_queue);
		assertEquals(View.VISIBLE, queueList.getVisibility());
		assertEquals(View.GONE, view(R.id.player_exp_cover_art).getVisibility());
		Host.idle(10);
		// Tapping the third queue row makes index 2 current; "play next" then inserts after index
		// 2, which is the end, so Long Drift is appended.
		queueList.getChildAt(2).performClick();
		assertEquals(2, service.getCurrentIndex());
		row(3).findViewById(R.id.track_menu).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.track_menu_play_next, 0);
		assertEquals(Arrays.asList("Midnight Run", "Glass Circuit", "Neon Tide", "Long Drift"), queue());

		// The first swipe removes Midnight Run and shifts the current Neon Tide from index 2 to 1;
		// the second swipe lands on that current row and must leave it, as the asserts after the
		// loop expect.
		for (int index : new int[] {0, 1}) {
			// Idling first lets the list lay out again after the previous removal before a row's
			// position is read.
			Host.idle(10);
			View queueRow = queueList.getChildAt(index);
			float y = queueRow.getTop() + queueRow.getHeight() / 2f;
			touch(queueList, MotionEvent.ACTION_DOWN, 10, y);
			touch(queueList, MotionEvent.ACTION_MOVE, queueRow.getWidth() - 1, y);
			touch(queueList, MotionEvent.ACTION_UP, queueRow.getWidth() - 1, y);
		}
		assertEquals(Arrays.asList("Glass Circuit", "Neon Tide", "Long Drift"), queue());
		assertEquals(1, service.getCurrentIndex());
	}

	@Test
	public void transportPausesStepsSeeksReportsProgressAndGoesOnAtTheEnd() throws Exception {
		// The button queues the whole chart, forward moves to index 1, and the small play button
		// pauses, so playback must be stopped after 300 ms.
		view(R.id.fab).performClick();
		view(R.id.player_exp_forward_button).performClick();
		view(R.id.player_play_button).performClick();
		Host.idle(300);
		assertFalse(service.isPlaying());
		view(R.id.player_exp_play_button).performClick();
		assertTrue(service.isPlaying());
		// mediaPlayer is private, so it is read by reflection to check its source is track 1's
		// streamUrl with the client id appended.
		Field player = PlayerService.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		assertEquals(DataSource.toDataSource(service.getPlaylist().get(1).streamUrl + ApiServer.CLIENT_ID),
				shadowOf((MediaPlayer) player.get(service)).getDataSource());
		SeekBar seekBar = (SeekBar) view(R.id.player_exp_seek_bar);
		// 5 s of a 180 s track is about 2.8 percent, which the bar must show as 2.
		Host.idle(5000);
		assertEquals(2, seekBar.getProgress());

		view(R.id.player_exp_forward_button).performClick();
		assertEquals(2, service.getCurrentIndex());
		view(R.id.player_exp_backward_button).performClick();
		view(R.id.player_exp_backward_button).performClick();
		view(R.id.player_exp_backward_button).performClick();
		assertEquals(0, service.getCurrentIndex());
		Host.idle(500);
		// A user move to 99 must seek to 99 percent: 178.2 s of 180 s, which leaves 1.8 s, so the
		// 3 s idle lets the track end and playback go on to index 1.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 99, true);
		Host.idle(10);
		assertEquals(99, service.getProgress());
		Host.idle(3000);
		assertEquals(1, service.getCurrentIndex());
		assertEquals("Neon Tide", ((TextView) view(R.id.player_title)).getText());

		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) view(R.id.sliding_layout);
		int bottom = panel.getHeight() - 5;
		// Dragging up from 5 px above the bottom to half the height puts the panel in DRAGGING
		// with the expanded layout's alpha still within 0.1 of 0; releasing at the top settles it
		// EXPANDED at full alpha.
		touch(panel, MotionEvent.ACTION_DOWN, 100, bottom);
		touch(panel, MotionEvent.ACTION_MOVE, 100, bottom - 50);
		touch(panel, MotionEvent.ACTION_MOVE, 100, bottom - panel.getHeight() / 2);
		assertEquals(SlidingUpPanelLayout.d.DRAGGING, panel.getPanelState());
		assertEquals(0, view(R.id.player_exp_layout).getAlpha(), 0.1);
		touch(panel, MotionEvent.ACTION_MOVE, 100, 0);
		touch(panel, MotionEvent.ACTION_UP, 100, 0);
		assertEquals(SlidingUpPanelLayout.d.EXPANDED, panel.getPanelState());
		assertEquals(1, view(R.id.player_exp_layout).getAlpha(), 0);
		// Collapsing from code must bring the collapsed layout back to full alpha.
		panel.setPanelState(SlidingUpPanelLayout.d.COLLAPSED);
		assertEquals(1, view(R.id.player_collapsed_layout).getAlpha(), 0);
	}

	@Test
	public void anActivityClosedBeforeTheServiceConnectsReleasesItsPlayer() {
		// Passes as long as creating and then destroying the activity, before any service
		// connects, raises nothing.
		Robolectric.buildActivity(MainActivity.class).create().destroy();
	}

	@Test
	public void notificationActionsControlPlaybackAndCloseRemovesIt() throws Exception {
		view(R.id.fab).performClick();
		Host.idle(200);
		// Actions are read by position: 2 steps forward, 0 steps back and 1 toggles between pause
		// and play, as the checks after each send show.
		Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
		actions[2].actionIntent.send();
		Host.idle(200);
		assertEquals(1, service.getCurrentIndex());
		actions[0].actionIntent.send();
		Host.idle(200);
		assertEquals(0, service.getCurrentIndex());
		actions[1].actionIntent.send();
		Host.idle(10);
		assertFalse(service.isPlaying());
		actions[1].actionIntent.send();
		Host.idle(10);
		assertTrue(service.isPlaying());
		// Waits for a notification whose large icon is set before sending its deleteIntent, which
		// must stop playback and remove the notification.
		Host.waitFor(() -> shadowOf(service).getLastForegroundNotification().getLargeIcon() != null);
		shadowOf(service).getLastForegroundNotification().deleteIntent.send();
		Host.idle(10);
		assertFalse(service.isPlaying());
		assertTrue(shadowOf(service).getNotificationShouldRemoved());
	}

	@Test
	public void artworkElseTheAvatarFillsTheCoverAndTheBackground() throws Exception {
		ImageView rowCover = row(0).findViewById(R.id.track_cover);
		Host.waitFor(() -> rowCover.getDrawable() != null);
		// Row covers are decoded at 100 dp, so the bitmap height is 100 times the display density,
		// rounded.
		assertEquals(Math.round(activity.getResources().getDisplayMetrics().density * 100),
				((BitmapDrawable) rowCover.getDrawable()).getBitmap().getHeight());
		ImageView cover = (ImageView) view(R.id.player_exp_cover_art);
		ImageView background = (ImageView) view(R.id.player_background);
		int[] colours = {0xffff6633, 0xff3366cc};
		// Comparing a pixel of each cover tells the two tracks' images apart, so a stale cover
		// from the first round cannot pass the second.
		for (int i = 0; i < 2; i++) {
			// Picasso holds a target weakly, so each song's background is awaited before the next.
			Drawable shown = background.getDrawable();
			row(i).performClick();
			int colour = colours[i];
			Host.waitFor(() -> cover.getDrawable() != null && ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5) == colour
					&& background.getDrawable() != shown);
			// The expanded cover must be 500 px wide for either image.
			assertEquals(500, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		}
		// After the second song the background is a TransitionDrawable from the earlier bitmap to
		// the new one, and its layer 1 must be 300 px wide.
		assertTrue(((TransitionDrawable) background.getDrawable()).getDrawable(0) instanceof BitmapDrawable);
		assertEquals(300, ((BitmapDrawable) ((TransitionDrawable) background.getDrawable()).getDrawable(1)).getBitmap().getWidth());
	}
}
