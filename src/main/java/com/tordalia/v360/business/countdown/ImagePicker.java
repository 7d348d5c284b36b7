/*
 * Starts one of two external activities and keeps enough state to finish it. takePhoto picks a
 * file path, stores it in capturePath and sets requestCode 1112 before launching; pickPhoto sets
 * 1111. When the result arrives, handleResult discards a failed capture, getTakenPhoto checks that
 * the file really has bytes, and getPath turns a picked Uri into a file path. requestCode holds
 * the latest request and capturePath the latest capture.
 */
package com.tordalia.v360.business.countdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app (request 1112) into the app's picture folder, or picks one from
 * the gallery (request 1111). The caller's onActivityResult handles the result.
 */
public class ImagePicker {

	private final Activity activity;
	private int requestCode;
	private String capturePath;

	public ImagePicker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The folder of the photos taken, e.g. .../files/Pictures.
	 */
	static File getImageDir(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Names the photo prefix plus the time, e.g. "CD_IMG_1400000000000.jpg".
	 */
	public void takePhoto(String prefix) {
		File dir = getImageDir(activity);
		// The result is ignored: mkdirs returns false when the folder already exists as well as
		// when it fails.
		dir.mkdirs();
		File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
		capturePath = file.getAbsolutePath();
		requestCode = 1112;
		// The authority must match a FileProvider declared in the manifest, otherwise
		// getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera app write the photo through the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	public void pickPhoto() {
		requestCode = 1111;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	public int getRequestCode() {
		return requestCode;
	}

	public String getCapturePath() {
		return capturePath;
	}

	/**
	 * The path of the photo just taken, or null when the camera wrote nothing.
	 */
	public String getTakenPhoto() {
		// length() is 0 for a missing file too, so both an absent capture and an empty one give
		// null.
		if (capturePath != null && new File(capturePath).length() > 0) {
			return capturePath;
		}
		return null;
	}

	/**
	 * A capture that did not end with RESULT_OK leaves no photo: its file is deleted.
	 */
	public void handleResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK && capturePath != null) {
			new File(capturePath).delete();
			capturePath = null;
		}
	}

	/**
	 * The file path of a picked image: a file Uri gives its path, a content Uri the media store's
	 * DATA column (null when it has none).
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// Column 0 is DATA, the only column projected; a query that finds no row leaves path null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
