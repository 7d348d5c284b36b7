package com.tordalia.v360.business.motorcade.ui.creating;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360c.R;

public class TagInMapActivity extends BaseABSActivity {
	boolean readOnly;
	LatLng position;
	String address;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// A map fragment kept from before a recreation is not restored: it cannot be rebuilt
		// without this activity, so the container is empty and a new one is added below.
		super.onCreate(null);
		final FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, new TagInMapFragment(this)).commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Read-only mode shows no choose action.
		if (!this.readOnly) {
			getMenuInflater().inflate(R.menu.motorcade_taginmap, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.choose:
				// Choosing does nothing until an address is known.
				if (this.address != null) {
					final Intent data = new Intent();
					GeoPoint temPoint = new GeoPoint(this.position.latitude,this.position.longitude);
					// The map point is returned as GPS (WGS) coordinates, the form tours and the
					// countdown store; LocationHolder converts it back for the map.
					final GeoPoint point = CoordinateConverter.gcjToWgs(temPoint);
					data.putExtra("CHOISE_LAT", point.latitude);
					data.putExtra("CHOISE_LON", point.longitude);
					data.putExtra("CHOISE_ADR", this.address);
					setResult(RESULT_OK, data);
					TagInMapActivity.this.finish();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
