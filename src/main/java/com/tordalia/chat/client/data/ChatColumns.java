/*
 * Names the chat table columns that every insert must supply, and maps files and message-type
 * codes to 1 for an image or 2 for audio and to short display labels.
 */
package com.tordalia.chat.client.data;

import android.content.Context;
import android.provider.BaseColumns;

import com.tordalia.chat.client.audio.AudioFileValidator;

import java.io.File;
import java.util.ArrayList;

public final class ChatColumns implements BaseColumns {
	/**
	 * Builds a new list on each call, so callers may change it; ChatProvider.insert rejects values
	 * lacking any of these four keys.
	 */
	public static ArrayList<String> getColumns() {
		final ArrayList<String> columns = new ArrayList<String>();
		columns.add(CDATE);
		columns.add(FROM_ME);
		columns.add(JID);
		columns.add(MESSAGE);
		return columns;
	}

	public static final String CDATE = "date";
	public static final String FROM_ME = "from_me";
	public static final String JID = "jid";
	public static final String MESSAGE = "message";

	/**
	 * A file is typed as audio only if AudioFileValidator accepts it; anything else counts as an
	 * image.
	 */
	public static int getFileType(Context context, File file) {
		// 在这里通过file，先判断是否为语音类型文件，否则则为图片
		if (AudioFileValidator.isValidAudioFile(context, file)) {
			return 2;
		}
		return 1;
	}

	/**
	 * Any code other than 1 or 2, such as 0, yields the empty string.
	 */
	public static String getTypeLabel(int msgtype) {
		String typeLabel = "";
		if (msgtype == 2) {
			typeLabel = "[声音]";
		} else if (msgtype == 1) {
			typeLabel = "[图片]";
		}
		return typeLabel;
	}

}
