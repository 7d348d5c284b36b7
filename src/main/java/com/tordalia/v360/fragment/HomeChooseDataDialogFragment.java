/*
 * Shows a dialog that puts one of three ItemHomeDataFragment reports, created with 0, 1 and 2,
 * into a frame, and swaps it when the day, week or month button is pressed. dataType records which
 * report is on screen, starting from the "type" argument. The cancel and confirm buttons forward
 * to the DialogCallback given to setChooseListener. onClick calls that callback without a null
 * check, so it must be set before either button is pressed.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.v360c.R;

public class HomeChooseDataDialogFragment extends DialogFragment implements View.OnClickListener {

	private TextView titleText;
	private ImageView iconView;
	private View titleDividerView, contentPanel, customPanel;
	private FrameLayout containerFrame;

	/**
	 * button1 and button2 go to the callback; the day, week and month buttons swap the report in
	 * the frame.
	 */
	private Button button1, button2, button3, dayButton, monthButton, weekButton;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Fresh instances are made each time the view is created, and they are shown only through the
	 * transactions in this class.
	 */
	private ItemHomeDataFragment monthFragment, weekFragment, dayFragment;

	/**
	 * Holds 0 for day, 1 for week and 2 for month, as onClick sets it; any argument other than 1
	 * or 2 opens the day report.
	 */
	public int dataType = 0;

	private DialogCallback chooseListener;

	/**
	 * Told when the cancel (button1) or confirm (button2) button is pressed.
	 */
	public void setChooseListener(DialogCallback chooseListener) {
		this.chooseListener = chooseListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate, so the dialog is built without a title bar.
		this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);

		// Without arguments, dataType keeps 0 and the day report opens.
		Bundle bundle = getArguments();
		if (bundle != null) {
			dataType = bundle.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.of_alert_home_dialog, container, false);

		titleText = (TextView) view.findViewById(R.id.alertTitle);
		iconView = (ImageView) view.findViewById(R.id.icon);
		titleDividerView = view.findViewById(R.id.titleDivider);
		contentPanel = view.findViewById(R.id.contentPanel);
		customPanel = view.findViewById(R.id.customPanel);
		containerFrame = (FrameLayout) view.findViewById(R.id.dialog_contianer_fragment_frame);

		button1 = (Button) view.findViewById(R.id.button1);
		button2 = (Button) view.findViewById(R.id.button2);
		button3 = (Button) view.findViewById(R.id.button3);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);

		dayButton = (Button) view.findViewById(R.id.dialog_button_day);
		monthButton = (Button) view.findViewById(R.id.dialog_button_month);
		weekButton = (Button) view.findViewById(R.id.dialog_button_week);
		dayButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);

		monthFragment = ItemHomeDataFragment.newInstance(2);
		weekFragment = ItemHomeDataFragment.newInstance(1);
		dayFragment = ItemHomeDataFragment.newInstance(0);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The child fragment manager keeps the report fragments inside the dialog's own hierarchy.
		// The first one is added, unless a recreated dialog has got its report back with its state;
		// later tab switches use replace, which removes whatever occupies the frame.
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		if (savedInstanceState == null) {
			if (dataType == 2) {// 显示月份报表
				fragmentTransaction.add(R.id.dialog_contianer_fragment_frame, monthFragment);
			} else if (dataType == 1) {// 显示周报表
				fragmentTransaction.add(R.id.dialog_contianer_fragment_frame, weekFragment);
			} else {// 显示日报表
				fragmentTransaction.add(R.id.dialog_contianer_fragment_frame, dayFragment);
			}
		}
		fragmentTransaction.commit();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransactionOnClick;
		switch (v.getId()) {
			case R.id.button1 :
				// The dialog is not dismissed here; closing it is left to the callback.
				chooseListener.onCancel();
				break;
			case R.id.button2 :
				chooseListener.onConfirm();
				break;
			case R.id.dialog_button_day :
				// Each tab press builds its own transaction because the one from onActivityCreated
				// is already committed, and it updates dataType so that callers reading it see
				// which report is shown.
				fragmentTransactionOnClick = fragmentManager.beginTransaction();
				fragmentTransactionOnClick.replace(R.id.dialog_contianer_fragment_frame, dayFragment);
				dataType = 0;
				fragmentTransactionOnClick.commit();
				break;
			case R.id.dialog_button_week :
				fragmentTransactionOnClick = fragmentManager.beginTransaction();
				fragmentTransactionOnClick.replace(R.id.dialog_contianer_fragment_frame, weekFragment);
				dataType = 1;
				fragmentTransactionOnClick.commit();
				break;
			case R.id.dialog_button_month :
				fragmentTransactionOnClick = fragmentManager.beginTransaction();
				fragmentTransactionOnClick.replace(R.id.dialog_contianer_fragment_frame, monthFragment);
				dataType = 2;
				fragmentTransactionOnClick.commit();
				break;

			default :
				break;
		}
	}
}
