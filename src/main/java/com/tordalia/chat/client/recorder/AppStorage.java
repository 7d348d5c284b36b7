/*
 * Returns the app's folder in shared external storage, creating it if absent. The folder sits in
 * the public Downloads directory on API level 8 and above, or in the storage root below that.
 */
package com.tordalia.chat.client.recorder;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppStorage {

	public static String folderName = "ofchat";

	public static File getStorageDir(Context context) {
		File root = null;
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			root = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		} else {
			root = Environment.getExternalStorageDirectory();
		}
		File dir = new File(root,folderName);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
}
