/*
 * One grid tile; only its title is meant to be persisted, since the adapter back-reference is
 * transient.
 */
package com.tordalia.v360.adapter;

public class BoxItem{
    final transient BoxGridAdapter adapter;
    public String title;

    public BoxItem(BoxGridAdapter adapter, String title) {
        this.adapter = adapter;
        this.title=title;
    }
}
