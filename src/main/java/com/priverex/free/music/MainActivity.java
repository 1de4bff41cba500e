/*
 * Hosts the playlist and search screens in R.id.fragment_container and owns a PlayerController.
 * The user's playlists are kept as Gson JSON under "playlists" in the "settings" preferences.
 * Banner and interstitial ads from Facebook's and Google's SDKs are wired so that a Facebook error
 * leads to a Google AdMob request. Instance interstitials are tried after searches, and static
 * ones, which outlive this activity, after resumes. A shown search interstitial also resets the
 * resume counter. The playlist dialogs add cloned songs and send "event_update_playlists" through
 * w.a(this).
 */
package com.priverex.free.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.cj;
import unnamed.ck;
import unnamed.w;

public class MainActivity extends ck {

    private com.facebook.ads.AdView fbBannerAd;

    private InterstitialAd adMobInterstitialAd;

    private com.facebook.ads.InterstitialAd fbInterstitialAd;

    /**
     * Static, so it outlives this activity and is created only by the first instance that finds it
     * null.
     */
    private static InterstitialAd sharedAdMobInterstitial;

    private static com.facebook.ads.InterstitialAd sharedFbInterstitial;

    /**
     * Static counter kept across activity instances. It is set to -1 after an ad is shown, so the
     * resume that follows, such as the one when the ad closes, only brings it back to 0.
     */
    private static int resumeCount = 0;

    /**
     * Starts at 1, so the second search reaches 3 and may show an ad. After an ad is shown it is
     * 0, so three more searches are needed.
     */
    private static int searchCount = 1;

    private SharedPreferences preferences;

    private Gson gson;

    private ArrayList<Playlist> playlists;

    /**
     * The TypeToken keeps the generic type, so Gson restores Playlist objects rather than untyped
     * maps.
     */
    private Type playlistsType = new TypeToken<ArrayList<Playlist>>() {}.getType();

    private PlayerController musicController;

    public PlayerController getMusicController() {
        return musicController;
    }

    private AdView adMobBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        musicController = new PlayerController(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        gson = new Gson();

        // A missing key reads as the empty-string default, which counts as a first run. The list
        // then starts with a single playlist named by R.string.playlist_favorites.
        String playlistsJson = preferences.getString("playlists", "");
        if (playlistsJson.isEmpty()) {
            playlists = new ArrayList<>();
            playlists.add(new Playlist(getString(R.string.playlist_favorites)));
        } else {
            playlists = gson.fromJson(playlistsJson, playlistsType);
        }

        f().a()
                .a(R.id.fragment_container, new PlaylistFragment())
                .a();

        adMobBannerView = new AdView(getApplicationContext());
        adMobBannerView.setAdSize(AdSize.SMART_BANNER);
        adMobBannerView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");

        // The AdMob banner is placed only after a load succeeds. removeAllViews first drops any
        // banner already shown, so only one banner stays in banner_layout.
        adMobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                FrameLayout bannerLayout = findViewById(R.id.banner_layout);
                bannerLayout.removeAllViews();
                bannerLayout.addView(adMobBannerView);
            }
        });

        fbBannerAd = new com.facebook.ads.AdView(getApplicationContext(), "YOUR_FB_BANNER_PLACEMENT_ID",
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // The only loadAd for the AdMob banner is here, so it loads only when the Facebook
                // banner reports an error.
                adMobBannerView.loadAd(buildAdRequest());
            }

            @Override
            public void a(com.facebook.ads.Ad ad) {
                FrameLayout bannerLayout = findViewById(R.id.banner_layout);
                bannerLayout.removeAllViews();
                bannerLayout.addView(fbBannerAd);
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }
        });

        fbBannerAd.a();

        // No request is made here. This ad loads only after a Facebook interstitial error or after
        // each time it is closed.
        adMobInterstitialAd = new InterstitialAd(getApplicationContext());
        adMobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        adMobInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A new request starts as soon as the ad closes, so a later search can find it
                // loaded.
                adMobInterstitialAd.loadAd(buildAdRequest());
            }
        });

        com.facebook.ads.AdSettings.a("YOUR_FB_TEST_DEVICE_HASH");

        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        fbInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }

            @Override
            public void d(com.facebook.ads.Ad ad) {
                fbInterstitialAd.a();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // A Facebook interstitial error falls back to the AdMob instance interstitial used
                // by searches.
                adMobInterstitialAd.loadAd(buildAdRequest());
            }

            @Override
            public void a(com.facebook.ads.Ad ad) {

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }
        });

        fbInterstitialAd.a();

        // Created once per process. Each listener reloads its own ad after a close, so the static
        // ads stay ready across resumes.
        if (sharedAdMobInterstitial == null) {
            sharedAdMobInterstitial = new InterstitialAd(getApplicationContext());
            sharedAdMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            sharedAdMobInterstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    sharedAdMobInterstitial.loadAd(buildAdRequest());
                }
            });
        }

        if (sharedFbInterstitial == null) {
            sharedFbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                    "YOUR_FB_RESUME_INTERSTITIAL_PLACEMENT_ID");
            sharedFbInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                @Override
                public void c(com.facebook.ads.Ad ad) {

                }

                @Override
                public void d(com.facebook.ads.Ad ad) {
                    sharedFbInterstitial.a();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    // An error from the static Facebook ad triggers a load of the static AdMob ad,
                    // which resumes then try second.
                    sharedAdMobInterstitial.loadAd(buildAdRequest());
                }

                @Override
                public void a(com.facebook.ads.Ad ad) {

                }

                @Override
                public void b(com.facebook.ads.Ad ad) {

                }
            });

            sharedFbInterstitial.a();
        }
    }

    /**
     * Called from onPause and onDestroy, so edits are kept even when the process is killed later.
     */
    private void savePlaylists() {
        SharedPreferences.Editor editor = preferences.edit();
        // The same type token as in onCreate is used, so saving and loading stay symmetric.
        editor.putString("playlists", gson.toJson(playlists, playlistsType));
        editor.apply();
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    public void showNewPlaylistDialog(final Song song) {

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        new cj.a(this)
                .a(R.string.playlist_add_new)
                .b(R.string.playlist_enter_name)
                .a(R.string.playlist_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty name adds nothing; the dialog just closes.
                        if (!input.getText()
                                .toString().isEmpty()) {
                            // The new playlist is appended, so playlists.size() - 1 below is its
                            // index.
                            playlists.add(new Playlist(input.getText().toString()));
                            if (song != null) {
                                Song playlistSong;
                                try {
                                    // A clone is stored, so the playlist entry is a separate
                                    // object from the song shown elsewhere.
                                    // PlayerService.getCurrentIndex matches songs by identity.
                                    playlistSong = (Song) song.clone();
                                } catch (CloneNotSupportedException e) {
                                    playlistSong = null;
                                    e.printStackTrace();
                                }
                                playlists.get(playlists.size() - 1).tracks.add(playlistSong);
                                // The broadcast is sent only when a song was added; creating an
                                // empty playlist sends none.
                                w.a(MainActivity.this)
                                        .a(new Intent("event_update_playlists"));
                            }
                        }
                    }
                })
                .b(R.string.playlist_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .b(input)
                .c();
    }

    public void showAddToPlaylistDialog(final Song song) {
        cj.a builder = new cj.a(this);
        builder.a(R.string.playlist_add_to);
        // One slot more than there are playlists: the last slot is the "add new" entry. With 2
        // playlists there are 3 entries, and which == 2 opens showNewPlaylistDialog.
        CharSequence[] playlistNames = new CharSequence[playlists.size() + 1];
        for (int i = 0; i < playlists.size(); i++) {
            playlistNames[i] = playlists.get(i).name;
        }
        playlistNames[playlists.size()] = getString(R.string.playlist_add_new);
        // Item 0 is passed as the checked item, so the first playlist starts selected.
        builder.a(playlistNames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == playlists.size()) {
                    showNewPlaylistDialog(song);
                } else {
                    Song playlistSong;
                    try {
                        playlistSong = (Song) song.clone();
                    } catch (CloneNotSupportedException e) {
                        playlistSong = null;
                        e.printStackTrace();
                    }
                    playlists.get(which)
                            .tracks.add(playlistSong);
                    w.a(MainActivity.this)
                            .a(new Intent("event_update_playlists"));
                }
                // Both branches dismiss this list. Picking "add new" then shows the name dialog on
                // its own.
                dialog.dismiss();
            }
        });
        builder.c();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.search)
                .getActionView();
        searchView.setQueryHint(getString(R.string.menu_search_hint));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean b(String s) {
                return false;
            }

            @Override
            public boolean a(String query) {

                // Each submitted search counts, whether or not an ad is shown.
                searchCount++;

                // Show an interstitial once enough searches have been made
                if (searchCount >= 3) {
                    // Facebook is tried first and AdMob second. If neither is ready, the counters
                    // stay as they are, so every following search tries again.
                    if (fbInterstitialAd.c()) {
                        // -1 lets the resume that follows the ad bring the resume counter back
                        // only to 0.
                        resumeCount = -1;
                        searchCount = 0;
                        fbInterstitialAd.d();
                    } else if (adMobInterstitialAd.isLoaded()) {
                        resumeCount = -1;
                        searchCount = 0;
                        adMobInterstitialAd.show();
                    }
                }

                // Collapses the search box before the results fragment is added.
                searchView.onActionViewCollapsed();

                Bundle args = new Bundle();
                args.putString("query", query);

                SearchFragment searchFragment = new SearchFragment();
                searchFragment.b(args);

                f().a()
                        .a(R.id.fragment_container, searchFragment)
                        .a((String) null)
                        .a();

                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                if (f().e() > 0) {
                    f().c();
                }
                // Home is always consumed, even when f().e() is 0.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is static and starts at 0, so the second onResume in the process is the
        // first that may show a static ad.
        resumeCount++;
        // Show a shared interstitial once enough resumes have passed
        if (resumeCount >= 2) {
            // If neither static ad is ready, the counter keeps rising, and every later resume
            // tries again.
            if (sharedFbInterstitial.c()) {
                resumeCount = -1;
                sharedFbInterstitial.d();
            } else if (sharedAdMobInterstitial.isLoaded()) {
                resumeCount = -1;
                sharedAdMobInterstitial.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePlaylists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicController.release();
        // Only the instance ads and banners are handled here; the static interstitials are left
        // for the next instance.
        fbInterstitialAd.b();
        fbBannerAd.b();
        adMobBannerView.destroy();

        // Saved here as well as in onPause.
        savePlaylists();
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID")
                .build();
    }
}
