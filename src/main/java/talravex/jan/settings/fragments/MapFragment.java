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

/**
 * The three interfaces are implemented here so buildApiClient and setupMapFragment can register
 * this fragment itself.
 */
public class MapFragment extends BaseFragment implements com.google.android.gms.common.api.f.b,
        com.google.android.gms.common.api.f.c, com.google.android.gms.maps.e {

    private Toolbar toolbar;
    private boolean locationPending;

    private SupportMapFragment mapFragment;

    // Google ApiClient
    private com.google.android.gms.common.api.f apiClient;
    private com.google.android.gms.maps.c map;
    /**
     * Starts true and is cleared by the first location callback. Nothing sets it back, so only the
     * first fix per fragment instance acts.
     */
    private boolean autoCenterOnLocation = true;

    private View dataLayout;
    private TextView infoText;

    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        fragment.n(new Bundle());
        return fragment;
    }

    private void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.myToolbar);
        toolbar.setTitle(R.string.toolbar_map);
        toolbar.a(R.menu.menu_empty);

        toolbar.setTitleTextColor(Color.WHITE);

        // if actionbar is set
        if(e() != null && e().getActionBar() != null) {
            e().getActionBar().setDisplayHomeAsUpEnabled(true);
            e().getActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.f() {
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

        // The toolbar and data views are looked up before the map is set up, because the camera
        // listener writes to infoText and dataLayout.
        setupToolbar();
        findDataViews();
        setupMapFragment();

        // S() and T() use apiClient without a null check, so it must be built before either runs.
        buildApiClient();

        return rootView;
    }

    private void findDataViews() {
        dataLayout = rootView.findViewById(R.id.ltData);
        infoText = (TextView) rootView.findViewById(R.id.txtInfo);
    }

    private void setupMapFragment() {
        if(e() != null) {
            // The map fragment is looked up by R.id.mapview, and nothing is registered when it is
            // not found.
            mapFragment = ((SupportMapFragment) e().i().a(R.id.mapview));

            if (mapFragment != null) {
                mapFragment.a(this);
            }
        }
    }

    @Override
    public void S() {
        super.S();
        apiClient.a();
    }

    @Override
    public void T() {
        apiClient.b();
        super.T();
    }

    @Override
    public void e(Bundle savedState) {
        if(locationPending) {
            locationPending = false;
        }
    }


    protected synchronized void buildApiClient() {
        com.google.android.gms.common.api.f.a builder = new com.google.android.gms.common.api.f.a(e());
        // The casts pick which overload of a receives this, since the fragment implements both
        // interfaces.
        builder.a((com.google.android.gms.common.api.f.b) this);
        builder.a((com.google.android.gms.common.api.f.c) this);
        builder.a(com.google.android.gms.location.a.c);
        apiClient = builder.a();
    }

    @Override
    public void a(com.google.android.gms.maps.c map) {
        this.map = map;
        map.c(true);
        this.map.a(true);

        this.map.b(true);
        this.map.d(true);
        com.google.android.gms.maps.g_2 uiSet = this.map.a();
        uiSet.a(true);
        uiSet.b(true);
        uiSet.e(true);
        uiSet.f(true);
        uiSet.g(true);
        uiSet.h(true);
        uiSet.i(true);
        uiSet.j(true);
        uiSet.c(true);
        uiSet.d(true);

        this.map.a(new com.google.android.gms.maps.c.b() {
            @Override
            public void a(Location location) {
                // check if we are waiting for first change
                if(autoCenterOnLocation) {
                    // The flag is cleared before anything else, so only one callback ever takes
                    // this branch.
                    autoCenterOnLocation = false;
                    MapFragment.this.map.a(com.google.android.gms.maps.b.a(
                            new LatLng(location.getLatitude(), location.getLongitude()), 17f));
                }
            }
        });

        this.map.a(new com.google.android.gms.maps.c.a() {
            @Override
            public void a(CameraPosition cameraPosition) {

                // Every camera callback fades the data panel in and rewrites infoText.
                fadeIn(dataLayout);

                // Four lines: position as two values joined by " - ", then bearing, tilt and zoom,
                // each after its label string and ": ".
                infoText.setText(y().getString(R.string.map_latlng)+": " + SizeFormatter.formatCoordinate(cameraPosition.b_3.b_3) + " - " + SizeFormatter.formatCoordinate(cameraPosition.b_3.c)
                        + "\n"
                        +y().getString(R.string.map_bearing)+": " + SizeFormatter.formatDecimal(cameraPosition.e)
                        + "\n"
                        +y().getString(R.string.map_tilt)+": " + SizeFormatter.formatDecimal(cameraPosition.d)
                        + "\n"
                        +y().getString(R.string.map_zoom)+": " + SizeFormatter.formatDecimal(cameraPosition.c));

            }
        });
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(ConnectionResult connectionResult) {

    }
}
