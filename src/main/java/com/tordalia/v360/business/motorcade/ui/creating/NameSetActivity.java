/*
 * Form for a tour's name, destination, meeting place and time, and announcement, used in three
 * modes taken from the MODE extra. In mode -1 it creates a tour, in mode 0 it edits one, and in
 * mode 1 it only shows one. Create and edit fill a TourInfo and hand it to TourManager; create
 * also makes it the editing tour and opens InviteActivity. Places are picked on a map whose result
 * comes back through onActivityResult, the time comes from a DateTimePicker, and a
 * ChatListenerHolder event closes the screen with RESULT_OK.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.oxygen.util.IdGenerator;
import com.tordalia.oxygen.widget.DateTimePicker;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.event.ChatListenerHolder;
import com.tordalia.v360.business.motorcade.card.TourInfo;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360c.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NameSetActivity extends BaseABSActivity {
	private EditText nameEdit;
	private EditText destEdit;
	private Button submitButton;
	private EditText gatheringAddrEdit;
	TextView gatheringTimeView;
	private EditText announcementEdit;

	/**
	 * 集合地点经纬度
	 */
	LatLng gatheringPosition;
	/**
	 * 目的地地点经纬度
	 */
	LatLng destPosition;
	/**
	 * Null until a time is picked or the picker is opened on an empty field; the time is saved
	 * into the tour only when it is non-null.
	 */
	Calendar gatheringTime;
	
	private View destButton;
	private View gatheringAddrButton;
	
	//mode==0:修改 mode==1:查看 mode==-1:创建
	private int mode = -1;
	
	/**
	 * An empty time field starts the picker state from the current moment; otherwise the
	 * gatheringTime already held is kept.
	 */
	final void showDatePicker() {
		if (TextUtils.isEmpty(this.gatheringTimeView.getText())) {
			this.gatheringTime = Calendar.getInstance();
		}
		this.dateTimePicker.show(new GatheringTimeListener(this));
	}
	/**
	 * Built when the activity object is constructed, before onCreate has run.
	 */
	private DateTimePicker dateTimePicker = new DateTimePicker(this, 3);
	
	/**
	 * Name and destination text are both required; if either is empty, a toast is shown and
	 * nothing is saved.
	 */
	public void nextStep(final View v) { 
		if (TextUtils.isEmpty(this.nameEdit.getText())
				|| TextUtils.isEmpty(this.destEdit.getText())
				) {
			Toast.makeText(this, R.string.motorcade_nameset_save_error, Toast.LENGTH_SHORT).show();
		} else {
			
			TourInfo tour = new TourInfo();
			AccountSettings settings = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(this));
			// Edit mode changes the tour TourManager is editing in place. A new tour gets a room
			// name made of the account user name, '_' and a generated ID, such as "user1_42".
			if(mode ==0){
				tour = TourManager.getInstance().getEditingTour();	
			}else{
				tour.setRoomName(settings.username + "_" + IdGenerator.nextId());
			}				
			tour.setNaturalName(this.nameEdit.getText().toString());
			tour.setTo(this.destEdit.getText().toString());
			// The time is written only when one is held, and the address only when its field has
			// text, so an edited tour keeps its old values otherwise.
			if (this.gatheringTime != null) {
				tour.setTime(this.gatheringTime.getTime());
			}
			if (!TextUtils.isEmpty(this.gatheringAddrEdit.getText())) {
				tour.setMeet(this.gatheringAddrEdit.getText().toString());
			}
			tour.setToLatLng(this.gatheringPosition);
			tour.setMeetLatLng(this.destPosition);
			// The text is trimmed, so an announcement of only spaces is saved as empty.
			tour.setNote(this.announcementEdit.getText().toString().trim());
			//修改信息
			if(mode == 0){
				// Edit mode saves the changed tour and stays on this screen until the closing
				// event arrives.
				TourManager.getInstance().updateRoom(tour);		
			}else if(mode == -1){
				// The room is created first and the tour is then made the editing tour, so screens
				// that read the editing tour after this get the new one.
				TourManager.getInstance().createRoom(tour);
				TourManager.getInstance().setEditingTour(tour);
				final Intent in = new Intent(this, InviteActivity.class);
				startActivity(in);
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any other result code, such as a cancelled pick, leaves the fields unchanged.
		if (resultCode == RESULT_OK) {
			// Missing coordinates default to 0, and a missing address comes back as null, which
			// shows as an empty field.
			final double lat = data.getDoubleExtra("CHOISE_LAT", 0);
			final double lon = data.getDoubleExtra("CHOISE_LON", 0);
			final LatLng point = new LatLng(lat, lon);
			final String address = data.getStringExtra("CHOISE_ADR");
			// Request code 10 fills the destination and 11 fills the meeting place; any other code
			// is ignored.
			if (requestCode == 10) {//目的地
				this.destPosition = point;
				this.destEdit.setText(address);
			} else if (requestCode == 11) {//集合点
				this.gatheringPosition = point;
				this.gatheringAddrEdit.setText(address);
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motorcade_creating_nameset);

		this.nameEdit = (EditText) findView(R.id.nameView);
		this.destEdit = (EditText) findView(R.id.destView);
		this.destButton = findView(R.id.motorcade_dest_btn);
		this.submitButton = (Button) findView(R.id.submitBtn);
		this.gatheringAddrEdit = (EditText) findView(R.id.gatheringadrView);
		this.gatheringAddrButton = findView(R.id.motorcade_gatheringadr_btn);
		this.gatheringTimeView = (TextView) findView(R.id.gatheringtimeView);
		this.announcementEdit = (EditText) findView(R.id.announcementView);
		//-1:新建车队  0:修改车队信息 1:查看信息
		mode = getIntent().getIntExtra("MODE", -1);
		// View and edit modes both prefill from TourManager's editing tour, so an editing tour
		// must be set before the screen opens in those modes.
		if (mode == 1 || mode == 0){
			TourInfo tour = TourManager.getInstance().getEditingTour();
			if(tour.getNaturalName() != null)
				nameEdit.setText(tour.getNaturalName());
			if(tour.getNote() != null)
				announcementEdit.setText(tour.getNote());
			if(tour.getTime() != null){
				// Formats the time as year-month-day then hours:minutes, using the device's
				// default locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");	
				gatheringTimeView.setText(format.format(tour.getTime()));
			}
			if(tour.getTo() != null)
				destEdit.setText(tour.getTo());
			destPosition = tour.getMeetLatLng();
			if(tour.getMeet() != null)
				gatheringAddrEdit.setText(tour.getMeet());
			gatheringPosition = tour.getToLatLng();
			// View mode locks the name and announcement, hides the submit button, and lets the map
			// buttons only show points that already exist.
			if(mode == 1){
				nameEdit.setEnabled(false);
				announcementEdit.setEnabled(false);
				((TextView)findView(R.id.motorcade_gatheringadr_btn_text)).setText(R.string.motorcade_nameset_pointonmap_info);//直接改变名称
				((TextView)findView(R.id.motorcade_dest_btn_text)).setText(R.string.motorcade_nameset_pointonmap_info);
				this.submitButton.setVisibility(View.GONE);
				//为空则不显示，不能编辑
				if(tour.getTime() == null){
					gatheringTimeView.setText("");	
				}				
				if(TextUtils.isEmpty(tour.getMeet())){
					gatheringAddrEdit.setHint("");
				}
				// A stored point gets a show-on-map click handler; without one, the button is
				// hidden and the field's hint is cleared so the field simply looks empty.
				if(tour.getMeetLatLng() != null){
					this.destButton.setOnClickListener(new DestinationShowClickListener(this,tour));
				}else{
					destEdit.setHint("");
					this.destButton.setVisibility(View.GONE);
				}
				if(tour.getToLatLng() != null){
					this.gatheringAddrButton.setOnClickListener(new GatheringPointShowClickListener(this,tour));	
				}else{					
					gatheringAddrEdit.setHint("");
					this.gatheringAddrButton.setVisibility(View.GONE);
				}
			}
		}
	    
		// Create and edit modes set up the pick listeners and make the time field clickable; view
		// mode uses the show listeners set above instead.
		if (mode == -1 || mode == 0) {
			if(mode == 0){//修改的时候按钮改变为保存
				this.submitButton.setText(R.string.motorcade_nameset_save);
			}
			this.destButton.setOnClickListener(new DestinationPickClickListener(this));
			this.gatheringAddrButton.setOnClickListener(new GatheringPointPickClickListener(this));
			this.gatheringTimeView.setOnClickListener(new GatheringTimeClickListener(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Any ChatListenerHolder passed in, whatever it holds, closes this screen with RESULT_OK.
	 */
	public void onEventMainThread(final ChatListenerHolder msg) {
		setResult(RESULT_OK);
		finish();
	}
}
