/*
 * Checks DebugActivity's start and stop buttons: start pushes a fix at latitude 0 to the GPS
 * provider and schedules exactly one alarm, a second start only toasts, and stop toasts. The
 * second test shows the repeats outlive a recreate, yet after stop and destroy they leave alone
 * the position ForegroundService pushes.
 */
package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static at.obteto.fakegps.TestSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import at.obteto.fakegps.activity.DebugActivity;
import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    @Test
    public void startPushesZeroAndStopEndsIt() {
        // setup takes the activity through create, start and resume until it is visible.
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        DebugActivity activity = controller.get();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        click(activity.findViewById(R.id.btn_start_mock_locating));
        assertEquals("Mock locating started", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), 0);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());

        click(activity.findViewById(R.id.btn_start_mock_locating));
        assertEquals("Mock locating already running", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.btn_stop_mock_locating));
        assertEquals("Mock locating stopped", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void rotationKeepsMockingAndFinishDropsItsRepeats() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        click(controller.get().findViewById(R.id.btn_start_mock_locating));
        // The fix's elapsed-realtime stamp; a later, larger stamp proves a new fix was pushed.
        long started = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getElapsedRealtimeNanos();

        // A rotation recreates the screen; the fix is still pushed again a second later.
        controller.recreate();
        // 1000 ms is the period the comment above names; idling runs every delayed task due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getElapsedRealtimeNanos() > started);

        // Once stopped and closed, its queued repeats must not overwrite the service's position.
        click(controller.get().findViewById(R.id.btn_stop_mock_locating));
        controller.pause().stop().destroy();
        // Preferences still work through the destroyed activity's context.
        DefaultsHelper.putDouble(controller.get(), "current_lat", 48.2082);
        DefaultsHelper.putDouble(controller.get(), "current_lng", 16.3738);
        // Idling 500 ms before the start and 600 ms after covers 1100 ms after stop, more than one
        // repeat period, so a leftover repeat would have overwritten 48.2082 with latitude 0 after
        // the service's push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // startCommand(0, 1) is flags 0 and start id 1; the push already happens within it, before
        // destroy.
        Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(48.2082, lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), 0);
    }
}
