package com.drabera.silfalite.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Menu model of the MenuBar: the main item and the sub-menu items of each position.
 */
public class ItemGroups implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap<Integer, PositionArgs> positionItems = new HashMap<>();
    public HashMap<Integer, ArrayList<PositionArgs>> subItems = new HashMap<>();
}
