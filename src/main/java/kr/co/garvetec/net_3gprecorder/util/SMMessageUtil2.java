/*
 * Encodes nested values into a tagged, length-prefixed byte form and decodes them back. Every
 * value is written as a one-byte type tag, a 4-byte length and a body: strings, dates and byte
 * arrays carry their raw bytes, while lists, maps and Function objects carry a count or sub-fields
 * followed by recursively encoded elements. Encoders pick the tag from the object's runtime class,
 * writing null as an empty string and any other class as its toString text. Decoders take the
 * offset just past the tag and length, switch on the tag and recurse into containers.
 */
package kr.co.garvetec.net_3gprecorder.util;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import kr.co.garvetec.das_3gprecorder.sql.Function;

public class SMMessageUtil2 {
    /**
     * Tags written as the first byte of every encoded value; the decoders compare against these
     * same fields, so each one must stay distinct.
     */
    public static byte BYTES_TYPE = 0;
    public static byte STRING_TYPE = 1;
    public static byte DATE_TYPE = 2;
    public static byte LINKEDLIST_TYPE = 3;
    public static byte LINKEDHASHMAP_TYPE = 4;
    
    public static byte DAS3_FUNCTION = 5;
    
    /**
     * Dates travel as text in this pattern, so seconds are the finest precision that survives a
     * round trip.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Wraps raw bytes without conversion: tag 0, the array length, then the bytes, so the result
     * is always 5 bytes longer than the input.
     */
    public static byte[] arr2Buf (byte[] bufTemp) {
        int bufTempLength = bufTemp.length;
        byte[] buffer = new byte[1+4+bufTempLength];
        int offset = 0;
        buffer[offset] = BYTES_TYPE;
        offset += 1;
        ByteUtil.setInt(buffer, offset, bufTempLength);
        offset += 4;
        System.arraycopy(bufTemp, 0, buffer, offset, bufTempLength);
        return buffer;
    }
    
    public static byte[] str2Buf (String strTemp) {
        byte[] bufTemp = null;
        // EUC-KR is tried first; if getBytes throws, the platform's default charset is used
        // instead.
        try {
            bufTemp = strTemp.getBytes("EUC-KR");
        } catch (Exception e) {
            bufTemp = strTemp.getBytes();
        }
        int bufTempLength = bufTemp.length;
        // Example: a two-byte string yields 7 bytes, tag 1, length 2, then the two bytes.
        byte[] buffer = new byte[1+4+bufTempLength];
        int offset = 0;
        buffer[offset] = STRING_TYPE;
        offset += 1;
        ByteUtil.setInt(buffer, offset, bufTempLength);
        offset += 4;
        System.arraycopy(bufTemp, 0, buffer, offset, bufTempLength);
        return buffer;
    }
    
    public static byte[] dat2Buf (Date datTemp) {
        String strTemp = DATE_FORMAT.format(datTemp);
        byte[] bufTemp = strTemp.getBytes();
        int bufTempLength = bufTemp.length;
        byte[] buffer = new byte[1+4+bufTempLength];
        int offset = 0;
        buffer[offset] = DATE_TYPE;
        offset += 1;
        ByteUtil.setInt(buffer, offset, bufTempLength);
        offset += 4;
        System.arraycopy(bufTemp, 0, buffer, offset, bufTempLength);
        return buffer;
    }
    
    public static byte[] ll2Buf (LinkedList llSrc) {
        LinkedList<byte[]> llBuf = new LinkedList<byte[]>();
        int bufferLength = 0;
        int length = 0;
        byte[] bufTemp = null;
        
        // bufferLength starts at 4 to count the element-count int written before the elements; the
        // outer tag and length field are added only when the array is allocated.
        bufferLength += 4;
        // Each element is encoded first and kept in order, because the total length must be known
        // before the output array can be sized.
        for (Object obj : llSrc) {
            if (obj == null) {
                bufTemp = str2Buf("");
            } else if (obj instanceof LinkedList) {
                bufTemp = ll2Buf((LinkedList) obj);
            } else if (obj instanceof LinkedHashMap) {
                bufTemp = lh2Buf((LinkedHashMap) obj);
            } else if (obj instanceof byte[]) {
                bufTemp = arr2Buf((byte[]) obj);
            } else if (obj instanceof Date) {
                bufTemp = dat2Buf((Date) obj);
            } else if (obj instanceof Function) {
                bufTemp = func2Buf((Function) obj);
            } else {
                bufTemp = str2Buf(obj.toString());
            }
            llBuf.add(bufTemp);
            bufferLength += bufTemp.length;
        }
        
        // Example: a list holding "a" gives one 6-byte element, bufferLength 4+6 = 10, and a
        // 15-byte result of tag 3, length 10, count 1, then the element.
        byte[] buffer = new byte[1+4+bufferLength];

        int offset = 0;
        length = 1;
        buffer[offset] = LINKEDLIST_TYPE;
        offset += length;
        
        length = 4;
        ByteUtil.setInt(buffer, offset, bufferLength);
        offset += length;
        
        length = 4;
        ByteUtil.setInt(buffer, offset, llSrc.size());
        // Offset moves forward by the previous piece's length before each copy: the first pass
        // skips the 4-byte count, and later passes skip the element just written, so the elements
        // land back to back.
        for (byte[] bufTemp2 : llBuf) {
            offset += length;
            length = bufTemp2.length;
            System.arraycopy(bufTemp2, 0, buffer, offset, length);
        }
        return buffer;
    }
    
    public static byte[] lh2Buf (LinkedHashMap lhSrc) {
        // Keyed by the freshly encoded arrays, which compare by identity, so every source entry
        // keeps its own slot even when two keys encode to equal bytes, and the order matches
        // lhSrc.
        LinkedHashMap<byte[], byte[]> lhBuf = new LinkedHashMap<byte[], byte[]>();
        int bufferLength = 0;
        int length = 0;
        byte[] bufKey = null;
        byte[] bufValue = null;
        
        // Same scheme as ll2Buf: 4 for the entry count, then each key and value encoded in turn
        // with the same type dispatch.
        bufferLength += 4;
        for (Object key : lhSrc.keySet()) {
            if (key == null) {
                bufKey = str2Buf("");
            } else if (key instanceof LinkedList) {
                bufKey = ll2Buf((LinkedList) key);
            } else if (key instanceof LinkedHashMap) {
                bufKey = lh2Buf((LinkedHashMap) key);
            } else if (key instanceof byte[]) {
                bufKey = arr2Buf((byte[]) key);
            } else if (key instanceof Date) {
                bufKey = dat2Buf((Date) key);
            } else if (key instanceof Function) {
                bufKey = func2Buf((Function) key);
            } else {
                bufKey = str2Buf(key.toString());
            }
            bufferLength += bufKey.length;
            
            Object value = lhSrc.get(key);
            if (value == null) {
                bufValue = str2Buf("");
            } else if (value instanceof LinkedList) {
                bufValue = ll2Buf((LinkedList) value);
            } else if (value instanceof LinkedHashMap) {
                bufValue = lh2Buf((LinkedHashMap) value);
            } else if (value instanceof byte[]) {
                bufValue = arr2Buf((byte[]) value);
            } else if (value instanceof Date) {
                bufValue = dat2Buf((Date) value);
            } else if (value instanceof Function) {
                bufValue = func2Buf((Function) value);
            } else {
                bufValue = str2Buf(value.toString());
            }
            bufferLength += bufValue.length;
            lhBuf.put(bufKey, bufValue);
        }
        
        byte[] buffer = new byte[1+4+bufferLength];

        int offset = 0;
        length = 1;
        buffer[offset] = LINKEDHASHMAP_TYPE;
        offset += length;
        
        length = 4;
        ByteUtil.setInt(buffer, offset, bufferLength);
        offset += length;
        
        length = 4;
        // The entry count comes from lhSrc.size(), which equals the number of encoded pairs
        // because lhBuf never merges keys.
        ByteUtil.setInt(buffer, offset, lhSrc.size());
        for (byte[] bufKey2 : lhBuf.keySet()) {
            byte[] bufValue2 = lhBuf.get(bufKey2);
            // Offset moves as in ll2Buf: skip the count or the previous value, copy the key, then
            // skip the key and copy its value.
            offset += length;
            length = bufKey2.length;
            System.arraycopy(bufKey2, 0, buffer, offset, length);

            offset += length;
            length = bufValue2.length;
            System.arraycopy(bufValue2, 0, buffer, offset, length);
        }
        return buffer;
    }
    
    /**
     * Lays out a Function as tag 5 and a length, then columnName and sentence each as a
     * STRING_TYPE record, then funcList as encoded by ll2Buf with its own tag and length.
     */
    public static byte[] func2Buf (Function func) {
        LinkedList<byte[]> llBuf = new LinkedList<byte[]>();
        int bufferLength = 0;
        int length = 0;
        
        // column_name
        String columnName = func.columnName;
        byte[] bufColumnName = columnName.getBytes(Charset.forName("EUC-KR"));
        int bufColumnNameLength = bufColumnName.length;
        llBuf.add(bufColumnName);
        // Each string adds its bytes plus 5 for the inner tag and length written ahead of it; the
        // list's encoding already includes its own header.
        bufferLength += bufColumnName.length + 1 + 4;
        
        // sentence
        String sentence = func.sentence;
        byte[] bufSentence = sentence.getBytes(Charset.forName("EUC-KR"));
        int bufSentenceLength = bufSentence.length;
        llBuf.add(bufSentence);
        bufferLength += bufSentence.length + 1 + 4;
        
        // fun
        LinkedList funcList = func.funcList;
        byte[] bufFunc = ll2Buf(funcList);
        llBuf.add(bufFunc);
        bufferLength += bufFunc.length;
        
        byte[] buffer = new byte[1+4+bufferLength];

        int offset = 0;
        length = 1;
        buffer[offset] = DAS3_FUNCTION;
        offset += length;
        
        length = 4;
        ByteUtil.setInt(buffer, offset, bufferLength);
        offset += length;
        
        // set column_name
        length = 1;
        buffer[offset] = STRING_TYPE;
        offset += length;
        length = 4;
        ByteUtil.setInt(buffer, offset, bufColumnNameLength);
        offset += length;
        System.arraycopy(bufColumnName, 0, buffer, offset, bufColumnNameLength);
        offset += bufColumnNameLength;
        
        // set sentence
        length = 1;
        buffer[offset] = STRING_TYPE;
        offset += length;
        length = 4;
        ByteUtil.setInt(buffer, offset, bufSentenceLength);
        offset += length;
        System.arraycopy(bufSentence, 0, buffer, offset, bufSentenceLength);
        offset += bufSentenceLength;

        // set fun
        System.arraycopy(bufFunc, 0, buffer, offset, bufFunc.length);
        
        return buffer;
    }
    
    /**
     * Rejects negative values and ranges past the end; comparing length with buffer.length - start
     * avoids the int overflow that start + length could hit. Example: with 10 bytes, start 6 and
     * length 5 fails since 5 > 4, while length 4 passes.
     */
    private static void checkLength (byte[] buffer, int start, int length) throws Exception {
        if (start < 0 || length < 0 || start > buffer.length || length > buffer.length - start) {
            throw(new Exception("invalid length " + length + " at " + start));
        }
    }
    
    /**
     * Returns a copy, so the result does not share storage with the packet buffer.
     */
    public static byte[] buf2Arr (byte[] buffer, int start, int length) throws Exception {
        checkLength(buffer, start, length);
        byte[] bufTemp = new byte[length];
        System.arraycopy(buffer, start, bufTemp, 0, length);
        return bufTemp;
    }
    
    public static String buf2Str (byte[] buffer, int start, int length) throws Exception {
        String strTemp = new String(buf2Arr(buffer, start, length), "EUC-KR");
        return strTemp;
    }
    
    /**
     * Throws ParseException from DATE_FORMAT.parse when the text does not match the pattern.
     */
    public static Date buf2Dat (byte[] buffer, int start, int length) throws Exception {
        String strTemp = new String(buf2Arr(buffer, start, length), "EUC-KR");
        return DATE_FORMAT.parse(strTemp);
    }
    
    /**
     * Start points at the element count, just past the list's tag and length; the caller then
     * skips the whole list by that outer length, not by anything returned here.
     */
    public static LinkedList buf2ll (byte[] buffer, int start) throws Exception {
        LinkedList llDst = new LinkedList();
        
        int offset = start;
        
        int size = ByteUtil.getInt(buffer, offset);
        offset += 4;
        
        // The count is taken as given; each element's length is checked against the buffer before
        // its body is read, so a count larger than the data ends in an exception rather than a
        // read past the end.
        for (int i=0; i<size; i++) {
            byte tempType = buffer[offset];
            offset += 1;
            
            int bufTempLength = ByteUtil.getInt(buffer, offset);
            offset += 4;
            checkLength(buffer, offset, bufTempLength);
            
            Object tempData = null;
            if (tempType == BYTES_TYPE) {
                tempData = buf2Arr(buffer, offset, bufTempLength);
            } else if (tempType == STRING_TYPE) {
                tempData = buf2Str(buffer, offset, bufTempLength);
            } else if (tempType == DATE_TYPE) {
                tempData = buf2Dat(buffer, offset, bufTempLength);
            } else if (tempType == LINKEDLIST_TYPE) {
                // Nested containers are decoded from the offset of their count, and this loop then
                // skips them by the length read just above.
                tempData = buf2ll(buffer, offset);
            } else if (tempType == LINKEDHASHMAP_TYPE) {
                tempData = buf2lh(buffer, offset);
            } else if (tempType == DAS3_FUNCTION) {
                tempData = buf2Func(buffer, offset);
            } else {
                // unknown type: its data is not skipped
                bufTempLength = 0;
            }
            
            offset += bufTempLength;

            llDst.add(tempData);
        }

        return llDst;
    }
    
    /**
     * Same walk as buf2ll, but each entry is a key record followed by a value record, each
     * dispatched on its own tag.
     */
    public static LinkedHashMap buf2lh (byte[] buffer, int start) throws Exception {
        LinkedHashMap lhDst = new LinkedHashMap();
        
        int offset = start;
        
        int size = ByteUtil.getInt(buffer, offset);
        offset += 4;
        
        for (int i=0; i<size; i++) {
            byte keyType = buffer[offset];
            offset += 1;
            
            int bufKeyLength = ByteUtil.getInt(buffer, offset);
            offset += 4;
            checkLength(buffer, offset, bufKeyLength);
            
            Object keyData = null;
            if (keyType == BYTES_TYPE) {
                keyData = buf2Arr(buffer, offset, bufKeyLength);
            } else if (keyType == STRING_TYPE) {
                keyData = buf2Str(buffer, offset, bufKeyLength);
            } else if (keyType == DATE_TYPE) {
                keyData = buf2Dat(buffer, offset, bufKeyLength);
            } else if (keyType == LINKEDLIST_TYPE) {
                keyData = buf2ll(buffer, offset);
            } else if (keyType == LINKEDHASHMAP_TYPE) {
                keyData = buf2lh(buffer, offset);
            } else if (keyType == DAS3_FUNCTION) {
                keyData = buf2Func(buffer, offset);
            } else {
                // unknown type: its data is not skipped
                bufKeyLength = 0;
            }
            offset += bufKeyLength;

            byte valueType = buffer[offset];
            offset += 1;
            
            int bufValueLength = ByteUtil.getInt(buffer, offset);
            offset += 4;
            checkLength(buffer, offset, bufValueLength);
            
            Object valueData = null;
            if (valueType == BYTES_TYPE) {
                valueData = buf2Arr(buffer, offset, bufValueLength);
            } else if (valueType == STRING_TYPE) {
                valueData = buf2Str(buffer, offset, bufValueLength);
            } else if (valueType == DATE_TYPE) {
                valueData = buf2Dat(buffer, offset, bufValueLength);
            } else if (valueType == LINKEDLIST_TYPE) {
                valueData = buf2ll(buffer, offset);
            } else if (valueType == LINKEDHASHMAP_TYPE) {
                valueData = buf2lh(buffer, offset);
            } else if (valueType == DAS3_FUNCTION) {
                valueData = buf2Func(buffer, offset);
            } else {
                // unknown type: its data is not skipped
                bufValueLength = 0;
            }
            offset += bufValueLength;

            // A repeated equal key replaces the earlier value, so the result may hold fewer
            // entries than size; byte-array keys never collide, since arrays compare by identity.
            lhDst.put(keyData, valueData);
        }

        return lhDst;
    }
    
    /**
     * Reads the layout func2Buf writes, starting just past the outer tag and length: two string
     * records for columnName and sentence, then a list record whose count begins after its own tag
     * and length.
     */
    public static Function buf2Func (byte[] buffer, int start) throws Exception {
        Function func = new Function();
        
        int offset = start;
        
        // column_name
        byte colType = buffer[offset];
        offset += 1;
        int colSize = ByteUtil.getInt(buffer, offset);
        offset += 4;
        String colStr = buf2Str(buffer, offset, colSize);
        func.columnName = colStr;
        // Offsets move by the exact decoded sizes, since the outer length is not consulted here.
        offset += colSize;
        
        // sentence
        byte sentType = buffer[offset];
        offset += 1;
        int sentSize = ByteUtil.getInt(buffer, offset);
        offset += 4;
        String sentStr = buf2Str(buffer, offset, sentSize);
        func.sentence = sentStr;
        offset += sentSize;

        // fun
        byte llType = buffer[offset];
        offset += 1;
        int llSize = ByteUtil.getInt(buffer, offset);
        offset += 4;
        // buf2ll reads from the count onward; the list's own length is read only to reach that
        // count.
        LinkedList funcList = buf2ll(buffer, offset);
        func.funcList = funcList;

        return func;
    }
}
