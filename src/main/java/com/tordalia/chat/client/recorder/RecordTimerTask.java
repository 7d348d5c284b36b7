package com.tordalia.chat.client.recorder;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It posts the current amplitude to the handler as message what 0 with
 * the key "maxAmplitude".
 */
class RecordTimerTask extends TimerTask {

	private final VoiceRecorder recorder;

	RecordTimerTask(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		// stopRecording releases and nulls recorder.recorder under the same lock; a tick that runs
		// after it posts nothing.
		synchronized (this.recorder) {
			if (this.recorder.recorder == null)
				return;
			this.recorder.maxAmplitude = this.recorder.recorder.getMaxAmplitude();
		}
		Message amplitudeMessage = this.recorder.handler.obtainMessage();
		Bundle amplitudeBundle = new Bundle();
		amplitudeBundle.putInt("maxAmplitude", this.recorder.maxAmplitude);
		amplitudeMessage.setData(amplitudeBundle);
		amplitudeMessage.what = 0;
		this.recorder.handler.sendMessage(amplitudeMessage);
	}
}
