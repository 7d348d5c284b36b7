/*
 * Two-page adapter for the invite screen. Page 0 is the activity's contact fragment and page 1 its
 * phone-number fragment, each titled with its own string.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordalia.v360c.R;

class InvitePagerAdapter extends FragmentStatePagerAdapter {
	final InviteActivity activity;

	public InvitePagerAdapter(InviteActivity inviteActivity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = inviteActivity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gives phoneNumberFragment; getCount limits positions to 0 and
		// 1.
		return position == 0 ? activity.contactFragment : activity.phoneNumberFragment;
	}

	/**
	 * Every page counts as changed, so each data change fetches both pages again through getItem.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 返回POSITION_NONE，将迫使FragmentStatePagerAdapter为我们刷新UI
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? activity.getString(R.string.motorcade_invite_contact) : activity.getString(R.string.motorcade_invite_no_contact);
	}
}
