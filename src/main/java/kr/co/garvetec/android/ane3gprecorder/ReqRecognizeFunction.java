/*
 * Sends a recorded file and a grammar to a recognition server on a worker thread, then reports the
 * outcome to ActionScript as a status event. call stores its five arguments and the calling
 * context, then starts a ReqRecognizeThread, which talks to SMClient and posts one of two message
 * codes to mHandler. The handler dispatches REQ_RECOGNIZE_SUCCESS or REQ_RECOGNIZE_FAIL through
 * the context stored by the latest call. The value call returns only tells whether the thread was
 * started.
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

public class ReqRecognizeFunction implements FREFunction {
	public static final String TAG = "ReqRecognizeFunction";

	private static int REQ_RECOGNIZE_SUCCESS = 10001;
	private static int REQ_RECOGNIZE_FAIL = 10002;

	private FREContext m_context = null;

	private String m_host = "";
	private int m_port = -1;
	private String m_grammarStr = "";
	private String m_filePath = "";
	private String m_uploadPath = "";

	/**
	 * The no-argument Handler delivers messages on the looper of the thread that builds this
	 * object, not on the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == REQ_RECOGNIZE_SUCCESS) {
					// The worker's text becomes the event's level string; on success it holds
					// three lines: retCode, retRusult and word confidence.
					m_context.dispatchStatusEventAsync(
							"REQ_RECOGNIZE_SUCCESS", msg.obj.toString());
				}
				else if (msg.what == REQ_RECOGNIZE_FAIL) {
					m_context.dispatchStatusEventAsync("REQ_RECOGNIZE_FAIL",
							msg.obj.toString());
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
			// The worker thread copies these fields when it is created, so a second call cannot
			// change the values of an earlier request.
			m_context = context;

			// Arguments come in this order: host, port, grammar, file path, upload path; a missing
			// or mistyped one throws before the thread starts, so call returns false.
			m_host = args[0].getAsString();
			m_port = args[1].getAsInt();
			m_grammarStr = args[2].getAsString();
			m_filePath = args[3].getAsString();
			m_uploadPath = args[4].getAsString();

			new ReqRecognizeThread().start();

			freObject = FREObject.newObject(true);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return freObject;
	}

	public class ReqRecognizeThread extends Thread {
		// The thread keeps the arguments of the call that created it, since a later call
		// replaces the function's fields before this thread may read them.
		private final String m_host = ReqRecognizeFunction.this.m_host;
		private final int m_port = ReqRecognizeFunction.this.m_port;
		private final String m_grammarStr = ReqRecognizeFunction.this.m_grammarStr;
		private final String m_filePath = ReqRecognizeFunction.this.m_filePath;
		private final String m_uploadPath = ReqRecognizeFunction.this.m_uploadPath;

		@Override
		public void run() {
			SMClient client = null;
			try {
				client = new SMClient(m_host, m_port);
				client.setTimeout(10000);
				client.connect();
				client.req_recognize(m_grammarStr, m_filePath, m_uploadPath);

				SMMessage answer = client.read_prompt();
				Log.e(TAG, answer.toString());

				// Only a trimmed retCode of exactly 0 counts as success; for example, 3 sends
				// REQ_RECOGNIZE_FAIL with level 3.
				String retCode = answer.get("retCode").toString().trim();
				Log.e(TAG, "retCode:" + retCode);
				
				if (retCode.equals("0")) {
					String retRusult = answer.get("retRusult").toString();
					String retWordConfidence = answer.get("retWordConfidence").toString();
					Log.e(TAG, "retRusult:" + retRusult);
					Log.e(TAG, "retWordConfidence:" + retWordConfidence);
					
					Message msg = Message.obtain();
					msg.what = REQ_RECOGNIZE_SUCCESS;
					msg.obj = retCode + "\n" + retRusult + "\n" + retWordConfidence;
					mHandler.sendMessage(msg);
				}
				else {
					Message msg = Message.obtain();
					msg.what = REQ_RECOGNIZE_FAIL;
					msg.obj = retCode;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.w(TAG, e);
				
				// Any exception, including one from reading a reply field, is reported as
				// REQ_RECOGNIZE_FAIL with level -1.
				Message msg = Message.obtain();
				msg.what = REQ_RECOGNIZE_FAIL;
				msg.obj = "-1";
				mHandler.sendMessage(msg);
			} finally {
				// client is still null if the constructor threw; errors from disconnect are
				// swallowed.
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
