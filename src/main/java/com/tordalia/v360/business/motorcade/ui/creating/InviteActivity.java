/*
 * Screen for inviting people to a tour by SMS. Numbers come from two tabs: contacts picked in
 * MotorcadeContactFragment and numbers typed into AddPhoneNumberFragment. The two sets are kept in
 * separate lists, and their combined count is shown in the status line. On create the screen asks
 * the chat service for the user's drive friends, and if the reply lists any it marks them in the
 * contact tab. The invite button joins every number into one SMS address and opens a message with
 * a share text, after posting InviteSendRunnable.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.oxygen.contact.ContactItem;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.GetDriveFriends;
import com.tordalia.v360.bean.GetDriveTourMember.MemberInfo;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseABSActivity {
	/**
	 * Replaced as a whole on each setContactNumbers call.
	 */
	private List<String> contactNumbers = new ArrayList<String>();
	/**
	 * Changed one number at a time through addManualNumber and removeManualNumber.
	 */
	private List<String> manualNumbers = new ArrayList<String>();
		
	private ViewPager viewPager;
	private InvitePagerAdapter pagerAdapter;
	private TextView statusView;
	private Button inviteButton;

	MotorcadeContactFragment contactFragment;
	AddPhoneNumberFragment phoneNumberFragment;
	
	private void initStatusAndButton() {
		this.statusView = (TextView) findView(R.id.statusView);
		// Starts at 0 because both lists are empty when the screen is built.
		this.statusView.setText(getString(R.string.motorcade_contact_invite_summy, 0));
		this.inviteButton = (Button) findView(R.id.inviteBtn);
		this.inviteButton.setOnClickListener(new InviteClickListener(this));
	}
	
	/**
	 * Removes every whitespace character, so "138 0000 1111" becomes "13800001111".
	 */
	public static String removeWhitespace(final String input) {
		return input.replaceAll("\\s", "");
	}
	
	private void initViewPager() {
		this.pagerAdapter = new InvitePagerAdapter(this, getSupportFragmentManager());
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		this.viewPager.setAdapter(this.pagerAdapter);
		//绑定滑动
		final TabPageIndicator titleIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		titleIndicator.setViewPager(this.viewPager);
		titleIndicator.setOnPageChangeListener(new InvitePageChangeListener(this));
	}

	/**
	 * Every number gets a leading ';' and the first character is cut off, so ["1","2"] gives "1;2"
	 * and an empty selection gives null.
	 */
	private String joinNumbers() {
		final StringBuffer buffer = new StringBuffer();
		for (final String number : getSelectedNumbers()) {
			buffer.append(";").append(number);
		}
		return buffer.length() > 0 ? buffer.toString().substring(1) : null;
	}
	
	/**
	 * Returns a new list with the contact numbers first and then the manual numbers, so changes to
	 * the result leave both source lists alone.
	 */
	final List<String> getSelectedNumbers() {
		final List<String> numbers = new ArrayList<String>();
		numbers.addAll(this.contactNumbers);
		numbers.addAll(this.manualNumbers);
		return numbers;
	}
	
	public void sendInvitations() {
		// With no numbers selected the click does nothing: neither the runnable nor the SMS screen
		// is started.
		if (!getSelectedNumbers().isEmpty()) {
			// Posted instead of run directly, so it runs only after this click handling returns,
			// after startActivity below has been called.
			new Handler().post(new InviteSendRunnable(this));
			
			// joinNumbers cannot return null here because the selection was just checked to be
			// non-empty.
			final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", joinNumbers(), null));
			intent.putExtra("sms_body", getString(R.string.motorcade_contact_share));
			startActivity(intent);
		}
	}

	/**
	 * Drops the previous contact selection, copies the number of each item, then redraws the
	 * combined count; statusView must already be set by initStatusAndButton.
	 */
	public void setContactNumbers(final List<ContactItem> contactNumbers) {
		this.contactNumbers.clear();
		for (final ContactItem item : contactNumbers) {
			this.contactNumbers.add(item.getNumber());
		}
		this.statusView.setText(getString(R.string.motorcade_contact_invite_summy, this.contactNumbers.size() + this.manualNumbers.size()));
	}
	
	/**
	 * Uses exact string matching, so "138 0000" and "1380000" count as different numbers. Returns
	 * false for a number already in either list; otherwise adds it, redraws the count and returns
	 * true.
	 */
	public boolean addManualNumber(final String number) {
		if (this.manualNumbers.contains(number) || this.contactNumbers.contains(number)) {
			return false;
		} else {
			this.manualNumbers.add(number);
			this.statusView.setText(getString(R.string.motorcade_contact_invite_summy, this.contactNumbers.size() + this.manualNumbers.size()));
			return true;
		}
	}
	
  
	/**
	 * Removes the first equal string; if the number is absent the list stays the same, but the
	 * count is still redrawn.
	 */
	public void removeManualNumber(final String number) {
		this.manualNumbers.remove(number);
		this.statusView.setText(getString(R.string.motorcade_contact_invite_summy, this.contactNumbers.size() + this.manualNumbers.size()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motorcade_invite);
		
		this.contactFragment = new MotorcadeContactFragment();
		this.phoneNumberFragment = new AddPhoneNumberFragment();
		// The fragments are created before the pager is built, because the pager adapter and the
		// page listener reach them through this activity's fields.
		initViewPager();
		
		//get my friends
		postNetCustom("GET_DRIVE_FRIENDS", AppConfig.getProperty("CHAT_SERVICE_URL"), PackagePostData.getDriveFriends(this), GetDriveFriends.class);
		
		initStatusAndButton();
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		final List<String> markNumbers = new ArrayList<String>();
		final GetDriveFriends bean = (GetDriveFriends)msg.responsebean;
		if (bean.detail.dataList.isEmpty()) {
			// nop.
		} else {
			for (final MemberInfo memberInfo : bean.detail.dataList) {
				String userName = memberInfo.getUserName();
				// Only the part before the first '@' is kept, so "13800001111@host" gives
				// "13800001111"; a name with no '@', or with '@' at index 0, stays whole.
				final int idx = userName.indexOf("@");
				if (idx > 0) {
					userName = userName.substring(0, idx);
				}
				markNumbers.add(userName);
			}
			// The friends' names become marks in the contact tab with a friend label, and the tab
			// is refreshed to show them; an empty reply leaves the contact tab unchanged.
			this.contactFragment.setContactMarkListener(new ContactMarkListener(markNumbers, getString(R.string.motorcade_contact_v360_friend)));
			this.contactFragment.refresh();
		}
	}
}
