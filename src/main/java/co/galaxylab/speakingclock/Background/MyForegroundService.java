/*
 * Keeps the hourly announcement going under a low-importance notification. Both actions arrive
 * through onStartCommand. The chime Runnable runs on a main-looper handler and posts itself again
 * each hour, so removing its callbacks is all it takes to stop it. TimeSpeaker is looked up from
 * Koin at each chime, so the service speaks through the same singleton as the screen.
 */
package co.galaxylab.speakingclock.Background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.speech.TimeSpeaker;

import co.galaxylab.speakingclock.R;

import java.util.TimeZone;

import org.koin.java.KoinJavaComponent;

/**
 * Runs in the foreground and announces the time at each full hour. START_SERVICE starts the clock
 * and STOP_SERVICE, which arrives as a start command too, ends it.
 */
public final class MyForegroundService extends Service {
    public final String channelId = "clock";
    public final int notificationId = 1;
    /**
     * One hour: 3,600,000 ms.
     */
    public final long hourMillis = 60 * 60 * 1000;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable chime = new Runnable() {
        @Override
        public void run() {
            KoinJavaComponent.get(TimeSpeaker.class).speakTime();
            // Posted again after speaking, so each gap is one hour from when this run started.
            handler.postDelayed(this, hourMillis);
        }
    };

    public static String getStartAction() {
        return "START_SERVICE";
    }

    public static String getStopAction() {
        return "STOP_SERVICE";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any action other than the two is ignored.
        if (getStartAction().equals(intent.getAction())) {
            // Runs on every start, creating the same channel id each time.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, channelId).setSmallIcon(android.R.drawable.ic_lock_idle_alarm).setContentTitle(getString(R.string.app_name)).setContentText("The time is spoken at each full hour").build();
            startForeground(notificationId, notification);
            // The first chime waits for the next full hour of local time, then one follows every
            // hour. A chime already waiting is dropped, so there is only ever one.
            long now = System.currentTimeMillis();
            handler.removeCallbacks(chime);
            // Example: in a UTC+2 zone at 10:20 UTC, local time is 12:20, so (now + offset) %
            // hourMillis is 20 minutes. The first chime then waits 40 minutes, to 13:00 local.
            // Exactly on the hour, the wait is a full hour.
            handler.postDelayed(chime, hourMillis - (now + TimeZone.getDefault().getOffset(now)) % hourMillis);
        } else if (getStopAction().equals(intent.getAction())) {
            // Without this the handler keeps announcing after the service stops, because the chime
            // lives on the main looper and not on the service.
            handler.removeCallbacks(chime);
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        // Not restarted with a null intent after the system stops it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
