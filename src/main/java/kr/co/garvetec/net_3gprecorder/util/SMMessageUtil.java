/*
 * Frames an SMMessage as a length-prefixed packet and parses one back. getBytes writes a 4-byte
 * body size, a 2-byte command length, the EUC-KR command, then the argument map as encoded by
 * SMMessageUtil2.lh2Buf. setMessage walks the same layout, skipping the body size and the map's
 * type byte and length, and hands the rest to buf2lh.
 */
package kr.co.garvetec.net_3gprecorder.util;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

public class SMMessageUtil {

    public static byte[] getBytes (SMMessage message) {
        int packetSize = 0;
        int bodySize = 0;

        String cmd = message.getCmd();
        byte[] bCmd = cmd.getBytes(Charset.forName("EUC-KR"));
        int cmdSize = bCmd.length;
        // The body counts the 2-byte command length, the command and the encoded map; for example,
        // cmd "AB" with an empty map gives 2+2+9 = 13, so the packet is 17 bytes.
        bodySize += 2;
        bodySize += cmdSize;
        
        LinkedHashMap lhArgs = message.getArgs();
        byte[] bArgs = SMMessageUtil2.lh2Buf(lhArgs);
        int argsLength = bArgs.length;
        bodySize += argsLength;
        
        packetSize = 4 + bodySize;
        
        byte[] buffer = new byte[packetSize];
        
        int offset = 0;
        ByteUtil.setInt(buffer, offset, bodySize);
        offset += 4;
        
        ByteUtil.setShort(buffer, offset, (short)cmdSize);
        offset += 2;
        System.arraycopy(bCmd, 0, buffer, offset, cmdSize);
        offset += cmdSize;
        
        System.arraycopy(bArgs, 0, buffer, offset, argsLength);

        return buffer;
    }
    
    public static void setMessage (SMMessage message, byte[] buffer) throws Exception {
        int offset = 0;
        
        offset += 4;
        
        int cmdSize = ByteUtil.getShort(buffer, offset);
        if (cmdSize > 1024) {
            throw(new Exception("cmd_size too long " + cmdSize));
        }
        offset += 2;
        String cmd = new String(buffer, offset, cmdSize, "EUC-KR");
        message.setCmd(cmd);
        offset += cmdSize;
        
        byte type = buffer[offset];
        offset += 1;
        // args length, not used
        ByteUtil.getInt(buffer, offset);
        offset += 4;
        LinkedHashMap lhArgs = SMMessageUtil2.buf2lh(buffer, offset);
        message.setArgs(lhArgs);
    }
}
