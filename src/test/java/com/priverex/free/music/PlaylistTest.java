/*
 * Walks playlists through the app's screens under Robolectric. Tracks are added through the
 * add-button dialogs, and the playlists tab lists and opens the playlists. The fab and a track's
 * popup menu then act on the opened playlist. A second activity started at the end must see the
 * same playlists. Each step relies on the screen the step before it left showing.
 */
package com.priverex.free.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Clicks the add button and picks the given dialog item. When newName is not null, it types
	 * newName into the next dialog's EditText and confirms. An empty string is typed and confirmed
	 * like any other name.
	 */
	private static void addToPlaylist(MainActivity activity, int item, String newName) {
		activity.findViewById(R.id.player_exp_add_button).performClick();
		Host.idle(10);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		if (newName == null) return;
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(newName);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void playlistsAreAddedToOpenedPlayedEditedSavedAndReloaded() throws Exception {
		MainActivity activity = Host.home();
		Host.list(activity).getChildAt(0).performClick();
		addToPlaylist(activity, 0, null);
		addToPlaylist(activity, 1, "Road");
		// The asserts below expect two playlists after these three calls, so the call with an
		// empty name adds none.
		addToPlaylist(activity, 2, "");
		Host.idle(10);
		activity.findViewById(R.id.tab_playlists).performClick();
		ListView lists = activity.findViewById(R.id.playlists_list);
		assertEquals(2, lists.getAdapter().getCount());
		assertEquals("Road (1)", lists.getAdapter().getItem(1));

		lists.performItemClick(null, 1, 1);
		Host.idle(10);
		assertEquals("Road", activity.getActionBar().getTitle());
		assertEquals("Midnight Run", Host.titles(activity).get(0));
		activity.findViewById(R.id.fab).performClick();
		// assertSame requires the service's playlist to hold the very track object stored in the
		// opened playlist, not just an equal one.
		assertSame(activity.getPlaylists().get(1).tracks.get(0), Host.service.getPlaylist().get(0));
		Host.list(activity).getChildAt(0).findViewById(R.id.track_menu).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.track_menu_remove_from_playlist, 0);
		assertTrue(activity.getPlaylists().get(1).tracks.isEmpty());

		// The second activity must show the first one's edits: the added playlist, the track
		// removed through the popup menu, and the first playlist's track kept.
		Host.controller.pause();
		MainActivity again = Host.start().get();
		assertEquals(2, again.getPlaylists().size());
		assertEquals("Midnight Run", again.getPlaylists().get(0).tracks.get(0).title);
		assertEquals("Road", again.getPlaylists().get(1).name);
		assertTrue(again.getPlaylists().get(1).tracks.isEmpty());
	}
}
