/*
 * Provides the three chart pages of the vehicle report, each a ReportWebChartFragment made for its
 * position, with titles from VehicleReportActivity.tabTitles.
 */
package com.tordalia.v360.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordalia.v360.fragment.ReportWebChartFragment;

class VehicleReportPagerAdapter extends FragmentStatePagerAdapter {

    public VehicleReportPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ReportWebChartFragment createFragment(int position) {
        return ReportWebChartFragment.newInstance(position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls getItem only for a page it holds no fragment for, and
        // each call builds a new fragment.
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return VehicleReportActivity.tabTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
