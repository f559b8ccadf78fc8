/*
 * Client for a length-prefixed message protocol over one TCP socket, plus raw file transfer on the
 * same connection. Each packet starts with a 4-byte body size; read and read_prompt collect header
 * and body and build an SMMessage from them. The download methods copy an exact number of raw
 * bytes from the input stream into a file, and the upload methods send a message header and then
 * the file bytes. All writes that must go out as one unit hold syncRoot, and connect must run
 * before any other call because the streams start null.
 */
package kr.co.garvetec.net_3gprecorder.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;

import kr.co.garvetec.net_3gprecorder.util.ByteUtil;
import kr.co.garvetec.net_3gprecorder.util.SMMessage;

public class SMClient
{
	private static String	TAG			= "SMClient";

	/**
	 * Size of the length prefix; a packet is this header plus the body size it encodes.
	 */
	static int				HEADER_SIZE	= 4;
	/**
	 * Size of the reusable receive buffer; packets larger than this get their own array.
	 */
	static int				BUFFER_SIZE	= 4 * 1024;
	/**
	 * Chunk size for each file read or write during downloads and uploads.
	 */
	public static int		FILEBUF_SIZE	= 1 * 1024;

	private String			host;
	private int				port;
	private Socket			so				= null;
	/**
	 * Public and null until connect; the socket and both streams stay set after disconnect closes
	 * them.
	 */
	public BufferedInputStream	in				= null;
	private BufferedOutputStream	out			= null;

	private byte[]			buffer			= new byte[BUFFER_SIZE];
	/**
	 * Shared chunk buffer that every download method fills.
	 */
	public byte[]			fileBuf		= new byte[FILEBUF_SIZE];

	/**
	 * Lock that keeps writes from different threads from interleaving on the output stream.
	 */
	private Object			syncRoot		= new Object();

	/**
	 * Socket read timeout in milliseconds; zero means read never sets one, while the other methods
	 * pass it on, where zero means no limit.
	 */
	private int				timeout		= 0;
	/**
	 * Upper bound on header plus body, 4 MiB by default; larger packets are rejected before any
	 * body bytes are read.
	 */
	private int				max_packet_size = 4 * 1024 * 1024;

	//-----------------------------------------------------------------------------
	public SMClient(String host, int port)
	//-----------------------------------------------------------------------------
	{
		this.host = host;
		this.port = port;
	}

	//-----------------------------------------------------------------------------
	public int getTimeout()
	//-----------------------------------------------------------------------------
	{
		return timeout;
	}
	
	//-----------------------------------------------------------------------------
	public void setTimeout(int timeout)
	//-----------------------------------------------------------------------------
	{
		this.timeout = timeout;
	}

	//-----------------------------------------------------------------------------
	public int getMaxPacketSize()
	//-----------------------------------------------------------------------------
	{
		return max_packet_size;
	}
	
	//-----------------------------------------------------------------------------
	public void setMaxPacketSize(int max_packet_size)
	//-----------------------------------------------------------------------------
	{
		this.max_packet_size = max_packet_size;
	}
	
	
	//-----------------------------------------------------------------------------
	public void connect() throws Exception
	//-----------------------------------------------------------------------------
	{
		// Opens the connection; no read, send or transfer works before this.
		so = new Socket(host, port);
		out = new BufferedOutputStream(so.getOutputStream());
		in = new BufferedInputStream(so.getInputStream());
	}

	//-----------------------------------------------------------------------------
	public void disconnect()
	//-----------------------------------------------------------------------------
	{
		// Each close is tried on its own and errors are swallowed, so a failure on one stream
		// still lets the others and the socket close.
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		if (so != null) {
			try {
				so.close();
			} catch (Exception e) {
			}
		}
	}

	//-----------------------------------------------------------------------------
	public SMMessage read() throws Exception
	//-----------------------------------------------------------------------------
	{
		while (true) {
			int offset;
			int nRead;
			int nBytes;

			// Clears the shared buffer before each packet.
			ByteUtil.memset(buffer, 0, BUFFER_SIZE);

			nRead = 0;
			// The wait for the first header bytes uses whatever timeout the socket already has,
			// which is zero after any completed read or transfer. The timeout is applied only once
			// part of a header has arrived, so an idle link can wait forever but a stalled packet
			// fails.
			while (nRead < HEADER_SIZE) {
				nBytes = in.read(buffer, nRead, HEADER_SIZE - nRead);
				Log.d(TAG, "header\t"+nBytes);
				// A return of -1 at end of stream, or no bytes, aborts the read.
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				nRead += nBytes;
				if (nRead < HEADER_SIZE) {
					if (timeout != 0)
						so.setSoTimeout(timeout);
				}
			}

			offset = 0;
			// Decodes the body size from the first four bytes through ByteUtil.
			int body_size = ByteUtil.getInt(buffer, offset);

			// An empty body carries nothing and is skipped; the timeout is cleared first so the
			// wait for the next header is unbounded again.
			if (body_size == 0) {
				if (timeout != 0) {
					so.setSoTimeout(0);
				}
				continue;
			}

			// For example, a body size of 100 gives a packet of 104 bytes.
			int packet_size = HEADER_SIZE + body_size;
			// A negative body size shows up as a packet below 4 bytes, for example -10 gives -6,
			// and is rejected along with anything above max_packet_size.
			if (HEADER_SIZE > packet_size || max_packet_size < packet_size) {
				throw new Exception("packet size over : "+packet_size);
			}

			byte[] buffer2;

			// A body of 5000 gives 5004 > 4096, so a new array is made and the header copied in.
			// Otherwise the shared buffer is reused, so the array passed on is 4096 long, not
			// packet_size.
			if (BUFFER_SIZE < packet_size) {
				buffer2 = new byte[packet_size];
				System.arraycopy(buffer, 0, buffer2, 0, HEADER_SIZE);
			} else {
				buffer2 = buffer;
			}

			if (timeout != 0) {
				so.setSoTimeout(timeout);
			}
			// The body read continues from nRead, which is already 4, so the body lands right
			// after the header.
			while (nRead < packet_size) {
				nBytes = in.read(buffer2, nRead, packet_size - nRead);
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				nRead += nBytes;
				if (nRead != packet_size) {
					if (timeout != 0)
						so.setSoTimeout(timeout);
				}
			}
			// Clears the timeout only after a full packet; on an exception the socket keeps it.
			if (timeout != 0) {
				so.setSoTimeout(0);
			}

			// SMMessage receives the whole array, header included.
			SMMessage smMessage = new SMMessage(buffer2);
			return smMessage;
		}
	}

	//-----------------------------------------------------------------------------
	public SMMessage read_prompt() throws Exception
	//-----------------------------------------------------------------------------
	{
		while (true) {
			int offset;
			int nRead;
			int nBytes;

			// Unlike read, the timeout covers the header wait too, so with a nonzero timeout even
			// an idle link fails.
			so.setSoTimeout(timeout);
			ByteUtil.memset(buffer, 0, BUFFER_SIZE);

			nRead = 0;
			while (nRead < HEADER_SIZE) {
				nBytes = in.read(buffer, nRead, HEADER_SIZE - nRead);
				Log.e(TAG, "header\t"+nBytes);
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				nRead += nBytes;
			}

			offset = 0;
			int body_size = ByteUtil.getInt(buffer, offset);
			Log.e(TAG, "body_size\t"+body_size);

			// Skips an empty body; the next pass sets the timeout again.
			if (body_size == 0) {
				continue;
			}

			int packet_size = HEADER_SIZE + body_size;
			Log.e(TAG, "packet_size\t"+packet_size);

			if (HEADER_SIZE > packet_size || max_packet_size < packet_size) {
				throw new Exception("packet size over : "+packet_size);
			}

			byte[] buffer2;

			if (BUFFER_SIZE < packet_size) {
				buffer2 = new byte[packet_size];
				System.arraycopy(buffer, 0, buffer2, 0, HEADER_SIZE);
			} else {
				buffer2 = buffer;
			}

			while (nRead < packet_size) {
				nBytes = in.read(buffer2, nRead, packet_size - nRead);
				Log.e(TAG, "body\t"+nBytes);
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				nRead += nBytes;
			}
			// Clears the timeout after a full packet, as read does.
			so.setSoTimeout(0);

			SMMessage smMessage = new SMMessage(buffer2);
			return smMessage;
		}
	}

	//-----------------------------------------------------------------------------
	public void send(SMMessage smMessage) throws Exception
	//-----------------------------------------------------------------------------
	{
		// Serializes first, then writes and flushes under the lock so concurrent senders cannot
		// split each other's packets.
		byte[] buffer = smMessage.getBytes();
		synchronized (syncRoot) {
			out.write(buffer, 0, buffer.length);
			out.flush();
		}
	}

	//-----------------------------------------------------------------------------
	public final void put_nosync(byte[] buffer, int offset, int length) throws Exception
	//-----------------------------------------------------------------------------
	{
		// Takes no lock; callers that send several parts in a row hold syncRoot around all of
		// them.
		out.write(buffer, offset, length);
		out.flush();
	}

	//-----------------------------------------------------------------------------
	public void download(String filePath, long fileLength) throws Exception
	//-----------------------------------------------------------------------------
	{
		// This local stream shadows the socket output field and writes only to the file.
		FileOutputStream out = null;
		try
		{
			so.setSoTimeout(timeout);

			out = new FileOutputStream(filePath);

			long nRead = 0;
			int nBytes;

			while (nRead < fileLength) {
				// Never asks for more than what remains, so bytes after the file, which belong to
				// the next packet, stay unread. For example, 2500 bytes read as 1024, 1024, then
				// 452.
				long nRest = fileLength - nRead;
				if (nRest > FILEBUF_SIZE)
					nBytes = in.read(fileBuf, 0, FILEBUF_SIZE);
				else
					nBytes = in.read(fileBuf, 0, (int)nRest);
				// If the stream ends early, an error is thrown and the partial file is left as
				// written.
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				out.write(fileBuf, 0, nBytes);
				nRead += nBytes;
			}
			// The timeout is cleared only on success.
			so.setSoTimeout(0);
		} catch(Exception e) {
			throw e;
		} finally	{
			if (out != null) {
				try {
					out.close();
				} catch(Exception e) {
				}
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void download(String filePath, long fileLength, Handler download_handler, int what) throws Exception
	//-----------------------------------------------------------------------------
	{
		FileOutputStream out = null;
		try
		{
			so.setSoTimeout(timeout);

			out = new FileOutputStream(filePath);

			long nRead = 0;
			int nBytes;

			while (nRead < fileLength) {
				long nRest = fileLength - nRead;
				if (nRest > FILEBUF_SIZE)
					nBytes = in.read(fileBuf, 0, FILEBUF_SIZE);
				else
					nBytes = in.read(fileBuf, 0, (int)nRest);
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				out.write(fileBuf, 0, nBytes);
				nRead += nBytes;

				Message msg = Message.obtain();
				msg.what = what;
				// Progress percent through double division, for example 512 of 2048 gives 25.
				// Integer division would give 0 until the end. A fileLength of 0 skips the loop,
				// so no message is posted.
				msg.arg1 = (int) (((double) nRead / fileLength) * 100);
				// Posts one progress message per chunk, each delayed 10 ms.
				download_handler.sendMessageDelayed(msg, 10);
			}
			so.setSoTimeout(0);
		} catch(Exception e) {
			throw e;
		} finally	{
			if (out != null) {
				try {
					out.close();
				} catch(Exception e) {
				}
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void download_append(String filePath, long restLength) throws Exception
	//-----------------------------------------------------------------------------
	{
		FileOutputStream out = null;
		try
		{
			so.setSoTimeout(timeout);

			// Opens in append mode, so restLength bytes are added after whatever the file already
			// holds.
			out = new FileOutputStream(filePath, true);

			long nRead = 0;
			int nBytes;

			while (nRead < restLength) {
				long nRest = restLength - nRead;
				if (nRest > FILEBUF_SIZE)
					nBytes = in.read(fileBuf, 0, FILEBUF_SIZE);
				else
					nBytes = in.read(fileBuf, 0, (int)nRest);
				if (nBytes < 1) {
					throw new Exception("read error");
				}
				out.write(fileBuf, 0, nBytes);
				nRead += nBytes;
			}
			so.setSoTimeout(0);
		} catch(Exception e) {
			throw e;
		} finally	{
			if (out != null) {
				try {
					out.close();
				} catch(Exception e) {
				}
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void upload3gp(String filePath, String uploadPath) throws Exception
	//-----------------------------------------------------------------------------
	{
		FileInputStream fis = null;
		// A buffer of its own, as the reader thread fills fileBuf while it downloads.
		byte[] fileBuf = new byte[FILEBUF_SIZE];
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			// The length is taken before sending, and the header announces it to the receiver.
			long fileLength = file.length();
			

			// Holding the lock across header and body keeps any send from landing between them.
			synchronized (syncRoot) {
				SMMessage smMessage = new SMMessage();
				smMessage.setCmd("upload3gp");
				smMessage.put("uploadPath", uploadPath);
				smMessage.put("fileLength", fileLength);
	
				byte[] buffer = smMessage.getBytes();
	
				// header 송신
				put_nosync(buffer, 0, buffer.length);
	
				// An empty file sends the header alone.
				if (fileLength < 1) {
					return;
				}

				// body 송신
				long nRead = 0;
				int nBytes;
	
				while (nRead < fileLength) {
					// Reads up to FILEBUF_SIZE per pass and stops at end of file.
					nBytes = fis.read(fileBuf);
					if (nBytes < 1)
						break;
	
					put_nosync(fileBuf, 0, nBytes);
					nRead += nBytes;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void req_recognize(String grammarStr, String filePath, String uploadPath) throws Exception
	//-----------------------------------------------------------------------------
	{
		FileInputStream fis = null;
		// A buffer of its own, as the reader thread fills fileBuf while it downloads.
		byte[] fileBuf = new byte[FILEBUF_SIZE];
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			// The length is announced in the header along with grammarStr and uploadPath.
			long fileLength = file.length();

			// Same header-then-body sequence under the lock as upload3gp, with the extra
			// grammarStr field.
			synchronized (syncRoot) {
				SMMessage smMessage = new SMMessage();
				smMessage.setCmd("req_recognize");
				smMessage.put("grammarStr", grammarStr);
				smMessage.put("uploadPath", uploadPath);
				smMessage.put("fileLength", fileLength);

				byte[] buffer = smMessage.getBytes();

				// header send
				put_nosync(buffer, 0, buffer.length);

				// An empty file sends only the header.
				if (fileLength < 1) {
					return;
				}

				// body send
				long nRead = 0;
				int nBytes;

				while (nRead < fileLength) {
					nBytes = fis.read(fileBuf);
					if (nBytes < 1)
						break;

					put_nosync(fileBuf, 0, nBytes);
					nRead += nBytes;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}
	//-----------------------------------------------------------------------------
}
