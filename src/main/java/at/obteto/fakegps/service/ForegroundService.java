/*
 * Foreground service whose lifetime is the mock-locating session. Each start command
 * re-initialises MockHelper, starts locating and posts a notification that opens
 * PermissionActivity. Destroying the service stops locating. START_NOT_STICKY means the system
 * does not restart it after a kill unless a new start request arrives.
 */
package at.obteto.fakegps.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import at.obteto.fakegps.R;
import at.obteto.fakegps.activity.PermissionActivity;
import at.obteto.fakegps.helper.MockHelper;

public class ForegroundService extends Service {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init runs on every start command, so a repeated start rebuilds the test provider and
        // rereads the stored position before locating starts.
        MockHelper.init(this);
        MockHelper.startMockLocating(this);

        // On API 26 and up the channel has to exist before the notification is posted; creating it
        // again with the same id does not make a duplicate.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, PermissionActivity.class);
        // Newer platforms require an explicit mutability flag; nothing fills in this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Bubble Fake GPS")
                .setContentText("Mock location is running.")
                .setSmallIcon(R.drawable.img_not)
                .setContentIntent(pendingIntent)
                .build();
        // A service launched with startForegroundService, as ChatHeadService does, has to call
        // startForeground soon after; 1 is the notification's id.
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flags means the next alarm tick neither pushes a position nor arms another
        // alarm.
        MockHelper.stopMockLocating(this);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel =
                    new NotificationChannel(CHANNEL_ID, "Foreground Service Channel",
                            NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
