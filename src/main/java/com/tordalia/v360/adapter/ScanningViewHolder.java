/*
 * Caches one scanning row's code and detail text views for reuse by ScanningItemAdapter.
 */
package com.tordalia.v360.adapter;

import android.widget.TextView;

class ScanningViewHolder {
    TextView codeView, detailView;
}
