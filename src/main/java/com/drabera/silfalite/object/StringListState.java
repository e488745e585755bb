package com.drabera.silfalite.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter state of a timeline, stored as "filterQuery": the filter words and whether to show all
 * tweets (count 0) or only those with media (count 1).
 */
public class StringListState implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<String> names = new ArrayList<>();
    public int count;
}
