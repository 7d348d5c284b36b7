/*
 * Feeds the three main tabs to a ViewPager and its icon tab indicator. Each position picks a
 * fragment, a title string and an icon from three parallel arrays.
 */
package com.tordalia.v360.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tordalia.v360.fragment.MainBoxFragment;
import com.tordalia.v360.fragment.MainHexagonFragment;
import com.tordalia.v360.fragment.MainMineFragment;
import com.tordalia.v360c.R;
import com.viewpagerindicator.IconPagerAdapter;

class MainTabPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    final MainTabActivity activity;
    /**
     * Titles, icons and fragments share the same position index, so the arrays have to stay in the
     * same order and length. getCount uses titleIds.
     */
    private final int[] titleIds = new int[]{R.string.tab_home, R.string.tab_box, R.string.tab_mine};
    private final int[] iconIds = new int[]{R.drawable.tab_icon_home, R.drawable.tab_icon_tools, R.drawable.tab_icon_user};
    private Fragment[] fragments = new Fragment[3];

    public MainTabPagerAdapter(MainTabActivity maintabactivity, FragmentManager fm) {
        super(fm);
       activity = maintabactivity;
       
        // Fragments are built once here. FragmentPagerAdapter only asks getItem for a page the
        // FragmentManager does not already hold.
        fragments[0] = new MainHexagonFragment();
        fragments[1] = new MainBoxFragment();
        fragments[2] = new MainMineFragment();
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments[pos];
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // The title is resolved from the activity's resources on each call rather than stored.
        return activity.getResources().getString(titleIds[pos]);
    }

    @Override
    public int getIconResId(int pos) {
        // Supplies the drawable the indicator draws for the tab; for example, position 2 gives
        // tab_icon_user.
        return iconIds[pos];
    }
}
