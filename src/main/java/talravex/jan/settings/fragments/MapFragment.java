/*
 * Shows a Google map that is centred once on the user's location, and reports the camera's
 * coordinates, bearing, tilt and zoom in an info panel. onCreateView sets up the toolbar, finds
 * the panel views, asks the child SupportMapFragment for the map asynchronously and builds a
 * GoogleApiClient for the location services API. The client connects in onStart and disconnects in
 * onStop; its connection callback only clears locationPending. When the map is ready, onMapReady
 * turns on the location layer, the extra map layers and the gestures. It then installs two
 * listeners: one animates to the first location fix, and one refreshes the panel on every camera
 * move.
 */
package talravex.jan.settings.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import talravex.jan.settings.R;
import talravex.jan.settings.util.SizeFormatter;

public class MapFragment extends BaseFragment implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.maps.OnMapReadyCallback {

    private Toolbar toolbar;
    private boolean locationPending;

    private SupportMapFragment mapFragment;

    // Google ApiClient
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private com.google.android.gms.maps.GoogleMap map;
    /**
     * True until the first location fix; cleared then so that later fixes do not move a camera the
     * user has panned.
     */
    private boolean autoCenterOnLocation = true;

    private View dataLayout;
    private TextView infoText;

    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The only menu action handled is home, which pops the back stack; every click is reported as
     * handled.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.myToolbar);
        toolbar.setTitle(R.string.toolbar_map);
        toolbar.inflateMenu(R.menu.menu_empty);

        toolbar.setTitleTextColor(Color.WHITE);

        // if actionbar is set
        if(getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == android.R.id.home) {
                    popBackStack();

                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_map, container, false);

        setupToolbar();
        findDataViews();
        setupMapFragment();

        // onStart() and onStop() use apiClient without a null check, so it must be built before either runs.
        buildApiClient();

        return rootView;
    }

    private void findDataViews() {
        dataLayout = rootView.findViewById(R.id.ltData);
        infoText = (TextView) rootView.findViewById(R.id.txtInfo);
    }

    /**
     * The map fragment must be declared in the layout with the id mapview. If it is absent,
     * getMapAsync is not called, onMapReady never runs and map stays null.
     */
    private void setupMapFragment() {
        if(getActivity() != null) {
            mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview));

            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before super.onStop, the reverse of the order used in onStart.
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle savedState) {
        if(locationPending) {
            locationPending = false;
        }
    }


    /**
     * Registers this fragment for both kinds of callback. getActivity must be non-null here, which
     * holds when it is called from onCreateView.
     */
    protected synchronized void buildApiClient() {
        com.google.android.gms.common.api.GoogleApiClient.Builder builder = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(com.google.android.gms.location.LocationServices.API);
        apiClient = builder.build();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
        // setMyLocationEnabled needs a granted location permission; without one, the Maps library
        // throws SecurityException.
        map.setMyLocationEnabled(true);
        this.map.setBuildingsEnabled(true);

        this.map.setIndoorEnabled(true);
        this.map.setTrafficEnabled(true);
        com.google.android.gms.maps.UiSettings uiSet = this.map.getUiSettings();
        uiSet.setAllGesturesEnabled(true);
        uiSet.setCompassEnabled(true);
        uiSet.setMyLocationButtonEnabled(true);
        uiSet.setRotateGesturesEnabled(true);
        uiSet.setScrollGesturesEnabled(true);
        uiSet.setTiltGesturesEnabled(true);
        uiSet.setZoomControlsEnabled(true);
        uiSet.setZoomGesturesEnabled(true);
        uiSet.setIndoorLevelPickerEnabled(true);
        uiSet.setMapToolbarEnabled(true);

        this.map.setOnMyLocationChangeListener(new com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // check if we are waiting for first change
                if(autoCenterOnLocation) {
                    autoCenterOnLocation = false;
                    // Example: a first fix at latitude 48.2, longitude 16.37 animates the camera
                    // to that point at zoom level 17.
                    MapFragment.this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 17f));
                }
            }
        });

        this.map.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Runs for every camera change, including the auto-centre animation and user
                // gestures. The text is rebuilt each time from the camera target, bearing, tilt
                // and zoom, one per line.
                fadeIn(dataLayout);

                infoText.setText(getResources().getString(R.string.map_latlng)+": " + SizeFormatter.formatCoordinate(cameraPosition.target.latitude) + " - " + SizeFormatter.formatCoordinate(cameraPosition.target.longitude)
                        + "\n"
                        +getResources().getString(R.string.map_bearing)+": " + SizeFormatter.formatDecimal(cameraPosition.bearing)
                        + "\n"
                        +getResources().getString(R.string.map_tilt)+": " + SizeFormatter.formatDecimal(cameraPosition.tilt)
                        + "\n"
                        +getResources().getString(R.string.map_zoom)+": " + SizeFormatter.formatDecimal(cameraPosition.zoom));

            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
