/*
 * Wraps the chat library's recording engine for push-to-talk. startRecording pauses incoming
 * playback and starts capture; stopRecording and cancel end capture and resume playback. With
 * auto-play on, each Token event starts a download thread whose file joins a queue.
 * PlaybackHandler and the completion listener then play that queue one clip at a time, guarded by
 * the playing flag. register must be called for Token events to arrive.
 */
package com.tordalia.v360.business.motorcade.card;

import android.content.Context;
import android.os.Handler;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.model.Token;
import com.tordalia.chat.client.recorder.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecorder {

	private com.tordalia.chat.client.recorder.VoiceRecorder audioEngine;
	private boolean recording;
	
	RecorderCallback listener;

	private boolean autoPlay = true;

	private String target;
	Context context;
	
	/**
	 * Given to the engine; the amplitude messages it sends reach listener.onAmplitude.
	 */
	private Handler handler = new AmplitudeHandler(this);
	
	Handler playbackHandler; 
	/**
	 * Clip queue whose head is the clip playing or about to play; the head is removed when its
	 * playback completes.
	 */
	List<File> files = new ArrayList<File>();
	boolean playing;
	
	private VoiceRecorder(Context context) {
		this.context = context;
		playbackHandler = new PlaybackHandler(this); 
		audioEngine = new com.tordalia.chat.client.recorder.VoiceRecorder(handler, context);
	}
	
	public static VoiceRecorder create(Context context) {
		return new VoiceRecorder(context);
	}
	
	private void downloadAndPlay(final String url) {
		new Thread(new AudioDownloadTask(this, url)).start();
	}
	
	final void playFirst() {
    AppLog.debug("Recorder", "ContentObserver play:"+ playing);
		if(!playing) {
			playing = true;
			// Needs a non-empty queue; the completion listener removes this head and calls back
			// here for the next clip.
			audioEngine.play(files.get(0).getAbsolutePath(), new PlaybackCompletionListener(this));
		}
	}
	
	public void stopRecording() {
		if(listener != null) {listener.onStop();}
		// Differs from cancel only in passing true here instead of false.
		audioEngine.stopRecording(target, ChatMessageSender.getInstance(), true);
		recording = false;
		audioEngine.resumePlaying();
	}

	public void setListener(RecorderCallback callback) {
		this.listener = callback;
	}

	public void startRecording(String target) {
		if(listener != null) {listener.onStart();}
		this.target = target;
		audioEngine.startRecording();
		// Incoming playback is paused while recording; stopRecording() and cancel() resume it.
		audioEngine.pausePlaying();
		recording = true;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		// Turning auto-play off in the middle of a clip stops the player and drops that clip;
		// clips behind it stay queued, and new tokens are ignored.
		if(!autoPlay && playing) {
			audioEngine.pausePlaying();
			audioEngine.stopPlaying();
			files.remove(0);
			playing = false;
		}
	}

	public void cancel() {
		if(listener != null) {listener.onStop();}
		audioEngine.stopRecording(target, ChatMessageSender.getInstance(), false);
		recording = false;
		audioEngine.resumePlaying();
	}


	public boolean isRecording() {
		return recording;
	}

	public void register() {
		EventBus.getDefault().register(this);
	}
	
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus subscriber; the token's value is used as the clip URL.
	 */
	public void onEventMainThread(Token token) {
		if(autoPlay) {
			downloadAndPlay(token.getValue());
		}
	}

}
