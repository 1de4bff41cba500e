/*
 * A named, ordered list of songs, which starts out empty.
 */
package com.priverex.free.music;

import java.util.ArrayList;

public class Playlist {

	String name;
	ArrayList<Song> tracks = new ArrayList<Song>();

	Playlist() {}

	Playlist(String name) {
		this.name = name;
	}
}
