/*
 * Uploads one picture file in the background and adds the result to the stored card's album.
 * doInBackground rotates the file and uses UploadUtils to frame a JSON header with the file bytes.
 * It posts them to the server's upload URL and returns the response body, or an empty string. Back
 * on the UI thread, the loading dialog from onPreExecute is dismissed. A non-empty body is parsed
 * for its thumbnail and file URLs, saved into the card and announced with CardChangedEvent.
 */
package com.tordalia.v360.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordalia.chat.client.config.ServerSettings;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.iqprovider.Card.Photo;
import com.tordalia.oxygen.util.LogUtil;
import com.tordalia.oxygen.widget.LoadingDialog;
import com.tordalia.v360.business.event.CardChangedEvent;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360c.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<String, Void, String> {

	private Context context;

	private LoadingDialog progressDialog;

	public UploadTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return uploadPicture(params);
	}

	protected String uploadPicture(String... params) {
		// Only the first argument, the file path, is used.
		String path = params[0];
		// Runs before the file is measured and read, so the JSON size and the uploaded bytes come
		// from the file as it stands after this call.
		AppUtils.rotateAndSaveImage(path);

		File picFile = new File(path);
		if (picFile.exists()) {
			// The header names the file and gives its guessed type and byte length, with empty
			// from and to values and the album flag set.
			String json = UploadUtils.buildPhotoJson(picFile.getName(),
					UploadUtils.getFileExtension(picFile), "", "",
					picFile.length(), true);
			LogUtil.log("PicUploadTask", json);
			byte[] imageBytes = UploadUtils.readFileBytes(picFile);
			if (imageBytes == null) {
				return "";
			}
			HttpResponse response = UploadUtils.postBytes(
					ServerSettings.getUploadUrl(),
					UploadUtils.buildPacket(json, imageBytes));
			if (response == null) {
				// An empty string means failure to handleUploadResult. That covers a missing or
				// unreadable file, no response, a non-200 status or an unreadable body.
				return "";
			}

			// Only status 200 yields a body; any other status falls through to the empty result.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					return EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	@Override
	protected void onPreExecute() {
		// Created here on the UI thread and dismissed in handleUploadResult.
		progressDialog = LoadingDialog.create(context, null, true,
				null);
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {

		handleUploadResult(result);
	}

	protected void handleUploadResult(String result) {

		// Dismissed first, so the dialog closes on failure as well as on success.
		progressDialog.dismiss();
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(context, R.string.updata_picture_fail,
					Toast.LENGTH_LONG).show();
		} else {

			Card card = MotorcadeNavigator.getInstance().loadCard(context);
			if (card != null) {
				List<Photo> album = card.getAlbum();
				try {
					// A body without thumbnailUrl or fileUrl throws here and leaves the album
					// unchanged, but the card is still saved and the event still posted.
					JSONObject object = new JSONObject(result);
					// A card without an album gets a new list.
					if (album == null) {
						album = new ArrayList<Photo>();
					}
					Photo photo = new Photo();
					photo.thumbnail = object.getString("thumbnailUrl");
					photo.url = object.getString("fileUrl");
					// When the album already has two or more photos, the first is replaced; with 0
					// or 1 it grows by one. E.g. 1 becomes 2, while 3 stays 3 with the new photo
					// at index 0.
					if (album.size() > 1) {
						album.remove(0);
					}
					album.add(0, photo);
					card.setAlbum(album);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			MotorcadeNavigator.getInstance().saveCard(card, context);
			EventBus.getDefault().post(new CardChangedEvent());
		}

		super.onPostExecute(result);
	}
}
