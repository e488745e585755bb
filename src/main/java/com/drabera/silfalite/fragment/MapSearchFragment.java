/*
 * Lets the user pick a place on a map and report it to the host. Typed text is geocoded by
 * GeocodeTask, and the locate button sends the camera centre through LocateClickListener to a host
 * implementing ResultListener2. The package-private fields are shared state that these helper
 * classes read and write directly. View setup loads the last latitude, longitude and zoom from
 * per-account preferences. u() schedules MapLoadRunnable when o().a("map") is null, and
 * MapReadyCallback2 then applies the saved camera. v() cancels the pending load and any running
 * search.
 */
package com.drabera.silfalite.fragment;

import android.content.Context;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.StringUtils;

public class MapSearchFragment extends android.support.v4.app.x {

	/**
	 * Stays -1 until arguments supply one; it also names the preferences store, e.g. account 7
	 * uses "fragment:7".
	 */
	private long accountId;
	PrefsEditor preferences;
    Geocoder geocoder;
    
    SupportMapFragment mapFragment;
    GoogleMap map;

    LatLng latLng;
    /**
     * Updated by CameraMoveListener; GeocodeTask reuses it so a search result keeps the current
     * zoom level.
     */
    float zoom;
    
    /**
     * Camera centre restored from preferences in view setup and overwritten by CameraMoveListener
     * as the map moves.
     */
    double latitude;
    double longitude;
    
    View mapOverlay;
    ImageButton locateButton;
    EditText searchEditText;
    ProgressBar progressBar;
    
    /**
     * Holds only the latest search; performSearch cancels the previous task before starting
     * another.
     */
    private GeocodeTask geocodeTask;
    
    /**
     * Set from the attached context in a(Context). It is null when the host does not implement
     * ResultListener2, in which case the locate button delivers nothing.
     */
    ResultListener2 resultListener;
	private Handler handler;
	private Runnable mapLoadRunnable;
    
    /**
     * These defaults hold until view setup reads preferences. mapFragment is created once per
     * fragment instance and reused by every MapLoadRunnable run.
     */
    public MapSearchFragment() {
	    accountId = -1;
	    zoom = 1;
	    latitude = -1;
	    longitude = -1;

	    mapLoadRunnable = new MapLoadRunnable(this);
	    mapFragment = new SupportMapFragment();
    }

    /**
     * Only accountId goes into the arguments bundle; view setup reads it back with -1 as default.
     */
    public static MapSearchFragment newInstance(long accountId, String causeOfFailure) {
    	MapSearchFragment f = new MapSearchFragment();
    	
        Bundle bundle = new Bundle();
        bundle.putLong("accountId", accountId);
        f.g(bundle);
        return f;
    }
    
    @Override
    public View a(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_map_search, container, false);
        
	    // SOFT_INPUT_ADJUST_PAN makes the window pan rather than resize when the keyboard opens.
	    b().getWindow().setSoftInputMode(
		          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    
	    Bundle args = getArguments();
	    if (args != null) {
	    	accountId = args.getLong("accountId", -1);
	    }

	    // Preferences are scoped per account through the name, with the class name as prefix, so
	    // each account keeps its own last map view.
	    preferences = new PrefsEditor(l(), "fragment:" + accountId)
				.setPrefix(MapSearchFragment.class.getSimpleName());
	    
    	geocoder = new Geocoder(l());

    	zoom = preferences.getFloat("zoom", 1);
    	// When nothing is stored, the default strings are parsed. A stored value that is not a
    	// number makes Double.valueOf throw NumberFormatException here.
    	latitude = Double.valueOf(preferences.getString("latitude", "31.7670503"));
    	longitude = Double.valueOf(preferences.getString("longitude", "-132.3736047"));
    	
	    mapOverlay = v.findViewById(R.id.overlay);
	    progressBar = (ProgressBar) v.findViewById(R.id.load_progress_bar);
	    
	    locateButton = (ImageButton) v.findViewById(R.id.locate_btn);
	    ImageButton showMapButton = (ImageButton) v.findViewById(R.id.map_btn);
	    ImageButton searchButton = (ImageButton) v.findViewById(R.id.search_btn);
	    searchEditText = (EditText) v.findViewById(R.id.input_search);

	    showMapButton.setOnClickListener(new ShowMapClickListener(this));
	    searchEditText.setFocusableInTouchMode(true);
	    searchEditText.setOnEditorActionListener(new EditorActionListener(this));
	    searchButton.setOnClickListener(new SearchClickListener(this));
	    
	    return v;
    }

    final void performSearch() {
        // An empty field does nothing: no keyboard change, no overlay and no task.
        if (!StringUtils.isEditTextEmpty(searchEditText)) {
        	AppUtils.hideKeyboard(l());
    	    
    	    mapOverlay.setVisibility(View.VISIBLE);
    	    progressBar.setVisibility(View.VISIBLE);
    	    
	    	// Cancelling first stops an older, slower lookup from moving the camera after a newer
	    	// one, because a cancelled AsyncTask skips onPostExecute.
	    	if (geocodeTask != null) {
	    		geocodeTask.cancel(true);
	    	}
	    	
    	    geocodeTask = new GeocodeTask(this);
    	    geocodeTask.execute(searchEditText.getText().toString());
        }
    }
    
    @Override
    public void a(Context context) {
    	super.a(context);
	    resultListener = (context instanceof ResultListener2) ? (ResultListener2) context : null;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        
        a(0, R.style.full_screen_dialog);
    }
    
    @Override
    public void u() {
    	super.u();
	    
	    // The load is scheduled only while o().a("map") returns null; "map" is the same tag that
	    // MapLoadRunnable passes with mapFragment.
	    if (o().a("map") == null) {
		    mapOverlay.setVisibility(View.VISIBLE);
		    progressBar.setVisibility(View.VISIBLE);
		    locateButton.setVisibility(View.INVISIBLE);

            // Removing any earlier post keeps at most one load queued; the runnable then runs 1000
            // ms later on this thread's Handler.
            if (handler != null) {
        		handler.removeCallbacks(mapLoadRunnable);
			}
            
            handler = new Handler();
	    	handler.postDelayed(mapLoadRunnable, 1000L);
	    }
    }
    
    @Override
    public void v() {
    	super.v();

        // Besides hiding the overlay and spinner, the running search and any still-queued map load
        // are stopped here.
        mapOverlay.setVisibility(View.GONE);
	    progressBar.setVisibility(View.GONE);

	    if (geocodeTask != null) {
	    	geocodeTask.cancel(true);
	    }
	    if (handler != null) {
    		handler.removeCallbacks(mapLoadRunnable);
		}
    }
}
