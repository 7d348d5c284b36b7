/*
 * Supplies the two pages of the location screen to a ViewPager: a real-time position fragment and
 * a vehicle record fragment, with titles read from a string array resource.
 */
package com.tordalia.v360.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.tordalia.v360.fragment.RealTimePosFragment;
import com.tordalia.v360.fragment.VehicleRecordFragment;
import com.tordalia.v360c.R;

public class LocationPagerAdapter extends FragmentPagerAdapter {
    final LocationActivity activity;

    /**
     * Both fragments are created once in the constructor and returned by index. getCount comes
     * from the titles array, so that array has to hold exactly two entries to match.
     */
    private Fragment[] fragments = new Fragment[2];
    private String[] titles;

    public LocationPagerAdapter(LocationActivity locationactivity, FragmentManager fm, Context context) {
        super(fm);
        activity = locationactivity;

        fragments[0] = new RealTimePosFragment();
        fragments[1] = new VehicleRecordFragment();
        titles = context.getResources().getStringArray(R.array.pos_fragment_titles);
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments[pos];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return titles[pos];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed whenever
        // notifyDataSetChanged is called, so it rebuilds them instead of keeping them.
        return PagerAdapter.POSITION_NONE;
    }
}
