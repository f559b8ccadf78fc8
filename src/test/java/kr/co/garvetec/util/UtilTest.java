/*
 * Exercises UltraFile, UltraUtil and HttpUtil through Twin, once per entry of Twin.BOTH. The tests
 * cover file writing, reading, copying and deleting; trimming with defaults; charset conversions;
 * replacement; numeric formatting by code; date parsing and printing; and download from a local
 * HttpServer. Static methods are called by class-name string, so every copy meets the same
 * expectations. The TemporaryFolder rule gives each test a fresh root, which path() resolves names
 * against, subfolders included.
 */
package kr.co.garvetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.List;

import kr.co.garvetec.Twin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class UtilTest {
	private static final String FILE = "util_%s.UltraFile";
	private static final String UTIL = "util_%s.UltraUtil";

	@Parameters(name = "{0}")
	public static List<Object[]> copies() {
		return Twin.BOTH;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Twin twin;

	public UtilTest(String copy) {
		twin = new Twin(copy);
	}

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void writesReadsAndAppendsFiles() throws Exception {
		twin.call(FILE, "writeFile", path("a.txt"), "one\r\ntwo", false);
		twin.call(FILE, "writeFile", new File(path("a.txt")), "\nthree", true);
		// readFile turns "\r\n" into "\n" and ends every line with "\n". Appending "\nthree" to
		// "one\r\ntwo" thus reads as "one\ntwo\nthree\n".
		assertEquals("one\ntwo\nthree\n", twin.call(FILE, "readFile", path("a.txt")));
		// false overwrites: only "new" remains.
		twin.call(FILE, "writeFile", path("a.txt"), "new", false);
		assertEquals("new\n", twin.call(FILE, "readFile", new File(path("a.txt"))));
		try {
			twin.call(FILE, "readFile", path("missing.txt"));
			fail();
		} catch (Exception e) {
			assertEquals("file not found", e.getMessage());
		}
	}

	@Test
	public void createsCopiesAndDeletesFilesAndFolders() throws Exception {
		// createFile makes the missing parent folders src/sub/deep itself.
		twin.call(FILE, "createFile", path("src/sub/deep/a.txt"));
		twin.call(FILE, "writeFile", path("src/sub/b.txt"), "bee", false);
		twin.call(FILE, "createDir", path("x/y"));
		// createDir leaves a missing parent uncreated, so x does not appear; createDirs below
		// makes the whole chain.
		assertFalse(new File(path("x")).exists());
		twin.call(FILE, "createDirs", path("x/y"));
		assertTrue(new File(path("x/y")).isDirectory());

		twin.call(FILE, "createFile", path("dst/stale.txt"));
		twin.call(FILE, "copyFile", path("src"), path("dst"));
		// Copying a folder onto an existing one replaces it, so a file only in the target is gone
		// afterwards.
		assertFalse(new File(path("dst/stale.txt")).exists());
		assertTrue(new File(path("dst/sub/deep/a.txt")).isFile());
		assertEquals("bee\n", twin.call(FILE, "readFile", path("dst/sub/b.txt")));
		twin.call(FILE, "copyFile", path("src/sub/b.txt"), path("c.txt"));
		assertEquals("bee\n", twin.call(FILE, "readFile", path("c.txt")));

		// deleteFile removes a non-empty folder with its contents.
		twin.call(FILE, "deleteFile", path("dst"));
		twin.call(FILE, "deleteFile", path("c.txt"));
		assertFalse(new File(path("dst")).exists());
		assertFalse(new File(path("c.txt")).exists());
	}

	@Test
	public void checkStringTrimsAndDefaults() throws Exception {
		assertEquals("a b", twin.call(UTIL, "checkString", "  a b "));
		assertEquals("", twin.call(UTIL, "checkString", (Object) null));
		// Trimmed text equal to "null" counts as empty, just like blank text, and yields the
		// default.
		assertEquals("dflt", twin.call(UTIL, "checkString", " null ", "dflt"));
		assertEquals("dflt", twin.call(UTIL, "checkString", "   ", "dflt"));
	}

	@Test
	public void convertsBetweenCharsets() throws Exception {
		String korean = "한글 text";
		// Expected values are the KSC5601 or UTF-8 bytes read back as ISO-8859-1, one char per
		// byte. koToEn and utfToEn must produce that form, and enToKo and enToUtf reverse it.
		String ksc = new String(korean.getBytes("KSC5601"), "8859_1");
		String utf = new String(korean.getBytes("UTF-8"), "8859_1");
		assertEquals(ksc, twin.call(UTIL, "koToEn", korean));
		assertEquals(korean, twin.call(UTIL, "enToKo", ksc));
		assertEquals(utf, twin.call(UTIL, "utfToEn", korean));
		assertEquals(korean, twin.call(UTIL, "enToUtf", utf));
		// koToUtf and utfToKo must decode one charset's bytes as the other, exactly as these
		// expected strings are built.
		assertEquals(new String(korean.getBytes("KSC5601"), "UTF-8"), twin.call(UTIL, "koToUtf", korean));
		assertEquals(new String(korean.getBytes("UTF-8"), "KSC5601"), twin.call(UTIL, "utfToKo", korean));
		// " null " counts as empty, as in checkString, and gives "".
		assertEquals("", twin.call(UTIL, "enToKo", " null "));
	}

	@Test
	public void filterReplacesEveryOccurrenceOnce() throws Exception {
		// Each match is replaced once, without rescanning the inserted text, so "aa" with "a"→"aa"
		// gives "aaaa".
		assertEquals("aaaa", twin.call(UTIL, "filter", "aa", "a", "aa"));
		assertEquals("x-y-z", twin.call(UTIL, "filter", "x y z", " ", "-"));
		// A blank source gives "" rather than "--", so the input is trimmed before replacing.
		assertEquals("", twin.call(UTIL, "filter", "  ", " ", "-"));
	}

	@Test
	public void formatsDecimalsByCode() throws Exception {
		// Each code selects a pattern. 2 is grouped with two decimals; 0 is grouped and rounds
		// 1234.6 to 1,235; 14 has four decimals, ungrouped; 23 zero-pads to four digits. Strings
		// are trimmed, and non-numeric text is formatted as zero.
		assertEquals("1,234.50", twin.call(UTIL, "getDecimalFormat", 1234.5, 2));
		assertEquals("1,235", twin.call(UTIL, "getDecimalFormat", 1234.6, 0));
		assertEquals("1234.5000", twin.call(UTIL, "getDecimalFormat", 1234.5, 14));
		assertEquals("0042", twin.call(UTIL, "getDecimalFormat", 42, 23));
		assertEquals("1,234,567,890.00", twin.call(UTIL, "getDecimalFormat", 1234567890L, 7));
		assertEquals("3.14", twin.call(UTIL, "getDecimalFormat", " 3.14159 ", 12));
		assertEquals("0.0", twin.call(UTIL, "getDecimalFormat", "abc", 1));
	}

	@Test
	public void convertsDatesBothWays() throws Exception {
		Date date = (Date) twin.call(UTIL, "str2Date", "yyyy-MM-dd HH:mm", "2026-12-15 09:30");
		assertEquals("2026.12.15 09:30", twin.call(UTIL, "date2Str", "yyyy.MM.dd HH:mm", date));
		// "E" must print the Korean short weekday name.
		assertEquals("화", twin.call(UTIL, "date2Str", "E", date));
		try {
			// The ParseException must reach the caller as is, not wrapped.
			twin.call(UTIL, "str2Date", "yyyy-MM-dd", "15/12/2026");
			fail();
		} catch (java.text.ParseException e) {
		}
	}

	@Test
	public void httpUtilDownloadsIntoTheFolder() throws Exception {
		// Port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/rec/a.wav", exchange -> {
			byte[] body = "RIFF data".getBytes("US-ASCII");
			// Any query string gets a 404, which the "?missing" download below relies on.
			exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rec/a.wav";
			String saved = (String) twin.call("util_%s.HttpUtil", "download", url, folder.getRoot().getPath() + "/");
			// The saved file is the URL's last path segment placed under the given folder prefix.
			assertEquals(path("a.wav"), saved);
			assertEquals("RIFF data\n", twin.call(FILE, "readFile", saved));
			try {
				// A 404 must surface as FileNotFoundException.
				twin.call("util_%s.HttpUtil", "download", url + "?missing", folder.getRoot().getPath() + "/");
				fail();
			} catch (java.io.FileNotFoundException e) {
			}
		} finally {
			// In finally, so the server stops even when an assertion fails.
			server.stop(0);
		}
	}
}
