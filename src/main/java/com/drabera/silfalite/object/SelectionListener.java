/*
 * Callback for a selection being cleared, or for an id or a name being chosen.
 */
package com.drabera.silfalite.object;

public interface SelectionListener {
	
	public void onCleared();
	
	public void onIdSelected(long id);
	
	public void onNameSelected(String name);
	
}
