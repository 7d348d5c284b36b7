package com.tordalia.v360.business.motorcade.card;

/**
 * Hooks that a VoiceRecorder calls on start, on stop or cancel, and for each amplitude reading.
 */
public interface RecorderCallback {

	public void onAmplitude(int amp);

	public void onStart();
	
	public void onStop();
}
