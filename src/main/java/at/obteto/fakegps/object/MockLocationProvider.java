/*
 * Registers a test location provider on the location manager and feeds it generated fixes. The
 * constructor drops any earlier registration under the same name, then adds and enables a new one.
 * pushLocation sets a fix at once and queues ten repeats of the same coordinates on a handler, so
 * the provider keeps reporting that spot for about ten seconds. shutdown cancels those repeats and
 * removes the provider.
 */
package at.obteto.fakegps.object;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

public class MockLocationProvider {
    LocationManager lm;
    String providerName;
    Handler handler;

    public MockLocationProvider(LocationManager lm, String name) {
        this.providerName = name;
        this.lm = lm;

        try {
            // Removing first lets addTestProvider succeed when a provider of this name is already
            // registered; a failure here is only printed, and construction goes on.
            lm.removeTestProvider(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Declares that the provider needs no network, satellite or cell, has no cost and no
            // altitude, but supports speed and bearing, with low power use and coarse accuracy.
            lm.addTestProvider(
                    providerName,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    Criteria.POWER_LOW,
                    Criteria.ACCURACY_COARSE);
            lm.setTestProviderEnabled(providerName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushLocation(final double lat, final double lng) {
        try {
            Location loc = makeLocationObject(lat, lng);
            lm.setTestProviderLocation(providerName, loc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handler == null) {
            // new Handler() binds to the calling thread's looper, so the first push has to happen
            // on a looper thread such as the main thread.
            handler = new Handler();
        } else {
            // Dropping pending repeats keeps an older position from overwriting the new one during
            // the next ten seconds.
            handler.removeCallbacksAndMessages(null);
        }

        // Re-push the same location once per second for the next ten seconds
        for (int i = 1; i <= 10; i++) {
            // Delays of i * 1000 ms give repeats at 1 s, 2 s and so on through 10 s.
            handler.postDelayed(() -> {
                if (lm != null) {
                    try {
                        Location loc = makeLocationObject(lat, lng);
                        lm.setTestProviderLocation(providerName, loc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, i * 1000);
        }
    }

    private Location makeLocationObject(double lat, double lng) {
        Location loc = new Location(providerName);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setAltitude(3);
        // Each fix gets fresh wall-clock and elapsed-realtime stamps, so the repeats look like new
        // readings, not one stale fix.
        loc.setTime(System.currentTimeMillis());
        loc.setSpeed(0.01f);
        loc.setBearing(1);
        loc.setAccuracy(3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loc.setBearingAccuracyDegrees(0.1f);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loc.setVerticalAccuracyMeters(0.1f);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loc.setSpeedAccuracyMetersPerSecond(0.01f);
        }

        // The location manager rejects a test location that has no elapsed-realtime stamp.
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return loc;
    }

    public void shutdown() {
        // Drops the queued repeats too, so they cannot overwrite a newer provider's position.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            lm.removeTestProvider(providerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
