package net.solvibex.aquarius2go;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Shows a map centred on the "Lat"/"Lon" extras and allows searching by place name. The confirm
 * button returns the reverse-geocoded camera centre with RESULT_OK.
 */
public class ActivityLocationMap extends FragmentActivity implements OnMapReadyCallback {

    Context _context;
    EditText etLocationSearch;
    private GoogleMap mMap;

    double _lat = 0;
    double _lon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_LOCATION_GMAP, this);

        Intent callerIntent = getIntent();
        // These defaults apply only when the caller passes no coordinates.
        _lat = callerIntent.getDoubleExtra("Lat",48.5);
        _lon = callerIntent.getDoubleExtra("Lon",16.5);

        setContentView(R.layout.activity_location_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is delivered asynchronously. mMap is set only in onMapReady.
        mapFragment.getMapAsync(this);

        etLocationSearch = findViewById(R.id.etGMapSuche);

        ImageButton btnGoSearch = findViewById(R.id.btGMapSearch);
        btnGoSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Queries of 3 characters or fewer are ignored without a message.
                if (etLocationSearch.getText().length() > 3)
                    searchLocation(etLocationSearch.getText().toString());
            }
        });


        ImageButton btSetLocation = findViewById(R.id.btMapGo);
        btSetLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before the map is ready there is no centre to take over.
                if (mMap == null) return;
                // The selected point is the camera target, that is, the centre of the view.
                double curLat = mMap.getCameraPosition().target.latitude;
                double curLon = mMap.getCameraPosition().target.longitude;
                _lat = curLat;
                _lon = curLon;
                Geocoder gc = new Geocoder(_context);
                String locationName = "";
                String countryCode = "";
                if (Geocoder.isPresent()) {
                    List<Address> list = null;
                    try {
                        // A geocoder error or an empty list (get(0) throws) is caught. The result
                        // is then still returned, with the camera centre and an empty name and
                        // country code.
                        list = gc.getFromLocation(curLat, curLon, 1);
                        Address address = list.get(0);
                        String countryName = address.getCountryName();
                        countryCode = address.getCountryCode();
                        locationName = address.getLocality();
                    } catch (Exception ex) {
                        Toast.makeText(_context, getString(R.string.no_address_found), Toast.LENGTH_SHORT).show();
                    }
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Location", locationName);
                returnIntent.putExtra("CountryCode", countryCode);
                // Rounds to 4 decimals, for example 16.123456 gives 16.1235.
                returnIntent.putExtra("Lon", Math.round(_lon*10000.0)/10000.0);
                returnIntent.putExtra("Lat", Math.round(_lat*10000.0)/10000.0);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

    }

    /***
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here the camera is moved to the given location and zoomed in.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng LLcurrent_location = new LatLng(_lat, _lon);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(LLcurrent_location));
        // The move is instant and then the zoom to level 8 is animated.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(8));

    }


    private void searchLocation(String location) {
        Geocoder gc = new Geocoder(_context);
        if (Geocoder.isPresent()) {
            List<Address> list = null;

            try {
                // Up to 2 matches are requested, but only the first is used. An empty list throws
                // and shows the toast.
                list = gc.getFromLocationName(location, 2);
                Address address = list.get(0);
                LatLng LLcurrent_location = new LatLng(address.getLatitude(), address.getLongitude());
                String countryName = address.getCountryName();
                String countryCode = address.getCountryCode();
                mMap.moveCamera(CameraUpdateFactory.newLatLng(LLcurrent_location));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(8));
            }
            catch (Exception ex)
            {
                Toast.makeText(_context, getString(R.string.no_address_found), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
