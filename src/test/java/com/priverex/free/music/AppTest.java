/*
 * End-to-end checks of the screens against ApiServer under Robolectric, with Host starting the
 * activity and running the main looper. Requests run on real threads, so every check on loaded
 * content goes through Host.waitFor instead of a single idle. The expected titles and artists are
 * the ones ApiServer serves, and the first chart row is "Midnight Run" by "Nova Lights".
 */
package com.priverex.free.music;

import static com.priverex.free.music.Host.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import soundcloud.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void homeScreenShowsTheFirstGenresTracksAndThePlaylists() throws Exception {
		MainActivity activity = Host.home();
		View row = Host.list(activity).getChildAt(0);
		assertEquals("Midnight Run", text(row, R.id.track_title));
		assertEquals("Nova Lights", text(row, R.id.track_artist));
		assertEquals("3:35", text(row, R.id.track_duration));
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
		// The title starts at the first entry of R.array.genre_ids.
		assertEquals("all-music", text(activity.getWindow().getDecorView(), R.id.genre_title));
		// Nothing is playing yet, so the player panel stays hidden.
		assertEquals(SlidingUpPanelLayout.d.HIDDEN, ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).getPanelState());
		activity.findViewById(R.id.tab_playlists).performClick();
		ListView playlists = activity.findViewById(R.id.playlists_list);
		assertEquals(View.VISIBLE, playlists.getVisibility());
		// Rows read name and track count, and the first saved playlist is expected to be an empty
		// Favorites.
		assertEquals("Favorites (0)", playlists.getAdapter().getItem(0));
	}

	@Test
	public void pickingAGenreRestartsItsListAndTheEndLoadsTheNextPage() throws Exception {
		MainActivity activity = Host.home();
		// With client id "wrong" the request fails; the list must still be empty afterwards, so
		// picking a genre has to clear the old rows itself, because onError only hides the
		// spinner.
		SoundCloudApi.setServer(Host.api.url, "wrong");
		activity.findViewById(R.id.genre_title).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
		Host.waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertEquals(0, Host.list(activity).getChildCount());

		SoundCloudApi.setServer(Host.api.url, ApiServer.CLIENT_ID);
		activity.findViewById(R.id.genre_title).performClick();
		// Genre 3 must bring "Salt and Stone" and drop the first genre's tracks, so new results
		// replace the old rows rather than adding to them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Host.waitFor(() -> titles(activity).contains("Salt and Stone"));
		assertFalse(titles(activity).contains("Midnight Run"));

		activity.findViewById(R.id.genre_title).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Each round scrolls far down to reach the end of the list, which requests the next,
		// larger page until a track beyond the first page appears.
		Host.waitFor(() -> {
			Host.list(activity).scrollBy(0, 10000);
			return titles(activity).contains("Horn Section Dub");
		});
	}

	@Test
	public void searchOpensResultsThatUpAndBackLeave() throws Exception {
		MainActivity activity = Host.home();
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// Two searches cover both ways out, the home button after "harbor" and Back after "neon";
		// each must pop the results and bring the genre title back.
		for (String query : new String[] {"harbor", "neon"}) {
			((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, true);
			Host.waitFor(() -> !titles(activity).contains("Midnight Run")
					&& titles(activity).contains(query.equals("harbor") ? "Harbor Lines" : "Neon Tide"));
			// The toolbar title comes from SearchFragment.title(), which is the query.
			assertEquals(query, activity.getActionBar().getTitle());
			assertEquals(View.GONE, activity.findViewById(R.id.genre_title).getVisibility());
			if (query.equals("harbor")) shadowOf(activity).clickMenuItem(android.R.id.home);
			else activity.onBackPressed();
			Host.idle(10);
			// An empty back stack means the home screen is on top again.
			assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.genre_title).getVisibility());
		}
	}

	@Test
	public void trackMenuOpensTheArtistAndTheTrackPage() throws Exception {
		MainActivity activity = Host.home();
		// The artist item opens the first row's artist: the list must hold "Lights Out Loud", lose
		// the chart's "Glass Circuit" and carry the artist name as its title.
		Host.list(activity).getChildAt(0).findViewById(R.id.track_menu).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.track_menu_artist_tracks, 0);
		Host.waitFor(() -> titles(activity).contains("Lights Out Loud"));
		assertFalse(titles(activity).contains("Glass Circuit"));
		assertEquals("Nova Lights", activity.getActionBar().getTitle());

		// The artist list's first row is Midnight Run again; its page item opens a WebView on the
		// track's permalink, and the toolbar shows the track title.
		Host.list(activity).getChildAt(0).findViewById(R.id.track_menu).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.track_menu_track_page, 0);
		Host.idle(10);
		WebView page = (WebView) activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
		assertEquals(Host.api.url + "/nova-lights/101", shadowOf(page).getLastLoadedUrl());
		assertEquals("Midnight Run", activity.getActionBar().getTitle());
	}

	@Test
	public void landscapeShowsTwoColumns() throws Exception {
		MainActivity activity = Host.home();
		ActivityController<MainActivity> controller = Host.controller;
		// Copies the current configuration and changes only the orientation, so the change is
		// applied as a rotation.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		Host.idle(10);
		RecyclerView list = Host.list(activity);
		// An equal top and a larger left mean that the first two rows sit side by side in two
		// columns.
		assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
		assertTrue(list.getChildAt(1).getLeft() > list.getChildAt(0).getLeft());
	}
}
