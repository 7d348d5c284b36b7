package com.tordalia.v360.business.motorcade.card;

import android.media.MediaPlayer;

/**
 * Releases the finished player, removes the head of the queue, clears playing and starts the next
 * clip.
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
		// The next downloaded clip, if any, plays right after this one.
		if (!owner.files.isEmpty())
			owner.playFirst();
	}
}
