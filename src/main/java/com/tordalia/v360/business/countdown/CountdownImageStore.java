/*
 * Manages the countdown's photos in ImagePicker's folder, recognising them by the "CD_IMG_" name
 * prefix. getImages lists the non-empty ones in name order as file Uri strings, and
 * shouldTakePhoto is true when that list is empty. clearImages removes every prefixed file, and
 * deleteImage removes one by Uri or path. All reads go through listFiles, which returns a sorted
 * array.
 */
package com.tordalia.v360.business.countdown;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The countdown's photos: the files named "CD_IMG_..." that ImagePicker took into its folder.
 * They are listed as file Uris, oldest first, so the image loader can show them as they are.
 */
public class CountdownImageStore {

	private static final String PREFIX = "CD_IMG_";

	private static File[] listFiles(Context context) {
		File[] files = ImagePicker.getImageDir(context).listFiles();
		// listFiles returns null when the folder is missing or cannot be read; an empty array
		// spares the callers a null check.
		if (files == null) {
			return new File[0];
		}
		// The names hold the time they were taken, so name order is time order.
		Arrays.sort(files);
		return files;
	}

	public static ArrayList<String> getImages(Context context) {
		ArrayList<String> images = new ArrayList<String>();
		for (File file : listFiles(context)) {
			// An empty file is a capture the camera has not written (yet).
			if (file.getName().startsWith(PREFIX) && file.length() > 0) {
				images.add(Uri.fromFile(file).toString());
			}
		}
		return images;
	}

	/**
	 * With no photo yet a tap takes one; otherwise it opens the photo manager.
	 */
	public static boolean shouldTakePhoto(Context context) {
		return getImages(context).isEmpty();
	}

	/**
	 * Unlike getImages, this also deletes empty prefixed files; other files in the folder are
	 * kept.
	 */
	public static void clearImages(Context context) {
		for (File file : listFiles(context)) {
			if (file.getName().startsWith(PREFIX)) {
				file.delete();
			}
		}
	}

	/**
	 * Takes an entry of getImages (a file Uri) or a plain path.
	 */
	public static boolean deleteImage(String path) {
		return new File(Uri.parse(path).getPath()).delete();
	}
}
