/*
 * Profile screen that shows the user's nickname and avatar from the locally stored Card and offers
 * rows for password change, a new avatar and a nickname edit. After the picker returns,
 * onActivityResult takes the file path either from the returned Uri (code 1111) or from
 * ImagePicker's capture path (code 1112). It then shows that file in the avatar view and passes
 * the path to UploadTask. Nickname edits go through updateNickname, which saves the Card and posts
 * CardChangedEvent. When the intent carries CHECK_NICKNAME, the password row is hidden and a saved
 * nickname hands control to MotorcadeNavigator.proceed before finishing.
 */
package com.tordalia.v360.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.countdown.ImagePicker;
import com.tordalia.v360.business.event.CardChangedEvent;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360.business.task.UploadTask;
import com.tordalia.v360.utils.CircleBitmapDisplayer;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineInfoSettingActivity extends BaseABSActivity implements View.OnClickListener {
	DisplayImageOptions displayOptions;
	ImageView avatarView;
	TextView nameView;
	ImagePicker imagePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info);
		getSupportActionBar().setTitle(R.string.mine_info);
		findViewById(R.id.changeword_view).setOnClickListener(this);
		findViewById(R.id.mine_headview).setOnClickListener(this);
		findViewById(R.id.mine_nameview).setOnClickListener(this);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("CHECK_NICKNAME", false)) {
			findViewById(R.id.mine_changepwdview).setVisibility(View.GONE);
		}
		avatarView = (ImageView) findViewById(R.id.mineinfo_head);
		nameView = (TextView) findViewById(R.id.mineinfo_name);

		// One option set serves every avatar display here: a default head as stub and for empty
		// URIs, memory and disc caching, and a circular crop.
		displayOptions = new Builder()//
				.showStubImage(R.drawable.v360_user_head_default)//
				.showImageForEmptyUri(R.drawable.v360_user_head_default)//
				.cacheInMemory()//
				.cacheOnDisc()//
				.displayer(new CircleBitmapDisplayer())//
				.build();

		Card mine = MotorcadeNavigator.getInstance().loadCard(getBaseContext());
		if (mine != null) {
			if (!TextUtils.isEmpty(mine.getNickName())) {
				nameView.setText(mine.getNickName());
			}

			// The first album photo is the avatar, and its thumbnail is what gets shown.
			if (mine.getAlbum() != null && !mine.getAlbum().isEmpty()) {
				Card.Photo photo = mine.getAlbum().get(0);
				ImageLoader.getInstance().displayImage(photo.thumbnail, avatarView, displayOptions);
			}
		}

		imagePicker = new ImagePicker(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String filePath = "";
			// Branches on the code ImagePicker recorded for its request, not on the requestCode
			// argument.
			if (imagePicker.getRequestCode() == 1111) {
				Uri uri = data.getData();
				if (uri != null) {
					filePath = ImagePicker.getPath(getBaseContext(), uri);
					ImageLoader.getInstance().displayImage("file://" + filePath, avatarView, displayOptions);
				}
			} else if (imagePicker.getRequestCode() == 1112) {
				filePath = imagePicker.getCapturePath();
				ImageLoader.getInstance().displayImage("file://" + imagePicker.getCapturePath(), avatarView, displayOptions);
			}
			new UploadTask(MineInfoSettingActivity.this).execute(filePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.changeword_view) {
			Intent intent = new Intent(MineInfoSettingActivity.this, ChangePasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.mine_headview) {
			AlertDialog dialog = new AlertDialog.Builder(this)//
					.setTitle(R.string.select_image)//
					.setItems(R.array.capture_select, new AvatarPickerListener(this)).create();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else if (v.getId() == R.id.mine_nameview) {
			View inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_editext, null);
			final EditText editText = (EditText) inflate.findViewById(R.id.editText1);
			AlertDialog dialog = new AlertDialog.Builder(MineInfoSettingActivity.this).setView(inflate)//
					.setPositiveButton(R.string.ok, new NameEditConfirmListener(this, editText))//
					.setNegativeButton(R.string.cancel, null)//
					.setTitle(R.string.select_nickname)
					.create();
			// Prefills the field with the name currently shown.
			editText.setText(nameView.getText().toString());
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	public void onEvent(StateHolder event) {
		// On the NetConficted connection state the app goes back to its main tab.
		if (event.state.equals(ConnectionState.NetConficted)) {
			ActivityStack.openMainTab(this);
		}
	}

	final void updateNickname(String nickName) {
		// An empty nickname is ignored: nothing is saved, posted or finished.
		if (!TextUtils.isEmpty(nickName)) {
			Card mine = MotorcadeNavigator.getInstance().loadCard(getBaseContext());
			if (mine != null) {
				mine.setNickName(nickName);
			}
			MotorcadeNavigator.getInstance().saveCard(mine, getBaseContext());
			de.greenrobot.event.EventBus.getDefault().post(new CardChangedEvent());
			Intent intent = getIntent();
			if (intent.getBooleanExtra("CHECK_NICKNAME", false)) {
				// Only the CHECK_NICKNAME flow moves on and closes; otherwise the screen stays
				// open.
				MotorcadeNavigator.getInstance().proceed(MineInfoSettingActivity.this);
				finish();
			}
		}
	}
}
