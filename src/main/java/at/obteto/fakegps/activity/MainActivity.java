/*
 * Lets the user pick the position to fake in three ways: an address that Geocoder resolves, one
 * GPS fix, or a row from the history or saved-positions sheet. Each way ends in setPosition, which
 * writes the preference pair and shows a label in the input. Room work runs in AsyncJob background
 * blocks that open AMDatabase, read or change rows, close it and pass plain lists to the main
 * thread. The round button starts or stops ForegroundService, a receiver alive from onCreate to
 * onDestroy keeps its icon current, and the bubble checkbox starts or stops ChatHeadService.
 */
package at.obteto.fakegps.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.obteto.fakegps.BuildConfig;
import at.obteto.fakegps.R;
import at.obteto.fakegps.adapter.PositionAdapter;
import at.obteto.fakegps.database.AMDatabase;
import at.obteto.fakegps.database.model.DBHistory;
import at.obteto.fakegps.database.model.DBMyPosition;
import at.obteto.fakegps.helper.DefaultsHelper;
import at.obteto.fakegps.helper.KeyboardHelper;
import at.obteto.fakegps.helper.SoundHelper;
import at.obteto.fakegps.service.ChatHeadService;
import at.obteto.fakegps.service.ForegroundService;
import at.obteto.fakegps.superclass.AMActivity;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: picks the position to fake (search, real location, saved rows), saves it, and
 * starts or stops faking and the bubble. The position is the current_lat / current_lng pair in
 * the preferences, 0,0 meaning never assigned.
 */
public class MainActivity extends AMActivity {
    /**
     * AMActivity.setContentView binds these views with Butter Knife, so none may be touched before
     * the setContentView call in onCreate.
     */
    ImageView imgClear;
    BottomNavigationView bnv;
    FrameLayout frame;
    AutoCompleteTextView input;
    RelativeLayout layoutBottomSheetHistory;
    RelativeLayout layoutBottomSheetMyPositions;
    View viewDim;
    RecyclerView sheetRecyclerHistory;
    RecyclerView sheetRecyclerMyPosition;
    FloatingActionButton actionMyLocation;
    RelativeLayout layoutBubbleMenu;
    CheckBox chBubble;
    ImageView imgBubble;
    AdView adViewBanner;
    TextView textNoDataHistory;
    TextView textNoDataMyPosition;
    ProgressBar progressCurrentLocation;
    TextView textPro;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the receiver and listeners below, which read the view fields this call
        // binds.
        setContentView(R.layout.activity_main);

        // Keeps the FAB's play or pause icon in step with MockHelper start and stop broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_toggle_mock_location_play");
        filter.addAction("action_toggle_mock_location_pause");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A play broadcast means faking is now running, so the button offers pause; the
                // pause broadcast, the only other action in the filter, puts the play icon back.
                actionMyLocation.setImageResource("action_toggle_mock_location_play".equals(intent.getAction()) ?
                        R.drawable.vec_pause : R.drawable.vec_play);
            }
        };
        registerReceiver(receiver, filter);
        // Broadcasts sent before this receiver existed are missed, so the starting icon is taken
        // from whether the service runs right now.
        actionMyLocation.setImageResource(ChatHeadService.isForegroundServiceRunning(this) ? R.drawable.vec_pause : R.drawable.vec_play);

        // Both sheets are closed first so switching tabs never leaves two open; each opening
        // reloads its rows with clear false, and returning true marks the tab selected.
        bnv.setOnNavigationItemSelectedListener(item -> {
            onSheetImgCloseClick();
            if (item.getItemId() == R.id.menu_history) {
                loadHistory(false);
                layoutBottomSheetHistory.setVisibility(View.VISIBLE);
            } else {
                loadMyPositions(false);
                layoutBottomSheetMyPositions.setVisibility(View.VISIBLE);
            }
            viewDim.setVisibility(View.VISIBLE);
            return true;
        });

        chBubble.setChecked(DefaultsHelper.getDefaults(this).getBoolean("bubble_enabled", false));
        adViewBanner.loadAd(new AdRequest());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The pair written here is what isPositionAssigned and onActionSaveClick read back and, as
     * FakingTest shows, what ForegroundService pushes.
     */
    private void setPosition(double latitude, double longitude, String label) {
        DefaultsHelper.putDouble(this, "current_lat", latitude);
        DefaultsHelper.putDouble(this, "current_lng", longitude);
        // Without filtering the input takes the text without looking it up again.
        input.setText(label, false);
    }

    /**
     * Says so when no position was ever assigned.
     */
    private boolean isPositionAssigned() {
        // Both halves are compared exactly with 0: a place at 0, 5 counts as assigned, while the
        // point 0, 0 itself reads as unassigned. Callers only return on false, and the toast is
        // the user's feedback.
        if (DefaultsHelper.getDouble(this, "current_lat", 0) == 0 && DefaultsHelper.getDouble(this, "current_lng", 0) == 0) {
            Toast.makeText(this, "Never assigned a location before.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Each non-empty change starts its own background lookup, and whichever one finishes last sets
     * the dropdown.
     */
    void onInputTextChanged(CharSequence text) {
        String query = text.toString().trim();
        imgClear.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        // A picked result or text set in code is not looked up.
        if (query.isEmpty() || input.isPerformingCompletion()) {
            return;
        }
        AsyncJob.doInBackground(() -> {
            List<Address> addresses = null;
            try {
                // Geocoder's name lookup blocks and may use the network, which is why it runs in
                // the background; it returns at most 5 matches.
                addresses = new Geocoder(this).getFromLocationName(query, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lookup may fail or answer null; the dropdown then shows nothing.
            List<Address> found = addresses != null ? addresses : new ArrayList<>();
            // addresses is reassigned above, so the lambda needs the separate effectively final
            // found.
            AsyncJob.doOnMainThread(() -> showAddresses(found));
        });
    }

    /**
     * Builds the row texts index for index with addresses, so names.get(i) is the first address
     * line of addresses.get(i); the click listener below relies on that pairing.
     */
    private void showAddresses(List<Address> addresses) {
        List<String> names = new ArrayList<>();
        for (Address address : addresses) {
            names.add(address.getAddressLine(0));
        }
        input.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names));
        // The dropdown may be filtered, so the picked row is found by its text.
        input.setOnItemClickListener((parent, view, position, id) -> {
            // indexOf finds the first equal text: if two results share the line "Main St", either
            // row picks the first of them.
            Address address = addresses.get(names.indexOf(parent.getItemAtPosition(position)));
            setPosition(address.getLatitude(), address.getLongitude(), address.getAddressLine(0));
            KeyboardHelper.hideKeyboard(this);
        });
        input.showDropDown();
    }

    void onImgClearClick() {
        input.setText("");
    }

    void onActionCurrentLocationClick() {
        // Without the grant the method only asks and returns, so the fix is fetched on a later tap
        // once permission is given; request code 1 is the same one PermissionActivity uses.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        // The spinner stays until the listener below gets its one fix; nothing else in this class
        // hides it.
        progressCurrentLocation.setVisibility(View.VISIBLE);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // One fix from the GPS provider only; the null looper makes the callback run on this
        // thread's looper, the main one, so the views can be touched directly.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                progressCurrentLocation.setVisibility(View.GONE);
                // The label is the coordinate text, e.g. 48.2082, 16.3738 becomes "48.208200,
                // 16.373800".
                setPosition(location.getLatitude(), location.getLongitude(),
                        PositionAdapter.coordinates(location.getLatitude(), location.getLongitude()));
            }

            // Older platforms have no default for these callbacks.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, null);
    }

    /**
     * Saves the stored preference pair, not what the input text resolves to; the text only becomes
     * the name, and blank text becomes null so PositionAdapter shows coordinates. Saving twice
     * adds two rows.
     */
    void onActionSaveClick() {
        if (!isPositionAssigned()) {
            return;
        }
        DBMyPosition myPosition = new DBMyPosition();
        myPosition.latitude = DefaultsHelper.getDouble(this, "current_lat", 0);
        myPosition.longitude = DefaultsHelper.getDouble(this, "current_lng", 0);
        String name = input.getText().toString().trim();
        myPosition.name = name.isEmpty() ? null : name;
        // Runs off the main thread because Room rejects main-thread queries on a database built by
        // AMDatabase.create; the database is opened and closed per save.
        AsyncJob.doInBackground(() -> {
            AMDatabase db = AMDatabase.create(this);
            db.myPositionDao().insert(myPosition);
            db.close();
        });
    }

    /**
     * With clear true, all rows are deleted before reading, so the sheet shows the emptied list
     * and its no-data text. Rows become parallel name and {latitude, longitude} lists before
     * db.close, so the main thread never touches the database.
     */
    private void loadHistory(boolean clear) {
        AsyncJob.doInBackground(() -> {
            AMDatabase db = AMDatabase.create(this);
            if (clear) {
                db.historyDao().deleteAll();
            }
            List<String> names = new ArrayList<>();
            List<double[]> positions = new ArrayList<>();
            for (DBHistory row : db.historyDao().getAll()) {
                names.add(row.name);
                positions.add(new double[]{row.latitude, row.longitude});
            }
            db.close();
            AsyncJob.doOnMainThread(() -> showRows(sheetRecyclerHistory, textNoDataHistory, names, positions));
        });
    }

    private void loadMyPositions(boolean clear) {
        AsyncJob.doInBackground(() -> {
            AMDatabase db = AMDatabase.create(this);
            if (clear) {
                db.myPositionDao().deleteAll();
            }
            List<String> names = new ArrayList<>();
            List<double[]> positions = new ArrayList<>();
            for (DBMyPosition row : db.myPositionDao().getAll()) {
                names.add(row.name);
                positions.add(new double[]{row.latitude, row.longitude});
            }
            db.close();
            AsyncJob.doOnMainThread(() -> showRows(sheetRecyclerMyPosition, textNoDataMyPosition, names, positions));
        });
    }

    /**
     * A fresh adapter replaces the old one on every load; tapping a row sets that position with
     * the row's shown label and closes both sheets.
     */
    private void showRows(RecyclerView recycler, TextView textNoData, List<String> names, List<double[]> positions) {
        textNoData.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        recycler.setAdapter(new PositionAdapter(names, positions, (label, latitude, longitude) -> {
            setPosition(latitude, longitude, label);
            onSheetImgCloseClick();
        }));
    }

    void onSheetTextClearAllHistoryClick() {
        loadHistory(true);
    }

    void onSheetTextClearAllMyPositionClick() {
        loadMyPositions(true);
    }

    /**
     * Hides both sheets without checking which is open, and the dim layer with them.
     */
    void onSheetImgCloseClick() {
        layoutBottomSheetHistory.setVisibility(View.GONE);
        layoutBottomSheetMyPositions.setVisibility(View.GONE);
        viewDim.setVisibility(View.GONE);
    }

    /**
     * Uses the same running check as onCreate: stopping needs nothing, and starting needs an
     * assigned position, otherwise only the toast from isPositionAssigned appears.
     */
    void onActionMyLocationClick() {
        Intent intent = new Intent(this, ForegroundService.class);
        if (ChatHeadService.isForegroundServiceRunning(this)) {
            stopService(intent);
        } else if (isPositionAssigned()) {
            ContextCompat.startForegroundService(this, intent);
        }
    }

    void onLayoutBubbleMenuClick() {
        chBubble.toggle();
    }

    void onChBubbleCheckedChanged(boolean checked) {
        // The choice is stored before the service is started or stopped, so onCreate restores this
        // state next time.
        DefaultsHelper.getEditor(this).putBoolean("bubble_enabled", checked).apply();
        Intent intent = new Intent(this, ChatHeadService.class);
        if (checked) {
            startService(intent);
            SoundHelper.playBubbleSound(this);
        } else {
            stopService(intent);
        }
    }

    void onTextProClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
    }
}
