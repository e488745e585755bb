/*
 * Shows a map for a place given either as a "latitude,longitude" geo string or as a location name.
 * newInstance puts both into the arguments, and a(LayoutInflater, ...) reads them back and wires
 * the locate button. u() posts MapAttachRunnable one second later unless a fragment tagged "map"
 * is found, and v() cancels that pending run. MapReadyCallback later fills map, latitude and
 * longitude and hides progressBar.
 */
package com.drabera.silfalite.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.drabera.silfalite.R;

public class MapFragment extends android.support.v4.app.x {
		
		/**
		 * Camera zoom that MapReadyCallback uses when it centres on the place.
		 */
		float zoom = 15;
		/**
		 * Both stay -1 unless MapReadyCallback parses geoString. A place found through the
		 * geocoder does not update them.
		 */
		double latitude = -1, longitude = -1;
		
		String location;
		String geoString = null;
		
		private Handler handler;
		private ImageButton locateButton;
		ProgressBar progressBar;
		
		GoogleMap map;
		/**
		 * Created along with this fragment; MapAttachRunnable attaches this instance and asks it
		 * for the GoogleMap.
		 */
		SupportMapFragment mapCallback = new SupportMapFragment();

    public static MapFragment newInstance(String geoString, String location) {

        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("geo", geoString);
        args.putString("location", location);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(2130968633, container, false);
        Bundle args = getArguments();

        // Without arguments, location and geoString stay null, and MapReadyCallback only hides the
        // progress bar.
        if (args != null){

            location = args.getString("location");
            geoString = args.getString("geo");
        }

        locateButton = (ImageButton) view.findViewById(R.id.locate_button);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        locateButton.setOnClickListener(new MapButtonClickListener(this));

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(0, 2131296459);

    }




	@Override
	public void u() {
		super.u();

			// attach the map only once, after a short delay
			if (o().a("map") == null){
					
					progressBar.setVisibility(View.VISIBLE);

				// Any earlier pending run is removed before a new Handler posts, so at most one
				// attach run from this fragment is waiting.
				if (handler != null){

					handler.removeCallbacks(showMapTask);
				}

				handler = new Handler();
				handler.postDelayed(showMapTask, 1000);		
			
			} 
	}

	@Override
	public void v() {
		super.v();

		// Removing the callback here stops a pending attach after v(). A run that has already
		// started is not undone.
		if (handler != null){
			
			handler.removeCallbacks(showMapTask);
		}
	}

	/**
	 * The field initialiser runs at construction, so the task exists before u() first posts it.
	 */
	private Runnable showMapTask = new MapAttachRunnable(this);
}
