/*
 * Holds a list selection state, id-to-name maps, the selected name, index and ids, in a form Java
 * serialization can store, since HashMap and ArrayList are serializable.
 */
package com.drabera.silfalite.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SavedListState implements Serializable {
	
	public HashMap<Integer, String> idToName = new HashMap<>();
	
	public HashMap<Integer, ArrayList<String>> idToNames = new HashMap<>();
	
	public String selectedName = null;
	
	public int selectedIndex = 0;
	
	public ArrayList<Integer> selectedIds = new ArrayList<>();
	
}
