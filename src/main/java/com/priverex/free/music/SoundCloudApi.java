/*
 * Builds one request URL per call and fetches it with HttpURLConnection on a new thread. The JSON
 * "collection" is parsed into Songs, and either onResults or onError is posted to the main looper,
 * so callbacks may touch views. apiUrl and clientId are static and shared by every call, so
 * setServer affects all later requests. Nothing is cancelled, so answers to overlapping calls can
 * arrive in any order.
 */
package com.priverex.free.music;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Requests tracks from the SoundCloud API on a background thread and calls back on the main
 * thread. The address and client id are settings: the real service by default, no client id.
 */
public class SoundCloudApi {

	public enum ChartType { CHART_TRENDING }

	public interface SearchCallback {
		void onResults(ArrayList<Song> result, int total);

		void onError(int errorCode);
	}

	/**
	 * Page n becomes limit=n*10 with offset 0, e.g. page 3 asks for limit=30.
	 */
	private static final int PAGE_SIZE = 10;

	private static String apiUrl = "https://api-v2.soundcloud.com";
	private static String clientId = "";

	public static void setServer(String url, String id) {
		apiUrl = url;
		clientId = id;
	}

	public static String getClientId() {
		return clientId;
	}

	public static boolean hasClientId() {
		// Only reports whether an id is set; an empty id is still sent as client_id.
		return !clientId.isEmpty();
	}

	/**
	 * Tracks matching a query, else a user's tracks, else the genre's chart; page n asks for the
	 * first n pages, so each page adds to what was shown.
	 */
	public static void fetchChart(String query, Long userId, String region, String genre, ChartType chartType,
								  int page, final SearchCallback callback) {
		Uri.Builder uri = Uri.parse(apiUrl).buildUpon();
		// The first non-null of query and userId picks the path, and genre is read only on the
		// chart path; e.g. query "neon", page 1 gives
		// apiUrl/search/tracks?q=neon&client_id=…&limit=10&offset=0.
		if (query != null) {
			uri.appendEncodedPath("search/tracks").appendQueryParameter("q", query);
		} else if (userId != null) {
			// userId 42 becomes users/42/tracks.
			uri.appendEncodedPath("users/" + userId + "/tracks");
		} else {
			uri.appendEncodedPath("charts").appendQueryParameter("kind", "trending")
					.appendQueryParameter("genre", "soundcloud:genres:" + genre);
		}
		if (region != null) uri.appendQueryParameter("region", region);
		final String url = uri.appendQueryParameter("client_id", clientId)
				.appendQueryParameter("limit", String.valueOf(page * PAGE_SIZE))
				.appendQueryParameter("offset", "0").build().toString();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// getResponseCode sends the request; code keeps the status so onError can
					// report e.g. 404, and stays -1 if no response arrives.
					code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) throw new java.io.IOException("HTTP " + code);
					final ArrayList<Song> songs = new ArrayList<>();
					JSONObject response = new JSONObject(read(connection.getInputStream()));
					JSONArray collection = response.getJSONArray("collection");
					for (int i = 0; i < collection.length(); i++) {
						JSONObject item = collection.getJSONObject(i);
						// An entry holding a "track" object is unwrapped, and any other entry is
						// parsed as the track itself.
						songs.add(parse(item.has("track") ? item.getJSONObject("track") : item));
					}
					// Falls back to the number of parsed songs when the response has no
					// total_results.
					final int total = response.optInt("total_results", songs.size());
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onResults(songs, total);
						}
					});
				} catch (Exception e) {
					// Every exception ends here, JSON errors included, carrying the last HTTP
					// code, so a 200 response with a missing field reports 200.
					final int errorCode = code;
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(errorCode);
						}
					});
				}
			}
		}).start();
	}

	private static Song parse(JSONObject track) throws org.json.JSONException {
		Song song = new Song();
		// getJSONObject, getString and getLong throw on a missing key, which fails the whole page,
		// not just this track; only artwork_url and avatar_url may be null.
		JSONObject user = track.getJSONObject("user");
		song.title = track.getString("title");
		song.duration = track.getLong("duration");
		song.artworkUrl = track.isNull("artwork_url") ? "" : track.getString("artwork_url");
		// No client id is put after "client_id=" here; PlayerTest expects the player's source to
		// be this value followed by the client id.
		song.streamUrl = track.getString("stream_url") + "?client_id=";
		song.url = track.getString("permalink_url");
		song.artistId = user.getLong("id");
		song.artist.name = user.getString("username");
		song.artist.avatarUrl = user.isNull("avatar_url") ? "" : user.getString("avatar_url");
		return song;
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies up to 8192 bytes at a time until the stream ends, then decodes once as UTF-8, so
		// a multibyte character split across two reads stays whole.
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
