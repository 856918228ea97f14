/*
 * Drives mock GPS updates from static state shared by the foreground service and the alarm
 * receiver. init loads the stored coordinates, gets the alarm manager and builds a new test
 * provider; it has to run before starting, because exec and initAlarm use both. startMockLocating
 * pushes the cached position once and arms a one-second alarm whose receiver calls exec and
 * initAlarm again, so the loop keeps itself alive. stopMockLocating clears executeUpdates, so the
 * next tick neither pushes nor re-arms, which ends the loop.
 */
package at.obteto.fakegps.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;

import at.obteto.fakegps.object.MockLocationProvider;
import at.obteto.fakegps.receiver.MockReceiver;

public class MockHelper {
    private static AlarmManager alarmManager;
    private static MockLocationProvider mockLocationProvider;
    private static double posLat;
    private static double posLng;

    /**
     * True while a tick loop is active; start does nothing further while it is set, and stop only
     * changes the flags when it is set.
     */
    private static boolean mockLocatingRunning = false;
    /**
     * Public switch read by exec and initAlarm on every tick; once false, the loop stops at the
     * next tick.
     */
    public static boolean executeUpdates = false;

    public static void init(@NonNull final Context context) {
        posLat = DefaultsHelper.getDouble(context, "current_lat", 0);
        posLng = DefaultsHelper.getDouble(context, "current_lng", 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Creating the provider replaces any existing GPS test provider registration; the old
        // provider is shut down first so its queued repeats cannot push the old position.
        if (mockLocationProvider != null) {
            mockLocationProvider.shutdown();
        }
        mockLocationProvider = new MockLocationProvider(lm, LocationManager.GPS_PROVIDER);
    }

    public static void startMockLocating(Context context) {
        if (context != null) {
            // The broadcast goes out whenever a context is given, even if locating is already
            // running, so the bubble icon resyncs.
            context.sendBroadcast(new Intent("action_toggle_mock_location_play"));
        }
        if (!mockLocatingRunning) {
            executeUpdates = true;
            // The first push uses the position cached by init, not a fresh read from preferences.
            exec(posLat, posLng);
            initAlarm(context);
        }
    }

    public static void stopMockLocating(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent("action_toggle_mock_location_pause"));
        }
        if (mockLocatingRunning) {
            mockLocatingRunning = false;
            executeUpdates = false;
        }
    }

    /**
     * Pushes a position only while updates are enabled; otherwise it marks locating as stopped, so
     * a later start can begin again.
     */
    public static void exec(final double lat, final double lng) {
        if (executeUpdates) {
            mockLocatingRunning = true;
            if (mockLocationProvider != null) {
                mockLocationProvider.pushLocation(lat, lng);
            }
        } else {
            mockLocatingRunning = false;
        }
    }

    /**
     * Arms the next tick one second ahead in wall-clock time; the receiver calls back into here,
     * which gives the one-second cycle.
     */
    public static void initAlarm(final Context context) {
        if (executeUpdates) {
            mockLocatingRunning = true;

            try {
                // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast
                // to the receiver, so each re-arm supersedes the previous pending tick.
                PendingIntent alarmIntent =
                        PendingIntent.getBroadcast(context, 1, new Intent(context, MockReceiver.class),
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // RTC_WAKEUP wakes a sleeping device, and the allow-while-idle variant keeps the
                // one-second tick firing in Doze on API 23+.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                            alarmIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, alarmIntent);
                }
            } catch (Exception e) {
                // No alarm was set, so locating is not running.
                mockLocatingRunning = false;
                e.printStackTrace();
            }
        } else {
            mockLocatingRunning = false;
        }
    }
}
