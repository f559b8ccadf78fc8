/*
 * Holds one MediaRecorder at a time behind a singleton, so start and stop calls from separate
 * native functions reach the same recording. start always ends the previous recording first. On
 * any failure it releases the new recorder and leaves the field null, so a stop after a failed
 * start does nothing.
 */
package kr.co.garvetec.android.media;

import android.media.MediaRecorder;

import java.io.RandomAccessFile;

/**
 * The one recorder of the 3gp recorder extension: the microphone as AMR-NB in a 3GPP file.
 */
public class AudioRecorder {
	private static AudioRecorder instance = null;

	private MediaRecorder recorder = null;

	public static synchronized AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	/**
	 * Ends any recording still running, then records into path with the given settings.
	 */
	public void start(String path, int numChannels, int bitRate, int samplingRate) throws Exception {
		stop();
		// The file is opened here, as MediaRecorder does for a path; the recorder keeps its own
		// copy of the descriptor once prepared.
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		recorder = new MediaRecorder();
		try {
			// Truncates an older, longer file at the path, so no stale bytes trail the new
			// recording.
			file.setLength(0);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(numChannels);
			recorder.setAudioEncodingBitRate(bitRate);
			recorder.setAudioSamplingRate(samplingRate);
			recorder.setOutputFile(file.getFD());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			throw e;
		} finally {
			// Runs on success and failure alike, so the handle opened above is never left open.
			file.close();
		}
	}

	/**
	 * Ends the recording and releases the recorder; does nothing when none is running.
	 */
	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}
}
