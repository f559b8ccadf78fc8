/*
 * Records microphone PCM straight into a WAV file. startRecording writes a header with zero sizes,
 * then a background thread appends each buffer read from AudioRecord until the volatile recording
 * flag is cleared. stopRecording clears the flag and joins the thread, so no write is in flight
 * when it stops capture and rewrites the header with the data size taken from the file length. All
 * state lives in the singleton's fields, and stopRecording resets them so a later start begins
 * clean.
 */
package kr.co.garvetec.android.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.RandomAccessFile;

/**
 * The one recorder of the WAV recorder extension: the microphone as 16-bit mono PCM, written on
 * its own thread into a WAV file whose header gets its sizes when the recording stops.
 */
public class WavRecorder {
	public static final String TAG = "WavRecorder";

	/**
	 * Bytes of the fixed header that come before the samples; the data size is always the file
	 * length minus this.
	 */
	private static final int HEADER_SIZE = 44;

	private static WavRecorder instance = null;

	private AudioRecord audioRecord = null;
	private RandomAccessFile file = null;
	private Thread thread = null;
	private int samplingRate = 0;
	/**
	 * The writer thread reads this on every loop, and volatile makes the false written by
	 * stopRecording visible to it.
	 */
	private volatile boolean recording = false;

	public static synchronized WavRecorder getInstance() {
		if (instance == null) {
			instance = new WavRecorder();
		}
		return instance;
	}

	/**
	 * Ends any recording still running, then records into path at samplingRate.
	 */
	public void startRecording(FREContext context, String path, int samplingRate) throws Exception {
		stopRecording();
		RandomAccessFile out = new RandomAccessFile(path, "rw");
		// The buffer is the platform minimum or samplingRate / 5 bytes, whichever is larger; at
		// 16000 Hz the floor is 3200 bytes, a tenth of a second of 16-bit mono.
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(samplingRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), samplingRate / 5);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// The constructor doesn't throw when the microphone can't be opened, so the state check
		// catches that case, and the record and the file are freed before failing.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			out.close();
			throw new Exception("microphone not available");
		}
		file = out;
		file.setLength(0);
		this.samplingRate = samplingRate;
		// A placeholder header, so the samples start at byte 44; stopRecording corrects its sizes.
		writeHeader(0);
		audioRecord = record;
		audioRecord.startRecording();
		recording = true;
		thread = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (recording) {
						int n = audioRecord.read(buffer, 0, buffer.length);
						// Only positive counts are written, because read returns zero or a
						// negative error code when it has no samples.
						if (n > 0) {
							file.write(buffer, 0, n);
						}
					}
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		};
		thread.start();
	}

	/**
	 * Ends the recording and completes the WAV header; does nothing when none is running.
	 */
	public void stopRecording() {
		if (audioRecord == null) {
			return;
		}
		recording = false;
		try {
			thread.join();
			audioRecord.stop();
			// Example: half a second at 16000 Hz leaves a file of about 16044 bytes, so dataSize
			// is 16000 and the RIFF size written is 16036.
			writeHeader((int) file.length() - HEADER_SIZE);
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			// Runs even if the join or the header write fails. Nulling audioRecord is what makes a
			// second stopRecording return at once.
			audioRecord.release();
			audioRecord = null;
			try {
				file.close();
			} catch (Exception e) {
			}
			file = null;
		}
	}

	/**
	 * The RIFF header of 16-bit mono PCM, little-endian, with dataSize bytes of samples.
	 */
	private void writeHeader(int dataSize) throws Exception {
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(HEADER_SIZE)
				.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the whole file minus the 8 bytes of the tag and this field: the 36
		// header bytes after it plus the samples.
		header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize);
		header.put("WAVEfmt ".getBytes("US-ASCII")).putInt(16);
		// Format tag 1 for PCM, then a channel count of 1.
		header.putShort((short) 1).putShort((short) 1);
		// The byte rate is samplingRate × 2, because each mono 16-bit frame is 2 bytes; 16000 Hz
		// gives 32000.
		header.putInt(samplingRate).putInt(samplingRate * 2);
		// A block align of 2 bytes per frame, then 16 bits per sample.
		header.putShort((short) 2).putShort((short) 16);
		header.put("data".getBytes("US-ASCII")).putInt(dataSize);
		file.seek(0);
		file.write(header.array());
		// Moving back to the end lets the writer thread keep appending; right after start, with
		// nothing recorded yet, that is byte 44.
		file.seek(file.length());
	}
}
