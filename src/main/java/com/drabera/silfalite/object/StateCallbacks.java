/*
 * Contract for saving and restoring state in a Bundle and for resetting or refreshing content.
 */
package com.drabera.silfalite.object;

import android.os.Bundle;

public interface StateCallbacks {
	
	public void saveState(Bundle outState);
	
	public void restoreState(Bundle savedInstanceState);
	
	public void reset();
	
	public void refresh();
	
}
