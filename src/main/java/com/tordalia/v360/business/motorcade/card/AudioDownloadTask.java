package com.tordalia.v360.business.motorcade.card;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Downloads one voice clip into the cache's record directory on the thread it runs on. It then
 * queues the file on the owning recorder and signals its playback handler.
 */
class AudioDownloadTask implements Runnable {

	final VoiceRecorder owner;
	private final String url;

	AudioDownloadTask(VoiceRecorder voiceRecorder, String url) {
		owner = voiceRecorder;
		this.url = url;
	}

	@Override
	public void run() {
		File parent = new File(owner.context.getCacheDir() + File.separator + "record");
		parent.mkdirs();
		try {
			// lastIndexOf keeps the slash, so for ".../x/clip.amr" the child is "/clip.amr", which
			// File places as record/clip.amr.
			File file = new File(parent, url.substring(url.lastIndexOf('/')));
			file.createNewFile();
			com.github.kevinsawicki.http.HttpRequest.get(url).receive(file);
			Log.i("Recorder", "download " + url+ "," + file.getAbsolutePath());
			owner.files.add(file);
			// Message 0 makes PlaybackHandler call playFirst, which starts the head of the queue
			// unless a clip is already playing.
			owner.playbackHandler.sendEmptyMessage(0);
		} catch (IOException | com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
			// HttpRequest reports network errors unchecked; either way this clip is dropped.
			e.printStackTrace();
		}
	}
}
