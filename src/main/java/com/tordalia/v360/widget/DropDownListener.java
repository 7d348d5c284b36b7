/*
 * DropDownBox calls it after setting its own text to the picked value.
 */
package com.tordalia.v360.widget;

/**
 * Told which entry was picked from a DropDownBox: its position, its key and the value shown.
 */
public interface DropDownListener {
	void onItemSelected(DropDownBox box, int pos, String key, String value);
}
