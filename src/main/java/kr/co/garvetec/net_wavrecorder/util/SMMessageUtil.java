/*
 * Frames an SMMessage as a 4-byte body size, a 2-byte command length, the EUC-KR command bytes,
 * then the argument map as encoded by SMMessageUtil2.lh2Buf. getBytes writes this layout and
 * setMessage reads it back, so the two must change together.
 */
package kr.co.garvetec.net_wavrecorder.util;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

public class SMMessageUtil {

	public static byte[] getBytes(SMMessage message) {

		int body_size = 0;

		String cmd = message.getCmd();
		byte[] bCmd = cmd.getBytes(Charset.forName("EUC-KR"));
		int cmd_size = bCmd.length;
		// The body size counts the 2-byte command length, the command and the args but not its own
		// 4 bytes: "PING" with empty args gives 4 + 2 + 9 = 15 and a 19-byte packet.
		body_size += cmd_size + 2;

		LinkedHashMap lhArgs = message.getArgs();
		byte[] bArgs = SMMessageUtil2.lh2Buf(lhArgs);
		int args_length = bArgs.length;
		body_size += args_length;
		
		// packet_size
		int packet_size = body_size + 4;

		// layout: body size (4), cmd size (2), cmd, args
		byte[] buffer = new byte[packet_size];
		int offset = 0;
		int length = 4;
		ByteUtil.setInt(buffer, offset, body_size);

		offset += length;
		length = 2;
		ByteUtil.setShort(buffer, offset, (short) cmd_size);

		offset += length;
		length = cmd_size;
		System.arraycopy(bCmd, 0, buffer, offset, length);

		offset += length;
		length = args_length;
		System.arraycopy(bArgs, 0, buffer, offset, length);

		return buffer;
	}

	public static void setMessage(SMMessage message, byte[] buffer) throws Exception {
		
		int cmd_size = 0;
		String cmd = null;
		LinkedHashMap lhArgs = null;

		int offset = 4;
		int length = 2;
		cmd_size = ByteUtil.getShort(buffer, offset);
		if (cmd_size < 0 || cmd_size > 1024) {
			throw new Exception("cmd_size too long " + cmd_size);
		}

		offset += length;
		length = cmd_size;
		cmd = new String(buffer, offset, length, "EUC-KR");
		message.setCmd(cmd);

		// The byte and int that follow are the type tag and data length that lh2Buf put before the
		// entry count, so buf2lh is given the offset of that count.
		offset += length;
		length = 1;
		byte header = buffer[offset];

		offset += length;
		length = 4;
		int args_length = ByteUtil.getInt(buffer, offset);

		offset += length;
		lhArgs = SMMessageUtil2.buf2lh(buffer, offset);
		message.setArgs(lhArgs);
	}
}
