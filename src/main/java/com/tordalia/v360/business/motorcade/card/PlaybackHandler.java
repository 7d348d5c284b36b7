package com.tordalia.v360.business.motorcade.card;

import android.os.Handler;
import android.os.Message;

/**
 * Runs playFirst on this handler's thread for any message, so a finished background download can
 * start playback.
 */
class PlaybackHandler extends Handler {

	final VoiceRecorder owner;

	PlaybackHandler(VoiceRecorder voiceRecorder) {
		owner = voiceRecorder;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.playFirst();
	}
}
