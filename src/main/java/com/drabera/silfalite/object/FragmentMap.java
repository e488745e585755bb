package com.drabera.silfalite.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab and back-stack state of HomeActivity, kept in its saved instance state.
 */
public class FragmentMap implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Tab position to the tag of its main fragment. */
    public HashMap<Integer, String> mainTags = new HashMap<>();
    /** Tab position to its stack of fragment tags, the last one on top. */
    public HashMap<Integer, ArrayList<String>> tabStacks = new HashMap<>();
    /** Tabs in the order they were last used, the newest last. */
    public ArrayList<Integer> tabOrder = new ArrayList<>();
    public String currentTag;
    public int currentTab;
}
