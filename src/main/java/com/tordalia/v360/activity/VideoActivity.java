/*
 * Plays one fixed network video on a SurfaceView. Once the surface exists, preparePlayer builds a
 * MediaPlayer and prepares it in the background; playback starts when both onPrepared and a
 * non-zero onVideoSizeChanged have arrived, in either order, as tracked by two flags. Pausing or
 * destroying the activity releases the player and clears the flags and size.
 */
package com.tordalia.v360.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tordalia.v360c.R;

public class VideoActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {

	private String path;
	private Bundle extras;
	private String TAG = "MediaPlayerDemo";
	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	/**
	 * Both flags must be true before startVideoPlayback runs; resetState clears them together with
	 * the stored size.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	/**
	 * Runs from surfaceCreated, so the player always has a display. State is reset first so flags
	 * from an earlier player cannot start this one. The stream is prepared in the background and
	 * onPrepared reports it ready. A failure to set up is logged and leaves playback unstarted.
	 */
	private void preparePlayer() {
		resetState();
		path = "";
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(this.getApplicationContext(), Uri.parse("http://video.example:8080/v360/v360.mp4"));
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// Fixes the surface buffer to the video's reported width and height before playback
		// begins.
		surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		mediaPlayer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero size leaves the size flag false, so playback waits for a later valid report.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Whichever of this callback and onPrepared arrives second starts playback; the first only
		// sets its flag.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		// Same check as in onVideoSizeChanged, so playback starts as soon as both have fired.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceCreated called");
		// The player is only created here, so a surface is in place for setDisplay.
		preparePlayer();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mediaplayer);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers let the player feed frames straight to the surface on older platforms;
		// newer ones ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		extras = getIntent().getExtras();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releasePlayer sets mediaPlayer to null, so a second call after onPause does nothing.
		releasePlayer();
		resetState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is released on every pause; a new one is only made when surfaceCreated fires
		// again.
		releasePlayer();
		resetState();
	}

	private void resetState() {
		// Zero size and false flags keep a stale callback from an earlier player from starting
		// playback.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

}
