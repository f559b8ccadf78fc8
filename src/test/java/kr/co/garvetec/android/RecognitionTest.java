/*
 * End-to-end tests of the upload and recognition functions of both recorder extensions, run
 * against the SMServer from stubs on a free local port, which stores uploads under a temp folder.
 * Each call returns at once, and its outcome is awaited as an event string. The tests expect a
 * recognition success to read as the code 0, then the grammar text before its first '|', then the
 * audio size, each on its own line.
 */
package kr.co.garvetec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AirHost;
import stubs.SMServer;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
	private static final String AMR = "kr.co.garvetec.android.ane3gprecorder.AMRRecorderExtension";
	private static final String WAV = "kr.co.garvetec.android.anewavrecorder.WavRecorderExtension";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AirHost host;
	private SMServer server;
	private File stored;
	private File audio;
	private byte[] bytes = new byte[5000];

	@Before
	public void startServer() throws Exception {
		host = new AirHost().start();
		stored = folder.newFolder("server");
		// Port 0 lets the system choose a free port, which the tests read back with getPort.
		server = new SMServer(0, stored);
		server.start();
		audio = folder.newFile("voice.amr");
		// A non-zero last byte makes a truncated upload fail the byte comparison.
		bytes[4999] = 7;
		Files.write(audio.toPath(), bytes);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void upload3gpStoresTheFile() throws Exception {
		host.load(AMR);
		assertEquals("true", host.call("upload3gp", "127.0.0.1", server.getPort(), audio.getPath(), "u1/voice.3gp"));
		// The upload event has an empty argument, hence the trailing space.
		assertEquals("UPLOAD_SUCCESS ", host.awaitEvent());
		assertArrayEquals(bytes, Files.readAllBytes(new File(stored, "u1/voice.3gp").toPath()));
	}

	@Test
	public void amrReqRecognizeSendsTheAudio() throws Exception {
		host.load(AMR);
		host.call("reqRecognize", "127.0.0.1", server.getPort(), "hello|bye", audio.getPath(), "u1/a.3gp");
		assertEquals("REQ_RECOGNIZE_SUCCESS 0\nhello\n5000", host.awaitEvent());
		// The server must have stored the audio whole, under the name given as the last argument.
		assertArrayEquals(bytes, Files.readAllBytes(new File(stored, "u1/a.3gp").toPath()));
	}

	@Test
	public void wavReqRecognizeSendsTheAudio() throws Exception {
		host.load(WAV);
		host.call("reqRecognize", "127.0.0.1", server.getPort(), "yes|no", audio.getPath(), "u1/a.wav");
		assertEquals("REQ_RECOGNIZE_SUCCESS 0\nyes\n5000", host.awaitEvent());
		assertArrayEquals(bytes, Files.readAllBytes(new File(stored, "u1/a.wav").toPath()));
	}

	@Test
	public void reqRecognizeOnlySendsTheGrammarAlone() throws Exception {
		host.load(WAV);
		host.call("reqRecognizeOnly", "127.0.0.1", server.getPort(), "one two|three", "u1/none");
		// With no audio sent, the size line is 0.
		assertEquals("REQ_RECOGNIZE_SUCCESS 0\none two\n0", host.awaitEvent());
	}

	private void assertEvents(String... expected) throws Exception {
		// Two calls in a row may finish in either order, so the events are compared as sets. Two
		// identical events collapse to one element, so the file lengths checked below tell those
		// apart.
		assertEquals(new HashSet<String>(Arrays.asList(expected)),
				new HashSet<String>(Arrays.asList(host.awaitEvent(), host.awaitEvent())));
	}

	@Test
	public void backToBackCallsKeepTheirOwnArguments() throws Exception {
		File other = folder.newFile("other.amr");
		Files.write(other.toPath(), new byte[300]);
		host.load(AMR);
		host.call("upload3gp", "127.0.0.1", server.getPort(), audio.getPath(), "u1/a.3gp");
		host.call("upload3gp", "127.0.0.1", server.getPort(), other.getPath(), "u1/b.3gp");
		assertEvents("UPLOAD_SUCCESS ", "UPLOAD_SUCCESS ");
		// Each stored file has the length of its own source, showing the second call didn't
		// overwrite the first call's arguments.
		assertEquals(5000, new File(stored, "u1/a.3gp").length());
		assertEquals(300, new File(stored, "u1/b.3gp").length());
		for (String extension : new String[] { AMR, WAV }) {
			// Loading each extension in turn runs the same pair of requests through both
			// recorders.
			host.load(extension);
			host.call("reqRecognize", "127.0.0.1", server.getPort(), "hello", audio.getPath(), "u1/c");
			host.call("reqRecognize", "127.0.0.1", server.getPort(), "bye", other.getPath(), "u1/d");
			assertEvents("REQ_RECOGNIZE_SUCCESS 0\nhello\n5000", "REQ_RECOGNIZE_SUCCESS 0\nbye\n300");
		}
		host.call("reqRecognizeOnly", "127.0.0.1", server.getPort(), "hello", "u1/e");
		host.call("reqRecognizeOnly", "127.0.0.1", server.getPort(), "bye", "u1/f");
		assertEvents("REQ_RECOGNIZE_SUCCESS 0\nhello\n0", "REQ_RECOGNIZE_SUCCESS 0\nbye\n0");
	}

	@Test
	public void aNonZeroRetCodeFails() throws Exception {
		host.load(WAV);
		// An empty grammar is expected to make the server return code 1, which arrives as a FAIL
		// event.
		host.call("reqRecognizeOnly", "127.0.0.1", server.getPort(), "", "u1/none");
		assertEquals("REQ_RECOGNIZE_FAIL 1", host.awaitEvent());
		host.load(AMR);
		host.call("reqRecognize", "127.0.0.1", server.getPort(), "", audio.getPath(), "u1/a.3gp");
		assertEquals("REQ_RECOGNIZE_FAIL 1", host.awaitEvent());
	}

	@Test
	public void noServerFails() throws Exception {
		int port;
		// The socket is bound and closed at once to obtain a port that is very likely not
		// listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		host.load(AMR);
		host.call("upload3gp", "127.0.0.1", port, audio.getPath(), "u1/voice.3gp");
		assertEquals("UPLOAD_FAIL ", host.awaitEvent());
		host.call("reqRecognize", "127.0.0.1", port, "hello", audio.getPath(), "u1/a.3gp");
		// A connection failure is reported as code -1, apart from a server's non-zero codes; the
		// upload failure carries no code.
		assertEquals("REQ_RECOGNIZE_FAIL -1", host.awaitEvent());
		host.load(WAV);
		host.call("reqRecognize", "127.0.0.1", port, "hello", audio.getPath(), "u1/a.wav");
		assertEquals("REQ_RECOGNIZE_FAIL -1", host.awaitEvent());
		host.call("reqRecognizeOnly", "127.0.0.1", port, "hello", "u1/none");
		assertEquals("REQ_RECOGNIZE_FAIL -1", host.awaitEvent());
	}
}
