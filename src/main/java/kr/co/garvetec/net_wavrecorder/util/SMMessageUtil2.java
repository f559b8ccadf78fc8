/*
 * Encodes nested LinkedList and LinkedHashMap values into a tagged binary form and decodes them
 * back. Every encoded value is a 1-byte type tag, a 4-byte data length, then data; list and map
 * data begin with a 4-byte count, and their items are encoded by the same type dispatch, so values
 * can nest to any depth. The encoders size every child first and copy them into one exact-length
 * array, while the decoders walk an offset through a single buffer.
 */
package kr.co.garvetec.net_wavrecorder.util;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import kr.co.garvetec.das_wavrecorder.sql.Function;

public class SMMessageUtil2 {
	
	/**
	 * Type tags written as the first byte of every encoded value; the decoders compare against
	 * these same fields, so both sides must use the same numbers.
	 */
	public static byte BYTES_TYPE = 0;
	public static byte STRING_TYPE = 1;
	public static byte DATE_TYPE = 2;
	public static byte LINKEDLIST_TYPE = 3;
	public static byte LINKEDHASHMAP_TYPE = 4;
	public static byte DAS3_FUNCTION = 5;
	/**
	 * Dates travel as text in this pattern: dat2Buf formats with it and buf2Dat parses with it, so
	 * any milliseconds are lost.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Wraps raw bytes as tag BYTES_TYPE, length, bytes; a 3-byte array becomes 1 + 4 + 3 = 8
	 * bytes.
	 */
	public static byte[] arr2Buf(byte[] bufTemp) {
		int dataLength = bufTemp.length;
		byte[] buffer = new byte[1 + 4 + dataLength];
		int offset = 0;
		int length = 1;
		buffer[offset] = BYTES_TYPE;
		offset += length;
		length = 4;
		ByteUtil.setInt(buffer, offset, dataLength);
		offset += length;
		length = dataLength;
		System.arraycopy(bufTemp, 0, buffer, offset, length);
		return buffer;
	}
	
	public static byte[] str2Buf(String strTemp) {
		byte[] bufTemp;
		// The charset lookup fails only when EUC-KR is unsupported; the fallback then encodes with
		// the platform default charset.
		try { bufTemp = strTemp.getBytes("EUC-KR"); }
		catch (Exception e) { bufTemp = strTemp.getBytes(); }
		int dataLength = bufTemp.length;
		byte[] buffer = new byte[1 + 4 + dataLength];
		int offset = 0;
		int length = 1;
		buffer[offset] = STRING_TYPE;
		offset += length;
		length = 4;
		ByteUtil.setInt(buffer, offset, dataLength);
		offset += length;
		length = dataLength;
		System.arraycopy(bufTemp, 0, buffer, offset, length);
		return buffer;
	}

	public static byte[] dat2Buf(Date datTemp) {
		String strTemp = DATE_FORMAT.format(datTemp);
		byte[] bufTemp = strTemp.getBytes();
		int dataLength = bufTemp.length;
		byte[] buffer = new byte[1 + 4 + dataLength];
		int offset = 0;
		int length = 1;
		buffer[offset] = DATE_TYPE;
		offset += length;
		length = 4;
		ByteUtil.setInt(buffer, offset, dataLength);
		offset += length;
		length = dataLength;
		System.arraycopy(bufTemp, 0, buffer, offset, length);
		return buffer;
	}
	
	/**
	 * Encodes each element by its runtime type, writing null as an empty string and any unlisted
	 * type through toString, then emits tag, data length, element count and the encodings in list
	 * order.
	 */
	public static byte[] ll2Buf(LinkedList llSrc) {
	    
		LinkedList<byte[]> llBuf = new LinkedList<byte[]>();
	   	// The data length starts at 4 to cover the element count: a list holding only "ab" encodes
	   	// that item in 7 bytes, so the data length is 11 and the whole buffer 16.
	   	int dataLength = 4;
	   	byte[] bufTemp;
	   	for (Object each : llSrc) {
	   	    if (each == null) {
	   	    	bufTemp = str2Buf("");
	   	    } else if (each instanceof LinkedList) {
	   	    	bufTemp = ll2Buf((LinkedList) each);
	   	    } else if (each instanceof LinkedHashMap) {
	   	    	bufTemp = lh2Buf((LinkedHashMap) each);
	   	    } else if (each instanceof byte[]) {
	   	    	bufTemp = arr2Buf((byte[]) each);
	   	    } else if (each instanceof Date) {
	   	    	bufTemp = dat2Buf((Date) each);
	   	    } else if (each instanceof Function) {
	   	    	bufTemp = func2Buf((Function) each);
	   	    } else {
	   	    	bufTemp = str2Buf(each.toString());
	   	    }
	   	    llBuf.add(bufTemp);
	   	    dataLength += bufTemp.length;
	   	}
	   	
		byte[] buffer = new byte[1 + 4 + dataLength];
		int offset = 0;
		int length = 1;
		buffer[offset] = LINKEDLIST_TYPE;
		offset += length;
		length = 4;
		ByteUtil.setInt(buffer, offset, dataLength);
		offset += length;
		// element count
		length = 4;
		ByteUtil.setInt(buffer, offset, llSrc.size());
		for (byte[] element : llBuf) {
			offset += length;
			length = element.length;
			System.arraycopy(element, 0, buffer, offset, length);
		}
	    return buffer;
	}
	
	/**
	 * Same layout as ll2Buf under tag LINKEDHASHMAP_TYPE, except the count is the number of
	 * entries and each entry is its encoded key followed by its encoded value; an empty map
	 * becomes 9 bytes: tag, length 4, count 0.
	 */
	public static byte[] lh2Buf(LinkedHashMap lhSrc) {

		// Arrays hash by identity, so two keys that encode to identical bytes remain separate
		// entries, and the linked order keeps the output in the source map's iteration order.
		LinkedHashMap<byte[],byte[]> lhBuf = new LinkedHashMap<byte[],byte[]>();
	   	int dataLength = 4;
	   	byte[] bufTemp;
	   	Iterator iterator = lhSrc.keySet().iterator();
	   	while (iterator.hasNext()) {
	   		Object key = iterator.next();
	   	    if (key == null) {
	   	    	bufTemp = str2Buf("");
	   	    } else if (key instanceof LinkedList) {
	   	    	bufTemp = ll2Buf((LinkedList) key);
	   	    } else if (key instanceof LinkedHashMap) {
	   	    	bufTemp = lh2Buf((LinkedHashMap) key);
	   	    } else if (key instanceof byte[]) {
	   	    	bufTemp = arr2Buf((byte[]) key);
	   	    } else if (key instanceof Date) {
	   	    	bufTemp = dat2Buf((Date) key);
	   	    } else if (key instanceof Function) {
	   	    	bufTemp = func2Buf((Function) key);
	   	    } else {
	   	    	bufTemp = str2Buf(key.toString());
	   	    }
	   	    dataLength += bufTemp.length;
	   	    byte[] bufKey = bufTemp;
	   	    
			Object value = lhSrc.get(key);
	   	    if (value == null) {
	   	    	bufTemp = str2Buf("");
	   	    } else if (value instanceof LinkedList) {
	   	    	bufTemp = ll2Buf((LinkedList) value);
	   	    } else if (value instanceof LinkedHashMap) {
	   	    	bufTemp = lh2Buf((LinkedHashMap) value);
	   	    } else if (value instanceof byte[]) {
	   	    	bufTemp = arr2Buf((byte[]) value);
	   	    } else if (value instanceof Date) {
	   	    	bufTemp = dat2Buf((Date) value);
	   	    } else if (value instanceof Function) {
	   	    	bufTemp = func2Buf((Function) value);
	   	    } else {
	   	    	bufTemp = str2Buf(value.toString());
	   	    }
	   	    dataLength += bufTemp.length;
	   	    byte[] bufValue = bufTemp;
	   	    
	   	    lhBuf.put(bufKey, bufValue);
	   	}
	   	
		byte[] buffer = new byte[1 + 4 + dataLength];
		int offset = 0;
		int length = 1;
		buffer[offset] = LINKEDHASHMAP_TYPE;
		offset += length;
		length = 4;
		ByteUtil.setInt(buffer, offset, dataLength);
		offset += length;
		// entry count
		length = 4;
		ByteUtil.setInt(buffer, offset, lhSrc.size());
		iterator = lhBuf.keySet().iterator();
		while (iterator.hasNext()) {
			byte[] bufKey = (byte[]) iterator.next();
			byte[] bufValue = lhBuf.get(bufKey);
			offset += length;
			length = bufKey.length;
			System.arraycopy(bufKey, 0, buffer, offset, length);
			offset += length;
			length = bufValue.length;
			System.arraycopy(bufValue, 0, buffer, offset, length);
		}
	    return buffer;
	}
	
	/**
	 * Encodes a Function as tag DAS3_FUNCTION and data length, then columnName and sentence each
	 * as a STRING_TYPE value, then funcList as a complete ll2Buf encoding with its own tag and
	 * length; buf2Func reads the fields in exactly this order.
	 */
	public static byte[] func2Buf(Function func) {

		LinkedList<byte[]> llBuf = new LinkedList<byte[]>();
	   	int dataLength = 0;
	   	
		String columnName = func.columnName;
		byte[] bufTemp = columnName.getBytes(Charset.forName("EUC-KR"));
		int columnNameLength = bufTemp.length;
		llBuf.add(bufTemp);
		// The extra 5 per string covers the tag byte and length field written inline below; for
		// columnName "id", sentence "x" and an empty funcList the data length is 7 + 6 + 9 = 22.
		dataLength += bufTemp.length + 5;
		
		String sentence = func.sentence;
		bufTemp = sentence.getBytes(Charset.forName("EUC-KR"));
		int sentenceLength = bufTemp.length;
		llBuf.add(bufTemp);
		dataLength += bufTemp.length + 5;
		
		LinkedList funcList = func.funcList;
		bufTemp = ll2Buf(funcList);
		llBuf.add(bufTemp);
		dataLength += bufTemp.length;
		
		byte[] buffer = new byte[1 + 4 + dataLength];
	   	int offset = 0;
	   	int length = 1;
	   	buffer[offset] = DAS3_FUNCTION;
	   	offset += length;
	   	length = 4;
	   	ByteUtil.setInt(buffer, offset, dataLength);
	   	byte[] element;
	   	offset += length;
	   	
	   	length = 1;
	   	buffer[offset] = STRING_TYPE;
	   	offset += length;
	   	length = 4;
	   	ByteUtil.setInt(buffer, offset, columnNameLength);
	   	offset += length;
	   	length = columnNameLength;
	   	element = llBuf.get(0);
	   	System.arraycopy(element, 0, buffer, offset, length);
	   	offset += length;
	   	
	   	length = 1;
	   	buffer[offset] = STRING_TYPE;
	   	offset += length;
	   	length = 4;
	   	ByteUtil.setInt(buffer, offset, sentenceLength);
	   	offset += length;
	   	length = sentenceLength;
	   	element = llBuf.get(1);
	   	System.arraycopy(element, 0, buffer, offset, length);
	   	offset += length;
	    
	   	element = llBuf.get(2);
	   	length = element.length;
	   	System.arraycopy(element, 0, buffer, offset, length);
		
	    return buffer;
	}
	
	/**
	 * Checks the range before copying; writing the test as offset > buffer.length - length keeps
	 * it free of int overflow. With a 10-byte buffer, offset 8 and length 3, 8 > 7, so it throws.
	 */
	public static byte[] buf2Arr(byte[] buffer, int offset, int length) throws Exception {
		if (length < 0 || offset < 0 || offset > buffer.length - length) {
			throw new Exception("invalid length " + length);
		}
		byte[] bufTemp = new byte[length];
		System.arraycopy(buffer, offset, bufTemp, 0, length);
		return bufTemp;
	}
	
	public static String buf2Str(byte[] buffer, int offset, int length) throws Exception {
		byte[] bufTemp = buf2Arr(buffer, offset, length);
		return new String(bufTemp, "EUC-KR");
	}

	public static Date buf2Dat(byte[] buffer, int offset, int length) throws Exception {
		byte[] bufTemp = buf2Arr(buffer, offset, length);
		String strTemp = new String(bufTemp, "EUC-KR");
		return DATE_FORMAT.parse(strTemp);
	}
	
	/**
	 * Expects offset at a list's 4-byte element count, not at its tag, because the caller has
	 * already consumed the tag and data length; each pass then reads one item's tag and length and
	 * decodes its data by tag.
	 */
	public static LinkedList buf2ll(byte[] buffer, int offset) throws Exception {
		LinkedList llDst = new LinkedList();
		int length = 4;
		int size = ByteUtil.getInt(buffer, offset);
		for (int i = 0; i < size; i++) {
			// length holds the size of the field just consumed, so this step skips the count on
			// the first pass and the previous item's data on later passes.
			offset += length;
			length = 1;
			byte temp_type = buffer[offset];
			offset += length;
			length = 4;
			int bufTemp_length = ByteUtil.getInt(buffer, offset);
			
			Object temp = null;
			if (temp_type == BYTES_TYPE) {
				offset += length;
				length = bufTemp_length;
				temp = buf2Arr(buffer, offset, bufTemp_length);
			} else if (temp_type == STRING_TYPE) {
				offset += length;
				length = bufTemp_length;
				temp = buf2Str(buffer, offset, bufTemp_length);
			} else if (temp_type == DATE_TYPE) {
				offset += length;
				length = bufTemp_length;
				temp = buf2Dat(buffer, offset, bufTemp_length);
			} else if (temp_type == LINKEDLIST_TYPE) {
				offset += length;
				// A nested list's data length covers its count and all its items, so storing it in
				// length lets the next pass skip the whole nested list even though buf2ll returns
				// no end offset.
				length = bufTemp_length;
				temp = buf2ll(buffer, offset);
			} else if (temp_type == LINKEDHASHMAP_TYPE) {
				offset += length;
				length = bufTemp_length;
				temp = buf2lh(buffer, offset);
			} else if (temp_type == DAS3_FUNCTION) {
				offset += length;
				length = bufTemp_length;
				temp = buf2Func(buffer, offset);
			}
			llDst.add(temp);
		}
		return llDst;
	}
	
	/**
	 * Mirrors buf2ll for maps: offset points at the entry count, and each entry is a tagged key
	 * followed directly by a tagged value. Keys that decode to equal objects collapse into one
	 * entry, and the later value wins.
	 */
	public static LinkedHashMap buf2lh(byte[] buffer, int offset) throws Exception {
		LinkedHashMap lhDst = new LinkedHashMap();
		int length = 4;
		int size = ByteUtil.getInt(buffer, offset);
		for(int i = 0; i < size; i++) {
			offset += length;
			length = 1;
			byte key_type = buffer[offset];
			offset += length;
			length = 4;
			int bufKey_length = ByteUtil.getInt(buffer, offset);
			
			Object key = null;
			if (key_type == BYTES_TYPE) {
				offset += length;
				length = bufKey_length;
				key = buf2Arr(buffer, offset, bufKey_length);
			} else if (key_type == STRING_TYPE) {
				offset += length;
				length = bufKey_length;
				key = buf2Str(buffer, offset, bufKey_length);
			} else if (key_type == DATE_TYPE) {
				offset += length;
				length = bufKey_length;
				key = buf2Dat(buffer, offset, bufKey_length);
			} else if (key_type == LINKEDLIST_TYPE) {
				offset += length;
				length = bufKey_length;
				key = buf2ll(buffer, offset);
			} else if (key_type == LINKEDHASHMAP_TYPE) {
				offset += length;
				length = bufKey_length;
				key = buf2lh(buffer, offset);
			} else if (key_type == DAS3_FUNCTION) {
				offset += length;
				length = bufKey_length;
				key = buf2Func(buffer, offset);
			}

			// Skips the key's data before reading the value's tag; for a nested key, length was
			// set to its data length, so the skip covers the whole key.
			offset += length;
			length = 1;
			byte value_type = buffer[offset];
			offset += length;
			length = 4;
			int bufValue_length = ByteUtil.getInt(buffer, offset);
			
			Object value = null;
			if (value_type == BYTES_TYPE) {
				offset += length;
				length = bufValue_length;
				value = buf2Arr(buffer, offset, bufValue_length);
			} else if (value_type == STRING_TYPE) {
				offset += length;
				length = bufValue_length;
				value = buf2Str(buffer, offset, bufValue_length);
			} else if (value_type == DATE_TYPE) {
				offset += length;
				length = bufValue_length;
				value = buf2Dat(buffer, offset, bufValue_length);
			} else if (value_type == LINKEDLIST_TYPE) {
				offset += length;
				length = bufValue_length;
				value = buf2ll(buffer, offset);
			} else if (value_type == LINKEDHASHMAP_TYPE) {
				offset += length;
				length = bufValue_length;
				value = buf2lh(buffer, offset);
			} else if (value_type == DAS3_FUNCTION) {
				offset += length;
				length = bufValue_length;
				value = buf2Func(buffer, offset);
			}

			lhDst.put(key, value);
		}
		return lhDst;
	}
	
	/**
	 * Walks the layout that func2Buf writes, starting at the columnName tag: tag, length and text
	 * for columnName and then sentence, then funcList's tag and data length, before buf2ll decodes
	 * the list from its element count.
	 */
	public static Function buf2Func(byte[] buffer, int offset) throws Exception {
		Function func = new Function();
		int length = 1;
		byte typeByte = buffer[offset];
		offset += length;
		length = 4;
		int columnNameLength = ByteUtil.getInt(buffer, offset);
		offset += length;
		length = columnNameLength;
		func.columnName = buf2Str(buffer, offset, columnNameLength);
		offset += length;
		length = 1;
		byte sentenceTypeByte = buffer[offset];
		offset += length;
		length = 4;
		int sentenceLength = ByteUtil.getInt(buffer, offset);
		offset += length;
		length = sentenceLength;
		func.sentence = buf2Str(buffer, offset, sentenceLength);
		offset += length;
		length = 1;
		byte typeListByte = buffer[offset];
		offset += length;
		length = 4;
		int funcListLength = ByteUtil.getInt(buffer, offset);
		offset += length;
		func.funcList = buf2ll(buffer, offset);
		return func;
	}
	
}
