package at.obteto.fakegps;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host only: stands in for the geocoding service, answering every lookup with the addresses a
 * test sets (Robolectric's own geocoder answers neither by instance-free setup nor by name).
 */
@Implements(Geocoder.class)
public class TestGeocoderShadow {
    /**
     * Static so a test can set it before the activity creates its Geocoder; every instance shares
     * it.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // Name and maxResults are ignored; the same list comes back whole.
        return addresses;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }

    @Resetter
    public static void reset() {
        // Runs between tests so one test's addresses never reach the next.
        addresses = new ArrayList<>();
    }
}
