package net.solvibex.aquarius2go;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.AddressBook.class)
public class LocationTest {

    // Robolectric's ShadowGeocoder keeps addresses per Geocoder (the screens make new ones) and
    // leaves getFromLocationName(String, int) to a lookup that times out: this one answers both.
    @Implements(Geocoder.class)
    public static class AddressBook {
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return addresses;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return addresses;
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent started;

    private ActivityLocationMap searchOnMap(ActivityLocation loc, String place) {
        loc.findViewById(R.id.btGMap).performClick();
        started = shadowOf(loc).getNextStartedActivityForResult().intent;
        ActivityLocationMap map = Robolectric.buildActivity(ActivityLocationMap.class, started).setup().get();
        ((EditText) map.findViewById(R.id.etGMapSuche)).setText(place);
        map.findViewById(R.id.btGMapSearch).performClick();
        return map;
    }

    @Test
    public void placeSearchedOnMapComesBackIntoForm() {
        Address lyon = new Address(Locale.FRANCE);
        lyon.setLocality("Lyon");
        lyon.setCountryCode("FR");
        lyon.setLatitude(45.764);
        lyon.setLongitude(4.8357);
        AddressBook.addresses = Collections.singletonList(lyon);
        ActivityLocation loc = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        ActivityLocationMap map = searchOnMap(loc, "Lyon");
        map.findViewById(R.id.btMapGo).performClick();
        shadowOf(loc).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("Lyon", text(loc, R.id.actvLocation));
        assertEquals("4.8357", text(loc, R.id.etLongitude));
        assertEquals("45.764", text(loc, R.id.etLatitude));
        assertEquals("FR", ((clLandItem) ((Spinner) loc.findViewById(R.id.spCountry)).getSelectedItem()).getLandKZ());
    }

    @Test
    public void searchWithoutAddressShowsMessage() {
        AddressBook.addresses = new ArrayList<>();
        ActivityLocation loc = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        searchOnMap(loc, "Nirgendwo");
        assertEquals(loc.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentPositionFillsCoordinates() {
        ActivityLocation loc = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        shadowOf(loc.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5201);
        here.setLongitude(13.4049);
        ShadowLocationManager lm = shadowOf(loc.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        loc.findViewById(R.id.btCurrentLocation).performClick();
        assertEquals("13.404", text(loc, R.id.etLongitude));
        assertEquals("52.52", text(loc, R.id.etLatitude));
    }
}
