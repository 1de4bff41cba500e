/*
 * Static helpers shared by the test classes. start() points SoundCloudApi at one ApiServer kept
 * for the whole run and makes MediaPlayer report a duration for any source. It also creates a
 * PlayerService whose binder answers the app's bind, then builds MainActivity through setup().
 * Each start() replaces service and controller, so tests read them only after calling it, and
 * waitFor and idle move Robolectric's main looper so that posted callbacks and timers run.
 */
package com.priverex.free.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import soundcloud.ApiServer;

/**
 * The host's part, for the tests and the start: the API stand-in with the app pointed at it, a
 * bindable PlayerService, a duration for any stream, and waits that let the main looper run.
 */
final class Host {
	static ApiServer api;
	static PlayerService service;
	static ActivityController<MainActivity> controller;

	static ActivityController<MainActivity> start() throws Exception {
		// Created once and reused, so every test talks to the same server at the same url.
		if (api == null) api = new ApiServer();
		SoundCloudApi.setServer(api.url, ApiServer.CLIENT_ID);
		// Every source reports a duration of 180000 ms, which is three minutes, and a 100 ms
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(PlayerService.class).create().get();
		// A bind to PlayerService from the app gets this instance's binder, so tests check the
		// same service the activity uses.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
		return controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	static MainActivity home() throws Exception {
		MainActivity activity = start().get();
		// Returns only after the first page has put at least one row on screen.
		waitFor(() -> list(activity).getChildCount() > 0);
		return activity;
	}

	static RecyclerView list(Activity activity) {
		return activity.findViewById(R.id.recycler_view);
	}

	static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<>();
		// Only rows that are laid out are children, so titles further down stay absent until the
		// list is scrolled to them.
		for (int i = 0; i < list(activity).getChildCount(); i++) {
			titles.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.track_title)).getText().toString());
		}
		return titles;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 10 s wall-clock deadline, after which an AssertionError is thrown; each round runs 10
		// ms of looper time and sleeps 10 ms so that request threads can finish.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(10);
			Thread.sleep(10);
		}
	}

	static void idle(long millis) {
		// Runs tasks that fall due within the span and moves the looper clock forward, so delayed
		// posts such as progress updates fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
