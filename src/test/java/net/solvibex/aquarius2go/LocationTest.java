/*
 * Drives the place screens: the location form, the map search it opens, the current-position
 * button, and the place details reached from chart data input. The checks cover both the form
 * fields and the Ort table rows written behind them. Geocoder calls are shadowed by AddressBook,
 * whose static list answers every name and coordinate lookup, so each test sets that list before
 * opening a screen. The field started holds the intent of the last screen opened for a result.
 * searchOnMap or openFrom must set it before save or receiveResult hands the result back. The
 * helpers form, row and text set and read the form and the database directly.
 */
package net.solvibex.aquarius2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
        /**
         * Shared by every shadowed Geocoder instance and returned whatever name, coordinates or
         * limit is asked; an empty list makes both lookups find nothing.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Answers true, so code that checks for a geocoder finds one under the test runtime.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // The max argument is ignored, so the whole list is returned even when it is longer
            // than max.
            return addresses;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Reverse lookups ignore the coordinates: a point taken from the map resolves to the
            // same list a name search returned.
            return addresses;
        }
    }

    /**
     * Reads the visible text of a view by id; EditText and AutoCompleteTextView fields are read
     * the same way since both extend TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Intent of the screen last started for a result; receiveResult needs this same intent to
     * route the answer back to the caller.
     */
    private Intent started;

    /**
     * Opens the map screen from the location form's map button and builds it from the captured
     * intent. It then types the place and presses search; the geocoder answer comes from
     * AddressBook.addresses.
     */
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
        // Taking the map centre makes the map finish with a result carrying the place and its
        // coordinates.
        map.findViewById(R.id.btMapGo).performClick();
        // Hands the map's result to the location form as onActivityResult would, which fills the
        // name, the coordinates and the country.
        shadowOf(loc).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("Lyon", text(loc, R.id.actvLocation));
        // Coordinates from the map come back unshortened: 4.8357 stays 4.8357, unlike the three
        // decimals the current-position test expects.
        assertEquals("4.8357", text(loc, R.id.etLongitude));
        assertEquals("45.764", text(loc, R.id.etLatitude));
        // The country spinner is selected from the address country code FR, read back through the
        // item's getLandKZ.
        assertEquals("FR", ((clLandItem) ((Spinner) loc.findViewById(R.id.spCountry)).getSelectedItem()).getLandKZ());

        // a centre without an address still comes back as the point chosen
        map = searchOnMap(loc, "Lyon");
        // Emptied only after the search found Lyon, so only the lookup at the map button comes
        // back without an address.
        AddressBook.addresses = new ArrayList<>();
        map.findViewById(R.id.btMapGo).performClick();
        assertEquals(4.8357, shadowOf(map).getResultIntent().getDoubleExtra("Lon", 0), 0);
    }

    @Test
    public void searchWithoutAddressShowsMessage() {
        AddressBook.addresses = new ArrayList<>();
        ActivityLocation loc = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        searchOnMap(loc, "Nirgendwo");
        // With no address the search shows the no_address_found toast.
        assertEquals(loc.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentPositionFillsCoordinates() {
        ActivityLocation loc = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        // The permission is granted after setup, so it only has to be in place before the button
        // is pressed.
        shadowOf(loc.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5201);
        here.setLongitude(13.4049);
        ShadowLocationManager lm = shadowOf(loc.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow manager returns this fix as the enabled GPS provider's last known location.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        loc.findViewById(R.id.btCurrentLocation).performClick();
        // Coordinates are cut, not rounded, to three decimals: 13.4049 shows as 13.404, and
        // 52.5201 as 52.520, written 52.52.
        assertEquals("13.404", text(loc, R.id.etLongitude));
        assertEquals("52.52", text(loc, R.id.etLatitude));
    }

    /**
     * Types the place into the data input screen and opens its location details for a result; an
     * empty place opens an empty form.
     */
    private ActivityLocation openFrom(ActivityDatainput d, String place) {
        ((EditText) d.findViewById(R.id.actvLocation)).setText(place);
        d.findViewById(R.id.btLocationDetails).performClick();
        started = shadowOf(d).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityLocation.class, started).setup().get();
    }

    private void save(ActivityLocation loc, ActivityDatainput d) {
        // Saving finishes the location screen; the assertion stops the test here when the form was
        // rejected.
        loc.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(loc.isFinishing());
        // Passes the saved place back to the data input screen, which updates its place name and
        // details line.
        shadowOf(d).receiveResult(started, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
    }

    /**
     * Fills the form as a user would; the country is picked by code, and the looper is idled so
     * posted work from the spinner selection runs before the next step.
     */
    private static void form(ActivityLocation loc, String name, String lon, String lat, String country) {
        ((EditText) loc.findViewById(R.id.actvLocation)).setText(name);
        ((EditText) loc.findViewById(R.id.etLongitude)).setText(lon);
        ((EditText) loc.findViewById(R.id.etLatitude)).setText(lat);
        clCountryTimezoneManager.selectCountrySpinneritem((Spinner) loc.findViewById(R.id.spCountry), country);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(Activity a, String name) {
        // Looks a place up by its OrtNameAlt column and joins id, longitude, latitude, country id
        // and timezone with spaces, or returns an empty string when no row matches.
        Cursor c = new clDataHelperHoroskop(a).getReadableDatabase().rawQuery(
                "SELECT _id, Longitude, Latitude, CountryID, Timezone FROM Ort WHERE OrtNameAlt=?", new String[]{name});
        String r = c.moveToFirst() ? c.getLong(0) + " " + c.getFloat(1) + " " + c.getFloat(2) + " " + c.getLong(3) + " " + c.getInt(4) : "";
        // A second row with the same name fails the test, so saving a known place must update its
        // row, not add one.
        assertFalse(c.moveToNext());
        c.close();
        return r;
    }

    @Test
    public void builtInPlacePickedOwnPlaceSavedEditedDeleted() throws InterruptedException {
        ActivityDatainput d = Robolectric.buildActivity(ActivityDatainput.class).setup().get();
        ActivityLocation loc = openFrom(d, "");
        AutoCompleteTextView ac = loc.findViewById(R.id.actvLocation);
        ac.setText("Vie");
        // Waits until the autocomplete filter has produced exactly one suggestion for the text
        // Vie.
        FinderSearchTest.await(() -> ac.getAdapter().getCount() == 1);
        ac.showDropDown();
        // Lets the dropdown settle before key events choose its entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Down selects the first suggestion and Enter picks it, each key pressed and released.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            ac.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            ac.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Picking Vienna fills longitude 16.379 and selects Austria in the country spinner.
        assertEquals("16.379", text(loc, R.id.etLongitude));
        assertEquals("Austria(AT)", ((Spinner) loc.findViewById(R.id.spCountry)).getSelectedItem().toString());
        save(loc, d);
        assertEquals("Vienna", text(d, R.id.actvLocation));
        // The details line shows the country code, then degrees and whole minutes: 16.379 gives
        // 16°, and 0.379 × 60 = 22.7 is shown as 22'.
        assertEquals("AT  16° 22' E  48° 12' N", text(d, R.id.tvLocationDetails));

        loc = openFrom(d, "Testdorf");
        form(loc, "Testdorf", "8.5417", "47.3769", "CH");
        ((Spinner) loc.findViewById(R.id.spTimezone)).setSelection(2);
        save(loc, d);
        // The row id is read back first because it is assigned on insert; the next checks require
        // that edits keep it.
        String id = row(d, "Testdorf").split(" ")[0];
        assertEquals(id + " 8.5417 47.3769 544 120", row(d, "Testdorf"));
        // 8.5417 gives 8° 32' because 0.5417 × 60 = 32.5 and minutes are cut to whole ones;
        // 47.3769 likewise gives 22'.
        assertEquals("CH  8° 32' E  47° 22' N", text(d, R.id.tvLocationDetails));

        loc = openFrom(d, "Testdorf");
        // Reopening shows the stored latitude 47.3769 cut to three decimals.
        assertEquals("47.376", text(loc, R.id.etLatitude));
        form(loc, "Testdorf", "9.25", "46.5", "CH");
        save(loc, d);
        // The id is unchanged after the edit, so the existing row took the new coordinates.
        assertEquals(id + " 9.25 46.5 544 120", row(d, "Testdorf"));

        // picked from the list, the place keeps its own timezone
        loc = openFrom(d, "");
        AutoCompleteTextView pick = loc.findViewById(R.id.actvLocation);
        pick.setText("Testdorf");
        // Calls the list's item listener directly with position 0, as a tap on the first
        // suggestion would.
        pick.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GMT+2 (EET)", ((Spinner) loc.findViewById(R.id.spTimezone)).getSelectedItem().toString());
        loc.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        // The delete question names the place; a place no chart uses gets no in-use warning.
        assertEquals("Delete the place Testdorf", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ChartTest.yes();
        assertTrue(loc.isFinishing());
        // Confirming removes the row, so the lookup returns an empty string.
        assertEquals("", row(d, "Testdorf"));
    }

    @Test
    public void invalidCoordinatesKeepFormAndPlaceInUseIsFlagged() {
        // saveChart types Berlin as the birth place, so Berlin is now used by a saved chart.
        MainListTest.saveChart("Anna", "Ortlos", 1980);
        ActivityDatainput d = Robolectric.buildActivity(ActivityDatainput.class).setup().get();
        ActivityLocation loc = openFrom(d, "Berlin");
        String before = row(d, "Berlin");
        // Latitude 95 lies outside the valid range, so save must refuse it.
        form(loc, "Berlin", "13.4", "95", "DE");
        loc.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(loc.getString(R.string.invalid_latitude), ShadowToast.getTextOfLatestToast());
        // The error shows both as a toast and beside the latitude field, while the screen stays
        // open and the row is unchanged.
        assertEquals(loc.getString(R.string.invalid_latitude), text(loc, R.id.remark_latitude));
        assertFalse(loc.isFinishing());
        assertEquals(before, row(d, "Berlin"));
        loc.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        // A place in use gets the in-use warning in front of the usual delete question.
        assertEquals("This place is used by saved charts. Delete the place Berlin",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void placesTakeTheirOwnCountryAndRow() {
        Context c = RuntimeEnvironment.getApplication();
        clOrt o = new clOrt(c);
        // A region code with a dash resolves to its own country row, here 629.
        assertEquals(629, o.LandFindKZ("US-AR"));
        o.LandFindKZ("EC-GA");
        // LandFindKZ also loads that country's default timezone into CountryDefaultTimezone: -360
        // for EC-GA and 180 for SSD.
        assertEquals(-360, (int) o.CountryDefaultTimezone);
        o.LandFindKZ("SSD");
        assertEquals(180, (int) o.CountryDefaultTimezone);
        // an unknown code creates no place, even on an object that holds a country
        assertEquals(0, o.OrtFindOrCreate("Atlantis", "Atlantis", "XX", 10.0, 20.0, 0));
        // a new place on an object that holds a loaded one is a new row
        o.loadOrt(1);
        // After loadOrt(1), creating another place must insert a new row rather than overwrite the
        // loaded row 1.
        assertNotEquals(1, o.OrtFindOrCreate("Laufenburg", "Laufenburg", "CH", 47.56, 8.06, 60));
        // clLocation is held to the same rules through its own CountryFindKZ and OrtFindOrCreate,
        // which take the timezone as a float.
        clLocation l = new clLocation(c);
        assertEquals(629, l.CountryFindKZ("US-AR"));
        l.loadOrt(1);
        assertEquals(0, l.OrtFindOrCreate("Atlantis", "Atlantis", "XX", 10.0, 20.0, 60f));
        assertNotEquals(1, l.OrtFindOrCreate("Rheinfelden", "Rheinfelden", "CH", 47.55, 7.79, 60f));
        o.loadOrt(1);
        // Row 1 still reads Vienna, so neither creation changed the loaded place.
        assertEquals("Vienna", o.getOrtname());
    }
}
