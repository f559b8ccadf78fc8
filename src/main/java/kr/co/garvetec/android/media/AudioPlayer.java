/*
 * Keeps one android MediaPlayer in a process-wide singleton, so that separate native function
 * calls act on the same loaded file. initPlayer must succeed before start, pause, getDuration or
 * getCurrentPosition is called, because those use the player with no null check. stopPlayer,
 * releasePlayer, isPlaying and seek do check for null, so they return quietly when nothing is
 * loaded.
 */
package kr.co.garvetec.android.media;

import android.media.MediaPlayer;

import com.adobe.fre.FREContext;

/**
 * The one player that every function of the 3gp player extension acts on.
 */
public class AudioPlayer {
	private static AudioPlayer instance = null;

	private MediaPlayer player = null;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * Loads and prepares the file at path, releasing any file loaded before.
	 */
	public void initPlayer(FREContext context, String path) throws Exception {
		// Releasing first means a failed load leaves no file loaded, rather than the old one.
		releasePlayer();
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (Exception e) {
			// The half-built player is released so a bad path doesn't hold it, and player stays
			// null for the null checks below.
			mediaPlayer.release();
			throw e;
		}
		player = mediaPlayer;
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stopPlayer() {
		if (player != null) {
			player.stop();
		}
	}

	public void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * In milliseconds.
	 */
	public int getDuration() {
		return player.getDuration();
	}

	/**
	 * In milliseconds.
	 */
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * Returns false when no file is loaded.
	 */
	public boolean seek(int msec) {
		if (player == null) {
			return false;
		}
		player.seekTo(msec);
		return true;
	}
}
