package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static at.obteto.fakegps.TestSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.LocationManager;

import at.obteto.fakegps.activity.DebugActivity;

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
}
