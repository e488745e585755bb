package com.drabera.silfalite.object;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One menu item or bookmark: its position, the page type it opens and that page's arguments
 * (userId, listId, name).
 */
public class PositionArgs implements Serializable {
    private static final long serialVersionUID = 1L;

    public int position;
    public int type;
    public HashMap<String, Object> args;

    public PositionArgs() {
    }

    public PositionArgs(int position, int type, HashMap<String, Object> args) {
        this.position = position;
        this.type = type;
        this.args = args;
    }
}
