package at.obteto.fakegps;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Test host only: Robolectric's location manager leaves test providers out, so a fix pushed to a
 * test provider is delivered as that provider's location, where getLastKnownLocation reads it.
 */
@Implements(LocationManager.class)
public class TestProviderShadow extends ShadowLocationManager {
    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        // The provider argument is ignored; simulateLocation files the fix under the Location's
        // own provider.
        simulateLocation(location);
    }
}
