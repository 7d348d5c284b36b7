/*
 * Records microphone audio to AMR files and plays audio files back. startRecording opens a
 * MediaRecorder and a timer whose task reads the peak amplitude every 200 ms and posts it to the
 * handler. stopRecording cancels the timer and releases the recorder. It then either passes the
 * file to a RecordListener or reports the recording as discarded. Playback uses one MediaPlayer,
 * which play replaces and which the pause, resume and stop methods act on.
 */
package com.tordalia.chat.client.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.audio.RecordListener;
import com.tordalia.chat.client.config.AccountSettings;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class VoiceRecorder {
	/**
	 * Package-visible, like maxAmplitude and handler, because RecordTimerTask reads it and stores
	 * the amplitude; null before the first start and after a stop.
	 */
	MediaRecorder recorder;
	private File outputFile;
	private Timer timer;
	private RecordTimerTask amplitudeTask;
	int maxAmplitude;
	public long recordTime;
	private long startTime;
	private long stopTime;
	Handler handler;
	private boolean paused;
	private MediaPlayer player;
	private Context context;
	private String savePath;

	// this class constructor
	public VoiceRecorder(Handler handler,Context ctx) {
		this.handler = handler;
		this.context=ctx;
	}

	// start recording
	public void startRecording() {
		try {
			String fileName = null;
			String state = android.os.Environment.getExternalStorageState();
			// Without mounted external storage nothing is created or started, and outputFile keeps
			// its previous value.
			if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getPath()+File.separator+AccountSettings.recordPath;
              // Named by the current time in milliseconds, so each start gets a new file unless
              // two starts fall in the same millisecond.
              fileName=System.currentTimeMillis()+".amr";
				outputFile = new File(savePath, fileName);
				if (!outputFile.getParentFile().exists()) {
					outputFile.getParentFile().mkdirs();
				}
				if (!outputFile.exists()) {
					outputFile.createNewFile();
				}
				recorder = new MediaRecorder();
				// MediaRecorder needs the source, then the format, then the encoder and output
				// file, before prepare and start; the duration cap of 60000 ms is one minute.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(outputFile.getPath());
				recorder.setMaxDuration(60000);
				recorder.prepare();
				recorder.start();
				startTime = System.currentTimeMillis();
			

				timer = new Timer();
				amplitudeTask = new RecordTimerTask(this);
				// The first tick runs at once, then every 200 ms until stopRecording cancels the
				// timer.
				timer.schedule(amplitudeTask, 0, 200);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void play(String path, MediaPlayer.OnCompletionListener listener) {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		player.setOnCompletionListener(listener);
	}

	// stop recording
	public synchronized boolean stopRecording(String jid,RecordListener onEndListener,boolean isSend) {
		boolean discarded=false;
		// cancel does not wait for a tick that is already running, so the recorder is released and
		// nulled under this object's lock, which RecordTimerTask takes to read it.
		if (timer != null) {
			timer.cancel();
		}
		stopTime = System.currentTimeMillis();
		// The length in ms decides the outcome: more than 1000 with isSend delivers the file, and
		// anything else discards it. For example, start 5000 and stop 5800 give 800, which is
		// discarded and also shows the too-short toast. Exactly 1000 is discarded without the
		// toast.
		recordTime = stopTime - startTime;
		System.out.println("mRecordTime:" + recordTime);
		try {
			// When no file was set up, nothing is stopped, the listener is not called and false is
			// returned.
			if (outputFile != null && outputFile.exists()) {
				recorder.setOnErrorListener(null);
				recorder.setOnInfoListener(null);
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;

				if (recordTime > 1000&&isSend) {
					onEndListener.onRecordFinished(jid,outputFile.getPath());
				} else {
					if(recordTime < 1000){
						Toast.makeText(context, ChatStrings.warn_no_used_record, Toast.LENGTH_SHORT).show();
					}
					discarded = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while stopping, including one thrown by the listener, marks the
			// recording as discarded.
			discarded = true;
		}
		return discarded;
	}

	// pause playback
	public void pausePlaying() {
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
				paused = true;
			}
		} catch (IllegalStateException ex) {
		}
	}

	// resume playback
	public void resumePlaying() {
		// Only resumes a pause made by pausePlaying, since that is the only place paused is set.
		if (player != null && paused) {
			player.start();
			paused = false;
		}
	}

	// stop play record
	public void stopPlaying() {
		try {
			if (player != null) {
				player.stop();
				player.release();
				paused = false;
			}
		} catch (IllegalStateException ex) {
			ex.fillInStackTrace();
		}
	}

}
