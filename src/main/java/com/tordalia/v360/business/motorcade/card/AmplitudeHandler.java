package com.tordalia.v360.business.motorcade.card;

import android.os.Handler;
import android.os.Message;

import com.tordalia.chat.client.recorder.AppLog;

/**
 * Receives messages from the recording engine and forwards the "maxAmplitude" value of what-0
 * messages to the owning recorder's listener, when one is set.
 */
class AmplitudeHandler extends Handler {

	final VoiceRecorder owner;

	AmplitudeHandler(VoiceRecorder voiceRecorder) {
		owner = voiceRecorder;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what 0 carries an amplitude; every message still reaches the base handler
		// afterwards.
		switch(msg.what) {
		case 0:
			int amplitude = msg.getData().getInt("maxAmplitude");
			AppLog.debug("Recorder", "maxAmplitude:"+amplitude);
			if(owner.listener != null) {
				owner.listener.onAmplitude(amplitude);
			}
		}
		super.handleMessage(msg);
	}
}
