/*
 * Holds one process-wide MediaSession that claims media button presses and passes each to
 * MonitorService. grab builds and activates it when none exists and otherwise only logs; release
 * tears it down so a later grab builds a new one. All three methods lock on the class, so they
 * never race on the shared field.
 */
package net.ixletro.android.taskerm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

public class MediaButtonSession {
    private static MediaSession mediaSession = null;

    public synchronized static void grab(Context c) {
        final Context appContext = c.getApplicationContext();

        final String MMS = "MMS";
        String s = "";

        if (mediaSession == null) {
            // The session and callback use the application context, since the static field
            // outlives the caller.
            mediaSession = new MediaSession(appContext, MMS);

            MediaSession.Callback callback = new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    TaskerLog.logInfo(MMS, "handle media button event");
                    // Each button event goes to MonitorService with -1 as the third argument;
                    // returning true reports the event as handled.
                    MonitorService.handleMediaButton(appContext, mediaButtonIntent, -1);
                    return true;
                }
            };

            mediaSession.setCallback(callback);

            // The media button receiver is a broadcast limited to this package with request code
            // 56, marked immutable.
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setPackage(c.getPackageName());
            PendingIntent pi = PendingIntent.getBroadcast(c, 56, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
            mediaSession.setMediaButtonReceiver(pi);

            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // The state reports playing with all the listed transport actions, so the session
            // presents itself as the one currently playing.
            PlaybackState playbackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_STOP
                            | PlaybackState.ACTION_FAST_FORWARD
                            | PlaybackState.ACTION_REWIND
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_SKIP_TO_NEXT)
                    .setState(PlaybackState.STATE_PLAYING, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1)
                    .build();

            mediaSession.setPlaybackState(playbackState);

            mediaSession.setActive(true);

            // the playback state is set again once the session is active
            mediaSession.setPlaybackState(playbackState);

            s = "active: " + mediaSession.isActive();
        } else {
            s = "grab: already grabbed";
        }

        TaskerLog.logInfo(MMS, s);
    }

    public synchronized static boolean isGrabbed() {
        return mediaSession != null;
    }

    public synchronized static void release() {

        // The callback is removed and the session deactivated before release; nulling the field
        // makes isGrabbed false and lets grab create a new session.
        if (mediaSession != null) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;

            TaskerLog.logInfo("MMS", "all released");
        }
    }
}
