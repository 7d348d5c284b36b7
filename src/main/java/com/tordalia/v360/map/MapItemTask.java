/*
 * A Runnable that, once run on the main thread, calls AMapFragment.addMapItem with the item
 * captured at construction.
 */
package com.tordalia.v360.map;

/**
 * Hands an item added off the main thread on to the fragment on the main thread.
 */
class MapItemTask implements Runnable {
    final AMapFragment fragment;
    private final MapItem item;

    MapItemTask(AMapFragment fragment, MapItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.addMapItem(item);
    }
}
