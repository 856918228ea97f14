/*
 * Runs a debug screen that asks for fine location permission, opens the developer settings and
 * starts or stops pushing mock GPS fixes. State lives in static fields shared by the buttons, the
 * lifecycle callbacks and the public static exec and initAlarm, so code outside the activity can
 * drive them. Starting sets executeUpdates, pushes one fix and schedules a one-shot alarm about a
 * second later that broadcasts to MockReceiver. Stopping clears the flags, after which exec pushes
 * nothing and initAlarm schedules nothing.
 */
package at.obteto.fakegps.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.obteto.fakegps.R;
import at.obteto.fakegps.object.MockLocationProvider;
import at.obteto.fakegps.receiver.MockReceiver;
import at.obteto.fakegps.superclass.AMActivity;

public class DebugActivity extends AMActivity {

    /**
     * Static fields outlive any one activity instance and are replaced on each onCreate; the
     * provider is kept while mock locating runs, so a rotation does not stop it.
     */
    private static AlarmManager alarmManager;
    /**
     * Shared provider that exec writes through. It is null until the first onCreate, which is why
     * exec checks it.
     */
    private static MockLocationProvider mockLocationProvider;
    /**
     * True once exec or initAlarm ran with updates enabled. It gates the start and stop buttons.
     */
    private static boolean mockLocatingRunning;
    /**
     * Master switch read by exec and initAlarm. Start sets it, and stop, onPause on finishing and
     * onDestroy clear it.
     */
    private static boolean executeUpdates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A provider is kept only while updates are on. For example, after a rotation with
        // locating running, the existing provider survives and the new instance reuses it.
        // Otherwise a fresh one bound to the GPS provider replaces it.
        if (mockLocationProvider == null || !executeUpdates) {
            mockLocationProvider = new MockLocationProvider((LocationManager) getSystemService(Context.LOCATION_SERVICE), LocationManager.GPS_PROVIDER);
        }

        findViewById(R.id.btn_grant_location_permission).setOnClickListener(view -> grantLocationPermission());
        findViewById(R.id.btn_open_dev_settings).setOnClickListener(view -> openDevSettings());
        findViewById(R.id.btn_start_mock_locating).setOnClickListener(view -> startMockLocating());
        findViewById(R.id.btn_stop_mock_locating).setOnClickListener(view -> stopMockLocating());
    }

    private void grantLocationPermission() {
        // check if permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission already granted", Toast.LENGTH_SHORT).show();
        } else {
            // request permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches the one passed to requestPermissions in grantLocationPermission.
        // The permission is checked again here rather than read from grantResults.
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openDevSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    private void startMockLocating() {
        if (!mockLocatingRunning) {
            executeUpdates = true;
            // The first fix is pushed at once at latitude 0, longitude 0, before any alarm fires.
            DebugActivity.exec(0, 0);
            // Called after exec, so the alarm is scheduled while executeUpdates is already true.
            DebugActivity.initAlarm(this);
            Toast.makeText(this, "Mock locating started", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Mock locating already running", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The alarm is not cancelled here. Any later exec or initAlarm call finds executeUpdates false
     * and resets mockLocatingRunning to false.
     */
    private void stopMockLocating() {
        if (mockLocatingRunning) {
            mockLocatingRunning = false;
            executeUpdates = false;
            Toast.makeText(this, "Mock locating stopped", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Mock locating not running", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pushes one fix only while updates are enabled and keeps mockLocatingRunning in step with
     * executeUpdates. A null provider is skipped silently.
     */
    public static void exec(double lat, double lng) {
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
     * Schedules a single broadcast to MockReceiver one second from now. It uses the static
     * alarmManager, which is set only in onCreate.
     */
    public static void initAlarm(Context context) {
        if (executeUpdates) {
            mockLocatingRunning = true;

            try {
                // Request code 1 with FLAG_CANCEL_CURRENT replaces any pending intent from an
                // earlier call, so only one alarm stays pending. FLAG_IMMUTABLE keeps the receiver
                // from altering the intent.
                PendingIntent pi = PendingIntent.getBroadcast(context, 1, new Intent(context, MockReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // From M on, setExactAndAllowWhileIdle lets the alarm fire in Doze. RTC_WAKEUP
                // wakes a sleeping device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
                }
            } catch (Exception e) {
                // No alarm was set, so locating is not running.
                mockLocatingRunning = false;
                // This also catches a NullPointerException when no onCreate has yet set
                // alarmManager.
                e.printStackTrace();
            }

        } else {
            mockLocatingRunning = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // check if activity is finishing
        if (isFinishing()) {
            // Finishing stops updates at once here, before onDestroy runs.
            executeUpdates = false;
            if (mockLocationProvider != null) {
                mockLocationProvider.shutdown();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This repeats the onPause cleanup, so shutdown can run twice when the activity finishes.
        // A configuration change such as a rotation keeps mock locating running.
        if (!isChangingConfigurations()) {
            executeUpdates = false;
            if (mockLocationProvider != null) {
                mockLocationProvider.shutdown();
            }
        }
    }

}
