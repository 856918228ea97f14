/*
 * Drives MainActivity through its views under Robolectric and checks what each action leaves
 * behind. It checks the chosen position saved in preferences, rows in the Room database, toasts,
 * started or stopped services and started activities. The two preference keys written by
 * savePosition act as the chosen position that saving, the fab and the location service all read.
 * Work the activity does on background threads only shows up after await polls and idles the main
 * looper, so assertions on lists and search results come after such a wait. Because
 * TestGeocoderShadow.addresses is static, tests set it before open().
 */
package at.obteto.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static at.obteto.fakegps.TestSupport.await;
import static at.obteto.fakegps.TestSupport.click;
import static at.obteto.fakegps.TestSupport.offMain;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.obteto.fakegps.activity.MainActivity;
import at.obteto.fakegps.database.AMDatabase;
import at.obteto.fakegps.database.model.DBHistory;
import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.service.ChatHeadService;
import at.obteto.fakegps.service.ForegroundService;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every preference, database and service call goes through this application, so reading
     * DefaultsHelper from it shows what the activity stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow both delivers simulated fixes to the activity and holds the last known location
     * the service sets.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set only by open(), so view() and every lookup below must come after open().
     */
    private MainActivity activity;

    /**
     * The generic return lets callers assign to a concrete view type without a cast; a wrong type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void open() {
        // setup() runs the lifecycle through resume. A second call builds a new activity on the
        // same application, so state the activity keeps in preferences carries over.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void savePosition(double lat, double lng) {
        // These two keys are the position the fab and the save action check; while they are
        // missing both show "Never assigned a location before."
        DefaultsHelper.putDouble(app, "current_lat", lat);
        DefaultsHelper.putDouble(app, "current_lng", lng);
    }

    private void assertPosition(double lat, double lng) {
        // Compared with delta 0, so stored values must match exactly. A missing key reads as 0.
        assertEquals(lat, DefaultsHelper.getDouble(app, "current_lat", 0), 0);
        assertEquals(lng, DefaultsHelper.getDouble(app, "current_lng", 0), 0);
    }

    private static Address address(String line, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /**
     * Opens a sheet from the bottom navigation and waits until its list shows the given number of
     * rows.
     */
    private RecyclerView openSheet(int item, int recycler, int rows) {
        ((BottomNavigationView) view(R.id.bnv)).setSelectedItemId(item);
        RecyclerView list = view(recycler);
        // The adapter is null until the activity attaches one, hence the null check. await idles
        // the main looper between polls so results posted from the background load arrive.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void searchListsResultsAndPickingOneSavesIt() {
        // The shadow answers every lookup with these two, whatever text is typed.
        TestGeocoderShadow.addresses = Arrays.asList(address("Wien", 48.2082, 16.3738), address("Graz", 47.0707, 15.4395));
        open();
        AutoCompleteTextView input = view(R.id.input);
        input.setText("Stadt");
        assertEquals(View.VISIBLE, view(R.id.img_clear).getVisibility());
        // The lookup runs in the background, so this waits until the popup shows both results.
        await(() -> input.isPopupShowing() && input.getAdapter().getCount() == 2);

        // Index 1 selects Graz. Completing it stores 47.0707, 15.4395 and replaces the text with
        // the address line.
        input.setListSelection(1);
        input.performCompletion();
        assertPosition(47.0707, 15.4395);
        assertEquals("Graz", input.getText().toString());

        click(view(R.id.img_clear));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void blankTextAndEmptyListsShowNothing() {
        open();
        AutoCompleteTextView input = view(R.id.input);
        input.setText("x");
        // Non-blank text comes first so the clear icon has been shown; whitespace-only text must
        // then hide it again.
        input.setText("   ");
        assertEquals(View.GONE, view(R.id.img_clear).getVisibility());

        // No rows have been inserted in this test, so the history sheet loads 0 rows and shows its
        // no-data text.
        openSheet(R.id.menu_history, R.id.sheet_recycler_history, 0);
        assertEquals(View.VISIBLE, view(R.id.text_no_data_history).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.view_dim).getVisibility());
        click(view(R.id.sheet_img_close_history));
        assertEquals(View.GONE, view(R.id.layout_bottom_sheet_history).getVisibility());
        assertEquals(View.GONE, view(R.id.view_dim).getVisibility());
    }

    @Test
    public void currentLocationAsksPermissionThenTakesOneFix() {
        open();
        click(view(R.id.action_current_location));
        // Without the permission, the tap only requests it and starts no location update.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(view(R.id.action_current_location));
        assertEquals(View.VISIBLE, view(R.id.progress_current_location).getVisibility());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.6247);
        fix.setLongitude(14.3053);
        // simulateLocation hands the fix to the listener the activity registered, and idle runs
        // its main-thread callbacks. The activity then saves the coordinates and hides the
        // progress bar.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertPosition(46.6247, 14.3053);
        assertEquals(View.GONE, view(R.id.progress_current_location).getVisibility());
    }

    @Test
    public void savedPositionIsListedAndPickingItFakesIt() {
        open();
        click(view(R.id.action_save));
        assertEquals("Never assigned a location before.", ShadowToast.getTextOfLatestToast());

        savePosition(47.0707, 15.4395);
        ((TextView) view(R.id.input)).setText("Graz");
        click(view(R.id.action_save));
        // Polls the row count through a separate database instance, off the main thread because
        // Room refuses queries there. The instance is closed on every poll.
        await(() -> offMain(() -> {
            AMDatabase db = AMDatabase.create(app);
            int rows = db.myPositionDao().getAll().size();
            db.close();
            return rows;
        }) == 1);

        // Overwrites the position so that tapping the row must restore Graz's 47.0707, 15.4395
        // instead of leaving the old value.
        savePosition(1, 1);
        RecyclerView list = openSheet(R.id.menu_my_positions, R.id.sheet_recycler_my_position, 1);
        assertEquals("Graz", ((TextView) list.getChildAt(0)).getText().toString());
        click(list.getChildAt(0));
        assertPosition(47.0707, 15.4395);
        assertEquals(View.GONE, view(R.id.layout_bottom_sheet_my_positions).getVisibility());

        // The service is built directly with flags 0 and start id 1. It pushes the chosen position
        // to the GPS test provider, which TestProviderShadow turns into the last known location.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        assertEquals(15.4395, lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude(), 0);
        service.destroy();

        click(view(R.id.sheet_text_clear_all_my_position));
        // Clearing runs in the background; the list empties and the no-data text appears only
        // after the reload is posted.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, view(R.id.text_no_data_my_position).getVisibility());
    }

    @Test
    public void historyListsRowsByCoordinatesAndClears() {
        // Inserted before open() so the sheet's first load already finds the row.
        DBHistory history = new DBHistory();
        history.latitude = 48.2082;
        history.longitude = 16.3738;
        offMain(() -> {
            AMDatabase db = AMDatabase.create(app);
            db.historyDao().insert(history);
            db.close();
            return null;
        });
        open();
        RecyclerView list = openSheet(R.id.menu_history, R.id.sheet_recycler_history, 1);
        assertEquals(View.GONE, view(R.id.text_no_data_history).getVisibility());
        // Each coordinate is printed with six decimals, so 48.2082 becomes "48.208200".
        assertEquals("48.208200, 16.373800", ((TextView) list.getChildAt(0)).getText().toString());

        click(view(R.id.sheet_text_clear_all_history));
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, view(R.id.text_no_data_history).getVisibility());
    }

    @Test
    public void fabStartsFakingFollowsItsBroadcastsAndStopsIt() {
        open();
        FloatingActionButton fab = view(R.id.action_my_location);
        click(fab);
        assertEquals("Never assigned a location before.", ShadowToast.getTextOfLatestToast());

        savePosition(48.2082, 16.3738);
        click(fab);
        // Robolectric only records the start intent, so the service is then built from that same
        // intent. Idling delivers its broadcast, and the fab switches to the pause icon.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.vec_pause, shadowOf(fab.getDrawable()).getCreatedFromResId());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ForegroundService.class);
        // Lists the service as running in the activity manager's shadow, so the next tap stops it
        // instead of starting it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(fab);
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service and idling lets its broadcast reach the activity, which switches
        // the fab back to the play icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.vec_play, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bubbleSwitchStartsTheBubbleAndIsKept() {
        open();
        // Tapping the row checks the box and starts the bubble service.
        click(view(R.id.layout_bubble_menu));
        assertTrue(((CheckBox) view(R.id.ch_bubble)).isChecked());
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A new activity shows the box still checked, so the choice outlives the activity; tapping
        // again stops the service.
        open();
        assertTrue(((CheckBox) view(R.id.ch_bubble)).isChecked());
        click(view(R.id.layout_bubble_menu));
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void proOpensStoreListing() {
        open();
        click(view(R.id.text_pro));
        // Tapping the pro text starts a view intent for the store listing of the app's own
        // package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=at.obteto.fakegps", intent.getDataString());
    }
}
