/*
 * One method, called with an inflater and the item whose marker needs a view.
 */
package com.tordalia.v360.map;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the view a map item's marker is drawn from.
 */
public interface MarkViewAdapter {
    View createMarkView(LayoutInflater inflater, MapItem item);
}
