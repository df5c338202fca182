package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Base of the map screens (KmlDemoActivity): it shows the subclass layout, which holds a
 * SupportMapFragment with the id "map", waits for the map and then calls
 * {@link #onMapReady(boolean)} once, with true when the activity is being restored.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private boolean isRestore;

    protected abstract int getLayoutResId();

    /**
     * Called once the map is available through {@link #getMap()}.
     */
    public abstract void onMapReady(boolean readyState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRestore = savedInstanceState != null;
        setContentView(getLayoutResId());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (map != null) {
            return;
        }
        map = googleMap;
        onMapReady(isRestore);
    }

    protected GoogleMap getMap() {
        return map;
    }
}
