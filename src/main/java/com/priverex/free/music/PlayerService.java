/*
 * Bound service that streams one song at a time with a single MediaPlayer from a playlist the
 * client sets, and reports to one PlaybackListener. prepareAsync is asynchronous, so preparing,
 * pauseWhenReady, reloadPending and pendingSeek record requests made while a load is in flight,
 * and preparedListener applies them when it ends. Completion moves on to the next song, and a
 * one-second handler loop pushes percentage progress. A foreground notification offers previous,
 * play/pause, next and close actions, which return as broadcasts to ControlReceiver.
 */
package com.priverex.free.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.cu;

public class PlayerService extends Service {

    public interface PlaybackListener {
        void onSongChanged(Song song, int index, boolean paused);
        void onPaused();
        void onPlaying();
        void onProgress(int progress);
        void onTrackCompleted();
    }

    /**
     * Clients cast the returned binder to LocalBinder. getService is package-private, so only
     * classes in this package can reach the service this way.
     */
    IBinder binder = new LocalBinder();

    /**
     * One player for the whole service life; each load calls reset before setting a new source.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private ArrayList<Song> playlist = new ArrayList<>();

    private Song currentSong;

    /**
     * True from prepareAsync until onPrepared or onCompletion. While it is set, seeks, pauses and
     * loads are recorded instead of reaching the player.
     */
    private boolean preparing = false;

    private boolean pauseWhenReady = false;

    private boolean reloadPending = false;

    /**
     * Percentage from 0 to 100, with -1 meaning none. Only the last seek made while preparing is
     * kept.
     */
    private int pendingSeek = -1;

    private PlaybackListener listener;

    private Handler handler = new Handler();

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            preparing = false;

            // preparing is already false here, so seekTo goes straight to the player before start.
            if (pendingSeek != -1) {
                seekTo(pendingSeek);
                pendingSeek = -1;
            }

            // A pending reload comes first; a pending pause then waits for its onPrepared, where
            // the player stays prepared but not started.
            if (reloadPending) {
                // The song changed during preparation, so the prepared source is dropped and
                // currentSong is loaded. notify is false because the listener and notification
                // were updated when the change was requested.
                loadCurrentSong(false);
                reloadPending = false;
            } else if (pauseWhenReady) {
                pauseWhenReady = false;
            } else {
                // Playback starts only when neither a reload nor a pause is pending.
                mediaPlayer.start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Clearing the flag here means the next load resets the player instead of being
            // deferred.
            preparing = false;

            if (listener != null) {
                listener.onTrackCompleted();
            }
            // At the last index playNext does nothing, so playback ends with that song.
            playNext();
        }
    };

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Progress is reported only while audio is really playing. The runnable reposts itself
            // regardless, until its callbacks are removed.
            if (mediaPlayer.isPlaying() && !preparing) {
                if (listener != null) {
                    listener.onProgress(getProgress());
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public class LocalBinder extends Binder {
        PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void loadCurrentSong(boolean notify) {
        try {
            if (null != currentSong) {
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);

                // Cleared so that the next showNotification fetches the cover of the new song.
                coverArt = null;

                if (preparing) {
                    // The player is not reset mid-preparation. onPrepared calls this method again
                    // once the current preparation ends.
                    reloadPending = true;
                } else {
                    mediaPlayer.reset();
                    // The stream address is currentSong.streamUrl with SoundCloudApi.getClientId()
                    // appended unchanged.
                    mediaPlayer.setDataSource(this, Uri.parse(currentSong.streamUrl + SoundCloudApi.getClientId()));
                    mediaPlayer.prepareAsync();
                    preparing = true;
                    // Clears any progress loop already queued, so only one loop runs after each
                    // load.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(progressUpdater);
                }

                if (notify) {
                    if (listener != null) {
                        listener.onSongChanged(currentSong, getCurrentIndex(), false);
                    }

                    showNotification(true);
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Matches by identity, not equals. An equal but distinct Song object gives -1, and
     * playPrevious and playNext then do nothing.
     */
    public int getCurrentIndex() {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i) == currentSong) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replays the current state to the new listener at once. paused is true when nothing is
     * playing or loading, and only then is progress sent, since the loop sends it while playing.
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
        if (hasSong() && !isPlaying()) {
            listener.onSongChanged(currentSong, getCurrentIndex(), true);
            listener.onProgress(getProgress());
        } else if (hasSong() && isPlaying()) {
            listener.onSongChanged(currentSong, getCurrentIndex(), false);
        }
    }

    /**
     * Clears whatever listener is set, whichever listener is passed in.
     */
    public void removeListener(PlaybackListener listener) {
        this.listener = null;
    }

    public void setPlaylist(ArrayList<Song> playlist) {
        // The caller's list is stored by reference, so later changes to it change the playlist the
        // service steps through.
        this.playlist = playlist;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public void playSong(Song song) {
        // A song equal to the current one is ignored and does not restart. With no current song,
        // equals(null) is false, so the song loads.
        if (!song.equals(currentSong)) {
            currentSong = song;
            loadCurrentSong(true);
        }
    }

    public void playPrevious() {
        int currentIndex = getCurrentIndex();
        // At index 0, or -1 when the song is not in the list, nothing happens.
        if (currentIndex > 0) {
            currentSong = playlist.get(currentIndex - 1);
            loadCurrentSong(true);
        }
    }

    public void playNext() {
        int currentIndex = getCurrentIndex();
        if (currentIndex != -1 && currentIndex < playlist.size() - 1) {
            currentSong = playlist.get(currentIndex + 1);
            loadCurrentSong(true);
        }
    }

    public void pause() {
        if (preparing) {
            pauseWhenReady = true;
        } else {
            mediaPlayer.pause();
        }
        // The notification is rebuilt with the play icon. stopForeground(false) keeps it on screen
        // but no longer keeps the service in the foreground.
        showNotification(false);
        stopForeground(false);
    }

    public void resume() {
        mediaPlayer.start();
        showNotification(true);
    }

    public void seekTo(int position) {
        if (preparing) {
            pendingSeek = position;
        } else {
            // Worked example: position 25 on a track of 200000 ms seeks to 50000 ms.
            mediaPlayer.seekTo((int) (position / 100f * mediaPlayer.getDuration()));
        }
    }

    public int getProgress() {
        // The float cast avoids integer division: 30000 ms of 120000 ms gives 25 rather than 0.
        return (int) ((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100);
    }

    public boolean isPlaying() {
        // Counts loading as playing, so the play/pause action pauses a song that is still loading.
        return mediaPlayer.isPlaying() || preparing;
    }

    public boolean hasSong() {
        return currentSong != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    private ControlReceiver controlReceiver;

    public class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("ACTION_PREV")) {
                playPrevious();
            } else if (action.equals("ACTION_PLAY")) {
                if (isPlaying()) {
                    pause();
                    if (listener != null) {
                        listener.onPaused();
                    }
                } else {
                    resume();
                    if (listener != null) {
                        listener.onPlaying();
                    }
                }
            } else if (action.equals("ACTION_NEXT")) {
                playNext();
            } else if (action.equals("ACTION_CLOSE")) {
                // Close pauses, or defers the pause while loading, and then removes the
                // notification. Unlike pause(), it does not rebuild the notification.
                if (mediaPlayer.isPlaying() || preparing) {
                    if (preparing) {
                        pauseWhenReady = true;
                    } else {
                        mediaPlayer.pause();
                    }
                }
                stopForeground(true);
                if (listener != null) {
                    listener.onPaused();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controlReceiver = new ControlReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PREV");
        filter.addAction("ACTION_PLAY");
        filter.addAction("ACTION_NEXT");
        filter.addAction("ACTION_CLOSE");
        // Not exported, so only this app's notification actions reach it; before API 33 a
        // signature permission that only this app holds does the same.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(controlReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter, getPackageName() + ".permission.CONTROL", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, stops the progress loop and releases the player, in that
        // order.
        unregisterReceiver(controlReceiver);
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
    }

    /**
     * Cover for the current song; null means not yet loaded, and it is fetched on the next
     * showNotification.
     */
    private Bitmap coverArt;

    private Notification buildNotification(PendingIntent contentIntent, Bitmap coverArt, boolean show) {
        Intent prevIntent = new Intent();
        prevIntent.setAction("ACTION_PREV");
        // All four use request code 12345, but their Intents differ in action, so the system keeps
        // them as separate PendingIntents.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 12345, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent();
        playIntent.setAction("ACTION_PLAY");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 12345, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent();
        nextIntent.setAction("ACTION_NEXT");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 12345, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent closeIntent = new Intent();
        closeIntent.setAction("ACTION_CLOSE");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 12345, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        cu.a builder = (cu.a) new cu.a(this)
                .c(Notification.VISIBILITY_PUBLIC)
                .a(R.mipmap.ic_play_status_notification)
                .a(currentSong.title)
                .b(currentSong.artist.name)
                .a(0L)
                .b(Color.BLACK)
                .a(contentIntent)
                .a(coverArt)
                .a(R.mipmap.ic_backward_notification, null, prevPendingIntent)
                .a(show ? R.mipmap.ic_pause_notification : R.mipmap.ic_play_notification,  null, playPendingIntent)
                .a(R.mipmap.ic_forward_notification, null, nextPendingIntent)
                .a(new cu.e()
                        .a(true)
                        .a(closePendingIntent)
                        .a(1));

        return builder.a();
    }

    private void showNotification(final boolean show) {
        final PendingIntent contentIntent = PendingIntent.getActivity(this,
                0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Posts the notification at once with whatever cover is known, which is null for a new
        // song. It is posted again once the cover arrives.
        startForeground(777, buildNotification(contentIntent, coverArt, show));

        if (coverArt == null) {
            final String coverUrl;
            // Falls back to the artist's avatar when the song has no artwork; when both are empty,
            // no image is fetched.
            if (!currentSong.artworkUrl.isEmpty()) {
                coverUrl = currentSong.artworkUrl;
            } else {
                coverUrl = currentSong.artist.avatarUrl;
            }

            if (!coverUrl.isEmpty()) {
                // Kept in a field because Picasso holds targets weakly, and a target held only by
                // Picasso could be collected before loading.
                coverTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        coverArt = bitmap;

                        // Reuses the show flag and content intent captured when this load began.
                        startForeground(777, buildNotification(contentIntent, coverArt, show));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                Picasso.with(this).load(coverUrl.replace("large", "t300x300")).into(coverTarget);
            }
        }
    }

    private Target coverTarget;
}
