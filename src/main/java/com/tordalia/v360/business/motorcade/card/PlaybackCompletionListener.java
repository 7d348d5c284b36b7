package com.tordalia.v360.business.motorcade.card;

import android.media.MediaPlayer;

/**
 * Releases the finished player, removes the head of the queue and clears playing.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final VoiceRecorder owner;

	PlaybackCompletionListener(VoiceRecorder voiceRecorder) {
		owner = voiceRecorder;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		mp.release();
		owner.files.remove(0);
		owner.playing = false;
	}
}
