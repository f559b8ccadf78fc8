package kr.co.garvetec.android.anewavrecorder;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import kr.co.garvetec.net_wavrecorder.client.SMClient;
import kr.co.garvetec.net_wavrecorder.util.SMMessage;

/**
 * 음성인식 요청
 * 
 *
 */
public class ReqRecognizeFunction implements FREFunction {
	
	public static final String TAG = "ReqRecognizeFunction"; 
	
	/**
	 * Handler message codes. The two values must differ, and mHandler ignores any other what
	 * value.
	 */
	private static int REQ_RECOGNIZE_SUCCESS = 10001; 
	private static int REQ_RECOGNIZE_FAIL = 10002; 
	
	private FREContext m_context = null;
	private String m_host = "";
	private int m_port = -1;
	private String m_grammarStr = "";
	private String m_filePath = "";
	private String m_uploadPath = "";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Returns true once the worker thread starts, not when recognition ends. The outcome comes
		// later as a REQ_RECOGNIZE_SUCCESS or REQ_RECOGNIZE_FAIL status event.
		FREObject result = null;
		try {
			
			// Set to false first, so fewer than five args or a wrong arg type still returns false.
			result = FREObject.newObject(false);
			
			m_context = context;
			m_host = args[0].getAsString();
			m_port = args[1].getAsInt();
			m_grammarStr = args[2].getAsString();
			m_filePath = args[3].getAsString();
			m_uploadPath = args[4].getAsString();
			
			// The thread copies these fields when it is created, so they must be set first.
			ReqRecognizeThread thread = new ReqRecognizeThread();
			thread.start();
			
			// 전송이 시작되면 TRUE 를 전달 한다.
			result = FREObject.newObject(true);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		
		return result;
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
				client.setTimeout(10000); // 10초간 서버의 응답이 없을 경우 Read Timeout exception 이 발생한다. 
				client.connect();
				
				// 음성인식 요청과 함께 파라미터를 보냅니다. 
				client.req_recognize(m_grammarStr, m_filePath, m_uploadPath);
				
				// 서버로부터 응답 메시지를 받습니다.
				SMMessage readMsg = client.read_prompt();
				Log.e(TAG, readMsg.toString());
				
				// Only an exact "0" after trimming counts as success. Every other code is passed
				// on as a failure.
				String retCode = readMsg.get("retCode").toString().trim();
				Log.e(TAG, "retCode:" + retCode);
				
				
				if(retCode.equals("0")) {
					// These key names must match the reply's field names exactly.
					String retRusult = readMsg.get("retRusult").toString();
					String retWordConfidence = readMsg.get("retWordConfidence").toString();
					
					Log.e(TAG, "retRusult:" + retRusult);
					Log.e(TAG, "retWordConfidence:" + retWordConfidence);
					
					// 핸들러로 작업결과를 전달함.
					Message msg = Message.obtain();
					msg.what = REQ_RECOGNIZE_SUCCESS;
					// The success payload is three lines. For example, code 0, result "hello" and
					// confidence "0.9" give "0\nhello\n0.9".
					msg.obj = retCode + "\n" + retRusult + "\n" + retWordConfidence;
					mHandler.sendMessage(msg);
					
				} else {
					// 핸들러로 작업결과를 전달함.
					Message msg = Message.obtain();
					msg.what = REQ_RECOGNIZE_FAIL;
					msg.obj = retCode;
					mHandler.sendMessage(msg);	
				}
				
			} catch (Exception e) {
				Log.w(TAG, e);
				
				// Any exception here, including a connect failure or read timeout, reports "-1",
				// so a failed request still produces an event.
				Message msg = Message.obtain();
				msg.what = REQ_RECOGNIZE_FAIL;
				msg.obj = "-1";
				mHandler.sendMessage(msg);	
				
			} finally {
				// Disconnect errors are swallowed so they cannot change the result already sent.
				try {
					if (client != null) {
						client.disconnect();
					}
				} catch (Exception e) { }
			}
		}
	}
	
	
	/**
	 * 작업 결과 처리 
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created this function, so m_context is only called
        // from there, never from the worker thread.
        @Override
        public void handleMessage(Message msg) {
        	try {
        		if(msg.what == REQ_RECOGNIZE_SUCCESS) {
        			m_context.dispatchStatusEventAsync("REQ_RECOGNIZE_SUCCESS", msg.obj.toString());
    			} else if(msg.what == REQ_RECOGNIZE_FAIL) {
    				m_context.dispatchStatusEventAsync("REQ_RECOGNIZE_FAIL", msg.obj.toString());
    			}
        	} catch (Exception e) {
        		Log.w(TAG, e);
        	}
        	 
        } 
    };

 	
}
