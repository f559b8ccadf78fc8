package kr.co.garvetec.net_wavrecorder.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;

import kr.co.garvetec.net_wavrecorder.util.ByteUtil;
import kr.co.garvetec.net_wavrecorder.util.SMMessage;

/**
 * Length-prefixed socket client. Every message is a 4-byte length field followed by that many body
 * bytes, and a length of 0 is a heartbeat that the read methods skip.
 */
public class SMClient {
	private static String TAG = "SMClient";			// TAG
	private String host;							// IP
	private int port;								// PORT
	private Socket socket = null;					// 서버소켓
	public BufferedInputStream in = null;			// 입력스트림
	private BufferedOutputStream out = null;		// 출력스트림
	static int HEADER_SIZE = 4;					// 전문길이 필드 : 4bytes
	static int BUFFER_SIZE = 1024 * 4;				// 버퍼크기 : 4K
	public static int FILEBUF_SIZE = 1024;			// 파일버퍼크기 : 1K	
	private byte[] buffer = new byte[BUFFER_SIZE];	// read 버퍼
	public byte[] fileBuf = new byte[FILEBUF_SIZE];// read 버퍼
	private Object syncRoot = new Object();		// 송신동기화
	private int timeout = 0;						// 수신타임아웃
	/**
	 * This limit covers the header plus the body, so 4 MiB allows a body of up to 4194300 bytes.
	 */
	private int max_packet_size = 1024 * 1024 * 4;	// 최대패킷크기
	
	/**
	 * 생성자
	 * @param host
	 * @param port
	 */
	public SMClient(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	/**
	 * SotimeOut 값을 리턴한다
	 * @return
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * SotimeOut 값을 설정한다
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 최대 패킷 크기를 리턴한다
	 * @return
	 */
	public int getMaxPacketSize() {
		return max_packet_size;
	}
	
	/**
	 * 최대 패킷 크기를 설정한다
	 * @param max_packet_size
	 */
	public void setMaxPacketSize(int max_packet_size) {
		this.max_packet_size = max_packet_size;
	}
	
	/**
	 * 서버 접속
	 * @throws Exception
	 */
	public void connect() throws Exception {
		socket = new Socket(host, port);
		out = new BufferedOutputStream(socket.getOutputStream());
		in = new BufferedInputStream(socket.getInputStream());
	}
	
	/**
	 * 서버 접속 종료
	 */
	public void disconnect() {
		if (in != null) {try {in.close();} catch (Exception ignore) {}}
		if (out != null) {try {out.close();} catch (Exception ignore) {}}
		if (socket != null) {try {socket.close();} catch (Exception ignore) {}}
	}

	/**
	 * 메시지 수신
	 * @return
	 * @throws Exception
	 */
	public SMMessage read() throws Exception {
		byte[] packetBuffer;
		int body_size, packet_size;
		int nBytes, nRead;
		int offset;
		
		// 패킷을 받는다.
		while(true) {
			// 전문길이 필드를 받는다. (4bytes:전문Body)
			nRead = 0;
			ByteUtil.memset(buffer, (byte)0x00, BUFFER_SIZE);
			// The timeout is set only after part of a header has arrived. Waiting for a new packet
			// therefore has no limit, while the rest of a split header is bounded by the timeout.
			while (nRead < HEADER_SIZE) {
				nBytes = in.read(buffer, nRead, HEADER_SIZE - nRead);
				Log.e(TAG, "header	" + nBytes);
				if (nBytes < 1)
					throw new Exception("read error");
				nRead += nBytes;
				if (nRead < HEADER_SIZE) {
					// 다음 패킷이 오지 않을 경우를 대비해 타임아웃을 설정한다
					if (timeout != 0)
						socket.setSoTimeout(timeout);
				}
			}
			offset = 0;
			body_size = ByteUtil.getInt(buffer, offset);
			Log.e(TAG, "body_size	" + body_size);
			// 반복 : 길이가 0인 패킷은 허트비트 패킷이므로 무시한다
			if (body_size != 0)
				break;
			// 타임아웃을 해제한다
			if (timeout != 0)
				socket.setSoTimeout(0);
		}
		packet_size = HEADER_SIZE + body_size;
		Log.e(TAG, "packet_size	" + packet_size);
		
		// 전문길이 필드와 Body를 합친 전체 크기가 허용 길이 범위 내인지 확인
		if (HEADER_SIZE > packet_size || max_packet_size < packet_size) {
			throw new Exception("packet size over : " + packet_size);
		}
		
		// 수신버퍼 사용/생성
		if (BUFFER_SIZE >= packet_size)
			packetBuffer = buffer;
		else {
			packetBuffer = new byte[packet_size];
			// 신규 생성된 버퍼인 경우 앞부분 버퍼를 복사해 놓는다
			System.arraycopy(buffer, 0, packetBuffer, 0, HEADER_SIZE);
		}
		
		// 전문Body와 같은 길이가 될 때까지 반복 수신한다
		if (timeout != 0)
			socket.setSoTimeout(timeout);
		// nRead is still 4 from the header loop, so the body lands right after the length field.
		while (nRead < packet_size) {
			nBytes = in.read(packetBuffer, nRead, packet_size - nRead);
			Log.e(TAG, "body	" + nBytes);
			if (nBytes < 1)
				throw new Exception("read error");			
			nRead += nBytes;
			// 아직 다 받지 못했으면 타임아웃을 다시 설정한다
			if (nRead != packet_size) {
				if (timeout != 0)
					socket.setSoTimeout(timeout);
			}
		}
		if (timeout != 0)
			socket.setSoTimeout(0);
		
		SMMessage smMessage = new SMMessage(packetBuffer);
		return smMessage;
	}
	
	/**
	 * 메시지 수신 (타임아웃 적용)
	 * @return
	 * @throws Exception
	 */
	public SMMessage read_prompt() throws Exception {
		byte[] packetBuffer;
		int body_size, packet_size;
		int nBytes, nRead;
		int offset;
		
		// 패킷을 받는다.
		while(true) {
			// 전문길이 필드를 받는다. (4bytes:전문Body)
			socket.setSoTimeout(timeout);	// 타임아웃 설정
			nRead = 0;
			ByteUtil.memset(buffer, (byte)0x00, BUFFER_SIZE);
			while (nRead < HEADER_SIZE) {
				nBytes = in.read(buffer, nRead, HEADER_SIZE - nRead);
				Log.e(TAG, "header	" + nBytes);
				if (nBytes < 1)
					throw new Exception("read error");
				nRead += nBytes;
			}
			offset = 0;
			body_size = ByteUtil.getInt(buffer, offset);
			Log.e(TAG, "body_size	" + body_size);
			// 반복 : 길이가 0인 패킷은 허트비트 패킷이므로 무시한다
			if (body_size != 0)
				break;
		}
		packet_size = HEADER_SIZE + body_size;
		Log.e(TAG, "packet_size	" + packet_size);
		
		// 전문길이 필드와 Body를 합친 전체 크기가 허용 길이 범위 내인지 확인
		if (HEADER_SIZE > packet_size || max_packet_size < packet_size) {
			throw new Exception("packet size over : " + packet_size);
		}
		
		// 수신버퍼 사용/생성
		if (BUFFER_SIZE >= packet_size)
			packetBuffer = buffer;
		else {
			packetBuffer = new byte[packet_size];
			// 신규 생성된 버퍼인 경우 앞부분 버퍼를 복사해 놓는다
			System.arraycopy(buffer, 0, packetBuffer, 0, HEADER_SIZE);
		}
		
		// 전문Body와 같은 길이가 될 때까지 반복 수신한다
		while (nRead < packet_size) {
			nBytes = in.read(packetBuffer, nRead, packet_size - nRead);
			Log.e(TAG, "body	" + nBytes);
			if (nBytes < 1)
				throw new Exception("read error");			
			nRead += nBytes;
		}
		socket.setSoTimeout(0);	// 타임아웃 해제
		
		SMMessage smMessage = new SMMessage(packetBuffer);
		return smMessage;
	}
	
	/**
	 * Holding syncRoot keeps one message from being interleaved with bytes written by another
	 * sender.
	 */
	public void send(SMMessage smMessage) throws Exception {
		byte[] buffer = smMessage.getBytes();
		
		synchronized(syncRoot) {
			// 메시지 송신
			out.write(buffer, 0, buffer.length);
			out.flush();
		}
	}
	
	/**
	 * Callers must hold syncRoot themselves when other threads may send on the same stream.
	 */
	public final void put_nosync(byte[] buffer, int offset, int length) throws Exception {
		// 동기화 없이 송신
		out.write(buffer, offset, length);
		out.flush();
	}
	
	public void download(String filePath, long fileLength) throws Exception {
		int nBytes;
		long nRead;
		long nRest;
		FileOutputStream fileOut = null;
		
		try {
			socket.setSoTimeout(timeout);	// 타임아웃 설정
			fileOut = new FileOutputStream(filePath);
			
			// 용량이 큰 파일의 경우 반복해서 수신한다
			nRead = 0;
			// Each read asks for no more than the bytes still owed, so data after the file on the
			// stream is left for the next message read. A fileLength of 0 creates an empty file.
			while (nRead < fileLength) {
				nRest = fileLength - nRead;
				if (nRest > FILEBUF_SIZE)
					nBytes = in.read(fileBuf, 0, FILEBUF_SIZE);
				else
					nBytes = in.read(fileBuf, 0, (int)nRest);
				if (nBytes < 1)
					throw new Exception("read error");
				fileOut.write(fileBuf, 0, nBytes);
				nRead += nBytes;
			}
			// When an exception is thrown this line is skipped, and the socket keeps the timeout.
			socket.setSoTimeout(0);	// 타임아웃 해제
		} catch (Exception e) {
			throw e;
		} finally {
			if (fileOut != null) {try {fileOut.close();} catch (Exception ignore) {}}
		}
	}
	
	public void download(String filePath, long fileLength, Handler download_handler, int what) throws Exception {
		int nBytes;
		long nRead;
		long nRest;
		FileOutputStream fileOut = null;
		
		try {
			socket.setSoTimeout(timeout);	// 타임아웃 설정
			fileOut = new FileOutputStream(filePath);
			
			// 용량이 큰 파일의 경우 반복해서 수신한다
			nRead = 0;
			while (nRead < fileLength) {
				nRest = fileLength - nRead;
				if (nRest > FILEBUF_SIZE)
					nBytes = in.read(fileBuf, 0, FILEBUF_SIZE);
				else
					nBytes = in.read(fileBuf, 0, (int)nRest);
				if (nBytes < 1)
					throw new Exception("read error");
				fileOut.write(fileBuf, 0, nBytes);
				nRead += nBytes;
				
				// handler로 다운로드 상태를 전달한다
				Message msg = Message.obtain();
				msg.what = what;
				// Percent of bytes received. For example, 512 of 2048 gives 25. The loop does not
				// run when fileLength is 0, so there is no division by zero.
				msg.arg1 = (int)(((double)nRead / fileLength) * 100);
				download_handler.sendMessageDelayed(msg, 10);
			}
			socket.setSoTimeout(0);	// 타임아웃 해제
		} catch (Exception e) {
			throw e;
		} finally {
			if (fileOut != null) {try {fileOut.close();} catch (Exception ignore) {}}
		}
	}
	
	public void download_append(String filePath, long restLength) throws Exception {
		int nBytes;
		long nRead;
		long nRest;
		FileOutputStream fileOut = null;
		
		try {
			socket.setSoTimeout(timeout);	// 타임아웃 설정
			// The file is opened in append mode, so restLength counts only the bytes still to be
			// added after what the file already holds.
			fileOut = new FileOutputStream(filePath, true);
			
			// 용량이 큰 파일의 경우 반복해서 수신한다
			nRead = 0;
			while (nRead < restLength) {
				nRest = restLength - nRead;
				if (nRest > FILEBUF_SIZE)
					nBytes = in.read(fileBuf, 0, FILEBUF_SIZE);
				else
					nBytes = in.read(fileBuf, 0, (int)nRest);
				if (nBytes < 1)
					throw new Exception("read error");
				fileOut.write(fileBuf, 0, nBytes);
				nRead += nBytes;
			}
			socket.setSoTimeout(0);	// 타임아웃 해제
		} catch (Exception e) {
			throw e;
		} finally {
			if (fileOut != null) {try {fileOut.close();} catch (Exception ignore) {}}
		}
	}
	
	
	
	public void upload3gp(String filePath, String uploadPath) throws Exception {
		int nBytes;
		long nRead, fileLength;
		
		FileInputStream fis = null;
		// A buffer of its own, as the reader thread fills fileBuf while it downloads.
		byte[] fileBuf = new byte[FILEBUF_SIZE];
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			
			fileLength = file.length();
			
			// syncRoot is held across the request message and the file bytes, so no other send can
			// fall between them.
			synchronized(syncRoot) {
				// upload파일 정보를 서버에게 전송
				SMMessage smMessage = new SMMessage();
				smMessage.setCmd("upload3gp");
				smMessage.put("uploadPath", uploadPath);
				smMessage.put("fileLength", fileLength);
				byte[] buffer = smMessage.getBytes();
				put_nosync(buffer, 0, buffer.length);
				
				// 화일이 없는 경우 파일 전송을 종료한다
				if (fileLength < 1)
					return;
				
				// 파일을 전송한다
				nRead = 0;
				while (nRead < fileLength) {
					nBytes = fis.read(fileBuf);
					// Sending stops at end of file, even if fewer than fileLength bytes have been
					// sent.
					if (nBytes < 1) break;
					// 파일 버퍼 전송
					put_nosync(fileBuf, 0, nBytes);
					nRead += nBytes;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null) {try {fis.close();} catch (Exception ignore) {}}
		}
	}
	
	public void req_recognize(String grammarStr, String filePath, String uploadPath) throws Exception {
		int nBytes;
		long nRead, fileLength;
		
		FileInputStream fis = null;
		// A buffer of its own, as the reader thread fills fileBuf while it downloads.
		byte[] fileBuf = new byte[FILEBUF_SIZE];
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			
			fileLength = file.length();
			
			synchronized(syncRoot) {
				// upload파일 정보를 서버에게 전송
				SMMessage smMessage = new SMMessage();
				smMessage.setCmd("req_recognize");
				smMessage.put("grammarStr", grammarStr);
				smMessage.put("uploadPath", uploadPath);
				smMessage.put("fileLength", fileLength);
				byte[] buffer = smMessage.getBytes();
				put_nosync(buffer, 0, buffer.length);
				
				// 화일이 없는 경우 파일 전송을 종료한다
				if (fileLength < 1)
					return;
				
				// 파일을 전송한다
				nRead = 0;
				while (nRead < fileLength) {
					nBytes = fis.read(fileBuf);
					if (nBytes < 1) break;
					// 파일 버퍼 전송
					put_nosync(fileBuf, 0, nBytes);
					nRead += nBytes;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null) {try {fis.close();} catch (Exception ignore) {}}
		}
	}
	
	/**
	 * 파일 전송 없이 인식 요청만 보낸다
	 * @param grammarStr
	 * @param uploadPath
	 * @throws Exception
	 */
	public void req_recognize_only(String grammarStr, String uploadPath) throws Exception {
		SMMessage smMessage = new SMMessage();
		smMessage.setCmd("req_recognize_only");
		smMessage.put("grammarStr", grammarStr);
		smMessage.put("uploadPath", uploadPath);
		send(smMessage);
	}
}
