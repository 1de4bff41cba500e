/*
 * A plain holder filled by SoundCloudApi.parse; clone() is Object's shallow copy, so clones share
 * one Artist object.
 */
package com.priverex.free.music;

/**
 * A track from the API. Queues and playlists hold clones, so each entry is its own object.
 */
public class Song implements Cloneable {

	public static class Artist {
		String name;
		/**
		 * An empty string, not null, when the API gives no avatar, and artworkUrl below follows
		 * the same rule.
		 */
		String avatarUrl = "";
	}

	String title;
	Artist artist = new Artist();
	long artistId;
	long duration;
	String artworkUrl = "";
	String streamUrl;
	String url;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
