/*
 * Drives ChatHeadService's floating bubble by dispatching synthetic touches to the view it adds to
 * the window manager. A tap walks a chain of checks, developer settings first and the mock
 * location app-op next. Only once both pass does it write a history row named from the geocoded
 * address and start ForegroundService. A long press opens MainActivity, and a drag snaps sideways
 * and stores last_chat_x.
 */
package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static at.obteto.fakegps.TestSupport.await;
import static at.obteto.fakegps.TestSupport.offMain;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import at.obteto.fakegps.activity.MainActivity;
import at.obteto.fakegps.database.AMDatabase;
import at.obteto.fakegps.database.model.DBHistory;
import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.service.ChatHeadService;
import at.obteto.fakegps.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View bubble;

    /**
     * Only create runs, with no start command, and the bubble is taken as the first view added to
     * the shadow window manager.
     */
    private void startBubble() {
        Robolectric.buildService(ChatHeadService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        bubble = windows.getViews().get(0);
    }

    /**
     * Sharing downTime across calls makes DOWN, MOVE and UP one gesture; y stays at 500 and meta
     * state at 0.
     */
    private void touch(int action, long downTime, float x) {
        bubble.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 500, 0));
    }

    private void tap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 100);
        touch(MotionEvent.ACTION_UP, down, 100);
        // Idles past the double-tap timeout so a tap that waits to rule out a second tap gets to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    @Test
    public void tapChecksSettingsThenWritesHistoryAndStartsFaking() {
        // The saved longitude is what the history row must carry at the end.
        DefaultsHelper.putDouble(app, "current_lat", 48.2082);
        DefaultsHelper.putDouble(app, "current_lng", 16.3738);
        startBubble();
        tap();
        assertEquals(app.getString(R.string.dev_settings_not_enabled_ext), ShadowToast.getTextOfLatestToast());

        // Turning developer settings on lets the next tap reach the app-op check, which
        // MODE_ERRORED makes fail.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "at.obteto.fakegps", AppOpsManager.MODE_ERRORED);
        tap();
        assertEquals(app.getString(R.string.mock_location_not_enabled_ext), ShadowToast.getTextOfLatestToast());

        // With the op allowed, the address line set here is the name the history row must get.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "at.obteto.fakegps", AppOpsManager.MODE_ALLOWED);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Stephansplatz, Wien");
        TestGeocoderShadow.addresses = Collections.singletonList(address);
        tap();
        // Waits because the history write and the service start do not happen synchronously within
        // the tap.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<DBHistory> history = offMain(() -> {
            AMDatabase db = AMDatabase.create(app);
            List<DBHistory> rows = db.historyDao().getAll();
            db.close();
            return rows;
        });
        assertEquals(1, history.size());
        assertEquals("Stephansplatz, Wien", history.get(0).name);
        assertEquals(16.3738, history.get(0).longitude, 0);

        // A long press opens the main screen.
        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 100);
        // A DOWN with no UP, then one idle second, which passes the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void dragSnapsToNearerSideAndIsSaved() {
        startBubble();
        long down = SystemClock.uptimeMillis();
        // Starts at x 500 and ends at 200, so the expected saved x is 0, the left edge; the
        // default of -1 tells a missing value apart from 0.
        touch(MotionEvent.ACTION_DOWN, down, 500);
        touch(MotionEvent.ACTION_MOVE, down, 300);
        touch(MotionEvent.ACTION_MOVE, down, 200);
        touch(MotionEvent.ACTION_UP, down, 200);
        assertEquals(0, DefaultsHelper.getDefaults(app).getInt("last_chat_x", -1));
    }
}
