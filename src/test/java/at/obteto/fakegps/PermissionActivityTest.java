package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static at.obteto.fakegps.TestSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import at.obteto.fakegps.activity.MainActivity;
import at.obteto.fakegps.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void showsFirstUnmetNeedInOrderThenOpensMain() {
        // As on a device, no app is chosen as mock location app at first.
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // Errored mode makes the mock location check fail, as on a device where no app is chosen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "at.obteto.fakegps", AppOpsManager.MODE_ERRORED);
        // The launcher starts it, as the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("at.obteto.fakegps");
        // Checks the manifest's launcher entry, so the flow below is what a user really starts on.
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, launch).setup();
        PermissionActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.text_title);

        // Nothing granted: the location permission comes first, and the button asks for it.
        assertEquals(activity.getString(R.string.need_location_title), title.getText().toString());
        click(activity.findViewById(R.id.btn));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears earlier starts so the next read gets the overlay settings intent the button
        // starts.
        shadowOf(activity).clearNextStartedActivities();

        // With the permission, drawing over other apps is next, and the button opens its settings.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The title is only rechecked on resume, as when returning from a system dialog or
        // settings screen.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.need_overlay_title), title.getText().toString());
        click(activity.findViewById(R.id.btn));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The "package:" URI opens the overlay setting for this app alone.
        assertEquals("package:at.obteto.fakegps", settings.getDataString());

        // Then this app as mock location app, in the developer options.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(activity.getString(R.string.need_mock_title), title.getText().toString());
        click(activity.findViewById(R.id.btn));
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // All met: on to the main screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "at.obteto.fakegps", AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        // Once every need is met, the main screen is started and this one finishes, so back does
        // not return here.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
