/*
 * Uploads a file to a server on a worker thread and reports UPLOAD_SUCCESS or UPLOAD_FAIL to
 * ActionScript as a status event with an empty level. call stores host, port, file path and upload
 * path along with the calling context, then starts an UploadThread. The thread posts a message to
 * mHandler, which dispatches the event through the stored context. The value call returns only
 * tells whether the thread was started.
 */
package kr.co.garvetec.android.ane3gprecorder;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.net_3gprecorder.client.SMClient;
import kr.co.garvetec.net_3gprecorder.util.SMMessage;

public class Upload3gpFunction implements FREFunction {
	public static final String TAG = "Upload3gpFunction";

	private static int UPLOAD_SUCCESS = 10001;
	private static int UPLOAD_FAIL = 10002;

	private FREContext m_context = null;

	private String m_host = "";
	private int m_port = -1;
	private String m_filePath = "";
	private String m_uploadPath = "";

	/**
	 * The no-argument Handler handles messages on the looper of the thread that built this object.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == UPLOAD_SUCCESS) {
					m_context.dispatchStatusEventAsync("UPLOAD_SUCCESS", "");
				}
				else if (msg.what == UPLOAD_FAIL) {
					m_context.dispatchStatusEventAsync("UPLOAD_FAIL", "");
				}

			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
	};

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject freObject = null;
		try {
			freObject = FREObject.newObject(false);
			m_context = context;

			// Arguments come in this order: host, port, file path, upload path; a missing or
			// mistyped one throws before the thread starts.
			m_host = args[0].getAsString();
			m_port = args[1].getAsInt();
			m_filePath = args[2].getAsString();
			m_uploadPath = args[3].getAsString();

			new UploadThread().start();

			freObject = FREObject.newObject(true);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return freObject;
	}

	public class UploadThread extends Thread {
		// The thread keeps the arguments of the call that created it, since a later call
		// replaces the function's fields before this thread may read them.
		private final String m_host = Upload3gpFunction.this.m_host;
		private final int m_port = Upload3gpFunction.this.m_port;
		private final String m_filePath = Upload3gpFunction.this.m_filePath;
		private final String m_uploadPath = Upload3gpFunction.this.m_uploadPath;

		@Override
		public void run() {
			SMClient client = null;
			try {
				client = new SMClient(m_host, m_port);
				client.setTimeout(10000);
				client.connect();
				client.upload3gp(m_filePath, m_uploadPath);

				// The reply is only logged: any reply that arrives without an exception counts as
				// success.
				SMMessage answer = client.read_prompt();
				Log.e(TAG, answer.toString());

				Message msg = Message.obtain();
				msg.what = UPLOAD_SUCCESS;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				// Any exception from connecting, uploading or reading the reply becomes
				// UPLOAD_FAIL.
				Log.w(TAG, e);

				Message msg = Message.obtain();
				msg.what = UPLOAD_FAIL;
				mHandler.sendMessage(msg);
			} finally {
				if (client != null) {
					try {
						client.disconnect();
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
