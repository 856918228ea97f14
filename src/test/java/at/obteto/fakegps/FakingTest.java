/*
 * Tests ForegroundService with MockReceiver: starting the service pushes the saved preference pair
 * to the GPS provider, shows a foreground notification that opens PermissionActivity, and
 * schedules a wake-up alarm aimed at MockReceiver. Firing that alarm by hand shows that each tick
 * rereads the preferences and schedules the next tick only while the service lives.
 */
package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import at.obteto.fakegps.activity.PermissionActivity;
import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.receiver.MockReceiver;
import at.obteto.fakegps.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FakingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so these handles are fresh each time.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void savePosition(double lat, double lng) {
        DefaultsHelper.putDouble(app, "current_lat", lat);
        DefaultsHelper.putDouble(app, "current_lng", lng);
    }

    private void assertPushed(double lat, double lng) {
        // The last known GPS location is how the test sees what was pushed.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(lat, location.getLatitude(), 0);
        assertEquals(lng, location.getLongitude(), 0);
    }

    private void tick() {
        // Fires the next scheduled alarm by hand and then runs what it posted to the main looper;
        // an alarm must already be scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceFakesSavedPositionUntilDestroyed() {
        savePosition(48.2082, 16.3738);
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);

        assertPushed(48.2082, 16.3738);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(MockReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // It must wake a sleeping device, or the ticks stop while the screen is off.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // The alarm's tick pushes the saved position again and schedules the next one.
        savePosition(47.0707, 15.4395);
        // The position changed with no restart, so the tick must read the preferences again.
        tick();
        assertPushed(47.0707, 15.4395);

        // After the service is gone the next tick schedules nothing.
        service.destroy();
        // This fires the alarm the last live tick scheduled; with the service gone nothing
        // replaces it.
        tick();
        assertNull(alarms.peekNextScheduledAlarm());

        // Started again soon with another position: the last run's repeats must not push the old one.
        savePosition(46.6247, 14.3053);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 2);
        // This is the same 500 plus 600 ms split DebugActivityTest uses, so an old repeat due in
        // that window would have replaced 46.6247 before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertPushed(46.6247, 14.3053);
        service.destroy();
    }
}
