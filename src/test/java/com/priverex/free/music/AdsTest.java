/*
 * Checks the ad schedule under Robolectric: the banner fallback at start and the interstitials
 * after searches and after resumes. MainActivity keeps its ad counters and shared interstitials in
 * static fields that would otherwise carry over between tests, so reset puts them back before and
 * after each test. AdRequest.testFill and InterstitialAd.testFill decide whether the next ad load
 * fills, and outcomes are counted from exact log lines under the "FacebookAds" and "AdMob" tags.
 */
package com.priverex.free.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.facebook.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Runs after each test as well, so the static values left behind never reach a test in another
	 * class.
	 */
	@Before
	@After
	public void reset() {
		ReflectionHelpers.setStaticField(MainActivity.class, "searchCount", 1);
		ReflectionHelpers.setStaticField(MainActivity.class, "resumeCount", 0);
		ReflectionHelpers.setStaticField(MainActivity.class, "sharedAdMobInterstitial", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "sharedFbInterstitial", null);
		AdRequest.testFill = false;
		InterstitialAd.testFill = false;
	}

	private static long count(String tag, String message) {
		// Counts exact matches only, so a line with extra text is not counted.
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
	}

	private static void search(MainActivity activity, int times) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		for (int i = 0; i < times; i++) {
			((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("a", true);
			// Idles the main looper for 10 ms after each search, so work queued by that search
			// runs before the next one starts.
			Host.idle(10);
		}
	}

	@Test
	public void facebookBannerErrorLoadsTheAdMobBannerIntoTheLayout() throws Exception {
		// Only AdMob fills, so the AdView must end up as the only child of banner_layout.
		AdRequest.testFill = true;
		MainActivity activity = Host.start().get();
		Host.idle(10);
		FrameLayout banner = activity.findViewById(R.id.banner_layout);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void secondSearchThenEveryThirdShowsFacebookElseAdMobAndNeitherLetsTheCountGoOn() throws Exception {
		InterstitialAd.testFill = true;
		AdRequest.testFill = true;
		MainActivity activity = Host.start().get();
		// Both networks fill for the first search, then Facebook fill is turned off; the second
		// search must log one Facebook show.
		search(activity, 1);
		InterstitialAd.testFill = false;
		search(activity, 1);
		assertEquals(1, count("FacebookAds", "show YOUR_FB_INTERSTITIAL_PLACEMENT_ID"));
		// Searches three and four must log no AdMob show while AdMob still fills.
		search(activity, 2);
		assertEquals(0, count("AdMob", "show YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
		AdRequest.testFill = false;
		// The fifth search, with AdMob fill off, must log one AdMob show, and the reload after it
		// one no-fill line.
		search(activity, 1);
		assertEquals(1, count("AdMob", "show YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
		Host.idle(10);
		assertEquals(1, count("AdMob", "load YOUR_ADMOB_INTERSTITIAL_UNIT_ID: no fill"));
		// With neither network filling, four more searches add no shows, and searchCount must end
		// at 4.
		search(activity, 4);
		assertEquals(1, count("FacebookAds", "show YOUR_FB_INTERSTITIAL_PLACEMENT_ID"));
		assertEquals(1, count("AdMob", "show YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
		assertEquals(4, (int) ReflectionHelpers.getStaticField(MainActivity.class, "searchCount"));
	}

	@Test
	public void secondResumeThenEveryThirdShowsTheSharedInterstitial() throws Exception {
		InterstitialAd.testFill = true;
		Host.start();
		// Starts at 2 because setup() already performed the first resume; a show is expected at
		// resumes 2 and 5 only, so the count is 1 for 2 to 4 and 2 at 5.
		for (int resumes = 2; resumes <= 5; resumes++) {
			Host.controller.pause().resume();
			Host.idle(10);
			assertEquals(resumes < 5 ? 1 : 2, count("FacebookAds", "show YOUR_FB_RESUME_INTERSTITIAL_PLACEMENT_ID"));
		}
	}
}
