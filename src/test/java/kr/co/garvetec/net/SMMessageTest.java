/*
 * Round-trips SMMessage through its wire form. One message is filled with an argument of each
 * kind, serialised by getBytes, parsed again by the byte[] constructor, and each value is
 * compared. The other two tests overwrite one length field of a serialised packet and expect
 * parsing to fail with a given message. Every class and method is reached by name through Twin,
 * once per entry of Twin.BOTH, so each copy must pass the same checks.
 */
package kr.co.garvetec.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.garvetec.Twin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class SMMessageTest {
	private static final String MESSAGE = "net_%s.util.SMMessage";

	@Parameters(name = "{0}")
	public static List<Object[]> copies() {
		return Twin.BOTH;
	}

	private final Twin twin;

	public SMMessageTest(String copy) {
		twin = new Twin(copy);
	}

	/**
	 * Builds a das Function by setting its public fields. funcList gets a fresh LinkedList of the
	 * extra arguments, so function("열", "합계(?)", function("inner", "x")) has exactly one child.
	 */
	private Object function(String columnName, String sentence, Object... funcList) throws Exception {
		Object function = twin.make("das_%s.sql.Function");
		function.getClass().getField("columnName").set(function, columnName);
		function.getClass().getField("sentence").set(function, sentence);
		function.getClass().getField("funcList").set(function, new LinkedList<Object>(Arrays.asList(funcList)));
		return function;
	}

	/**
	 * Gives "columnName|sentence|childCount". A null field would print as "null" and a null list
	 * would throw, so the "||0" expected below means empty strings and an empty list.
	 */
	private static String describe(Object function) throws Exception {
		Class<?> type = function.getClass();
		return type.getField("columnName").get(function) + "|" + type.getField("sentence").get(function) + "|"
				+ ((List<?>) type.getField("funcList").get(function)).size();
	}

	@Test
	public void encodesAndDecodesEveryArgumentType() throws Exception {
		Date date = new Date(1700000000000L);
		LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
		// A Date key and a list nested in a list check that map keys are not limited to strings
		// and that nesting survives.
		map.put(date, new LinkedList<Object>(Arrays.asList("x", new LinkedList<Object>(Arrays.asList("y")))));
		map.put("empty", twin.make("das_%s.sql.Function"));
		Object message = twin.make(MESSAGE);
		twin.call(message, "setCmd", "req_recognize");
		twin.call(message, "put", "text", "한글 grammar|two");
		twin.call(message, "put", "bytes", new byte[] { 0, -1, 127 });
		twin.call(message, "put", "date", date);
		twin.call(message, "put", "map", map);
		twin.call(message, "put", "fileLength", 5000L);
		twin.call(message, "put", "none", null);
		twin.call(message, "put", "func", function("열", "합계(?)", function("inner", "x")));

		byte[] packet = (byte[]) twin.call(message, "getBytes");
		// ByteBuffer reads big-endian, so the first four bytes hold the length of everything after
		// them. Next comes a short with the command's byte count: 13 for this ASCII name.
		assertEquals(packet.length - 4, ByteBuffer.wrap(packet).getInt());
		assertEquals("req_recognize".length(), ByteBuffer.wrap(packet).getShort(4));

		Object decoded = twin.make(MESSAGE, (Object) packet);
		assertEquals("req_recognize", twin.call(decoded, "getCmd"));
		assertEquals("한글 grammar|two", twin.call(decoded, "get", "text"));
		assertArrayEquals(new byte[] { 0, -1, 127 }, (byte[]) twin.call(decoded, "get", "bytes"));
		assertEquals(date, twin.call(decoded, "get", "date"));
		// A Long comes back as its decimal text and a null as the empty string, so decoding does
		// not restore these types.
		assertEquals("5000", twin.call(decoded, "get", "fileLength"));
		assertEquals("", twin.call(decoded, "get", "none"));
		LinkedHashMap<?, ?> decodedMap = (LinkedHashMap<?, ?>) twin.call(decoded, "get", "map");
		// The lookup works only because Date equality and hashing go by milliseconds, so the
		// decoded key matches the original.
		assertEquals(map.get(date), decodedMap.get(date));
		assertEquals("||0", describe(decodedMap.get("empty")));
		Object func = twin.call(decoded, "get", "func");
		assertEquals("열|합계(?)|1", describe(func));
		assertEquals("inner|x|0", describe(((List<?>) func.getClass().getField("funcList").get(func)).get(0)));
		// Keys come back in put order, including "none", whose value was null.
		assertEquals(Arrays.asList("text", "bytes", "date", "map", "fileLength", "none", "func"),
				new LinkedList<Object>(((LinkedHashMap<?, ?>) twin.call(decoded, "getArgs")).keySet()));
	}

	@Test
	public void rejectsACommandOver1024Bytes() throws Exception {
		byte[] packet = (byte[]) twin.call(twin.make(MESSAGE), "getBytes");
		// Overwrites the command-length short at offset 4 with 1025, one past the 1024 limit the
		// test name states.
		ByteBuffer.wrap(packet).putShort(4, (short) 1025);
		try {
			twin.make(MESSAGE, (Object) packet);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("cmd_size too long"));
		}
	}

	@Test
	public void rejectsAnArgumentLongerThanThePacket() throws Exception {
		Object message = twin.make(MESSAGE);
		twin.call(message, "put", "k", "value");
		// The command is never set, so no command bytes follow its length short; the offset below
		// depends on that. It lands on the key's length, and 1000 far exceeds the packet's
		// remaining bytes.
		byte[] packet = (byte[]) twin.call(message, "getBytes");
		// 4 length, 2 cmd length, map type and length, entry count, key type: the key's length.
		ByteBuffer.wrap(packet).putInt(4 + 2 + 5 + 4 + 1, 1000);
		try {
			twin.make(MESSAGE, (Object) packet);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("invalid length 1000"));
		}
	}
}
