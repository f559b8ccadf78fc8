/*
 * Parameterized Robolectric tests of SMClient, run once for each copy through Twin. Each test
 * starts a one-connection loopback server whose Peer script plays the other end, then connects the
 * client. The peer thread reads one more byte after its script, so the socket stays open until
 * @After disconnects. The tests show that SMMessage.getBytes starts with a 4-byte big-endian
 * length that counts only the bytes after it.
 */
package kr.co.garvetec.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.garvetec.Twin;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class SMClientTest {
	@Parameters(name = "{0}")
	public static List<Object[]> copies() {
		return Twin.BOTH;
	}

	/** What the peer does with its end of the connection. */
	interface Peer {
		void serve(DataInputStream in, DataOutputStream out) throws Exception;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Twin twin;
	private ServerSocket serverSocket;
	private Object client;

	public SMClientTest(String copy) {
		twin = new Twin(copy);
	}

	private Object connect(Peer peer) throws Exception {
		// A backlog of 1 on the loopback address, since only the one client connects.
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket socket = serverSocket.accept()) {
				peer.serve(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
				// Blocks until the client closes or sends more, keeping the connection up after
				// the script ends; any exception simply ends the thread.
				socket.getInputStream().read();
			} catch (Exception e) {
			}
		}).start();
		// The server socket is already listening, so connect can succeed before the accept thread
		// runs.
		client = twin.make("net_%s.client.SMClient", "127.0.0.1", serverSocket.getLocalPort());
		twin.call(client, "connect");
		return client;
	}

	@After
	public void disconnect() throws Exception {
		if (client != null)
			twin.call(client, "disconnect");
		serverSocket.close();
	}

	private byte[] message(String cmd, String key, Object value) throws Exception {
		Object message = twin.make("net_%s.util.SMMessage");
		twin.call(message, "setCmd", cmd);
		twin.call(message, "put", key, value);
		return (byte[]) twin.call(message, "getBytes");
	}

	private Object read(String method) throws Exception {
		Object message = twin.call(client, method);
		return twin.call(message, "getCmd") + " " + twin.call(message, "getArgs");
	}

	@Test
	public void sendsAndReadsMessagesSkippingHeartbeats() throws Exception {
		byte[] large = new byte[6000];
		// A marker in the last byte makes a short or shifted read fail the array comparison.
		large[5999] = 9;
		connect((in, out) -> {
			// The length counts only the bytes after itself, so the buffer is 4 larger and is
			// filled from offset 4; the whole array, prefix slot included, goes to the SMMessage
			// constructor.
			byte[] request = new byte[4 + in.readInt()];
			in.readFully(request, 4, request.length - 4);
			Object received = twin.make("net_%s.util.SMMessage", (Object) request);
			// A bare zero length is a heartbeat: read and read_prompt must skip it and return the
			// next message.
			out.writeInt(0);
			out.write(message("echo", "got", twin.call(received, "toString")));
			out.writeInt(0);
			out.write(message("large", "data", large));
		});
		twin.call(client, "send", twin.make("net_%s.util.SMMessage", (Object) message("hello", "name", "kim")));
		// The echo shows the request arrived whole: its toString is the command, CRLF, then the
		// argument map.
		assertEquals("echo {got=hello\r\n{name=kim}}", read("read"));
		Object answer = twin.call(client, "read_prompt");
		assertArrayEquals(large, (byte[]) twin.call(answer, "get", "data"));
	}

	@Test
	public void readPromptTimesOut() throws Exception {
		connect((in, out) -> Thread.sleep(2000));
		// The peer sends nothing for 2 s, so a 200 ms timeout must surface as
		// SocketTimeoutException rather than be swallowed.
		twin.call(client, "setTimeout", 200);
		try {
			read("read_prompt");
			fail();
		} catch (SocketTimeoutException e) {
		}
	}

	@Test
	public void rejectsPacketsOverTheLimitOrNegative() throws Exception {
		connect((in, out) -> {
			// A 100-byte payload plus its header is over the limit of 100 set below, and -10 is
			// negative; whichever packet each method meets, both must fail with a message starting
			// "packet size over".
			out.write(message("big", "data", new byte[100]));
			out.writeInt(-10);
		});
		twin.call(client, "setMaxPacketSize", 100);
		for (String method : new String[] { "read", "read_prompt" }) {
			try {
				read(method);
				fail(method);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("packet size over"));
			}
		}
	}

	@Test
	public void readFailsWhenThePeerCloses() throws Exception {
		connect((in, out) -> {
			// Two bytes of a four-byte length, then the socket closes; a short header must raise
			// "read error" rather than return a partial message.
			out.writeShort(0);
			throw new Exception("closes half-way through a header");
		});
		try {
			read("read");
			fail();
		} catch (Exception e) {
			assertEquals("read error", e.getMessage());
		}
	}

	@Test
	public void downloadsFileBytesAndLeavesTheNextMessage() throws Exception {
		byte[] file = new byte[2500];
		file[0] = 1;
		file[2499] = 2;
		connect((in, out) -> {
			// Raw file bytes with no framing, then a framed message, then more raw bytes for the
			// later downloads. download must take exactly 2500 bytes and leave the message for
			// read.
			out.write(file);
			out.write(message("after", "k", "v"));
			out.write(file, 0, 2048);
			out.write(file, 0, 100);
		});
		File plain = new File(folder.getRoot(), "plain.bin");
		twin.call(client, "download", plain.getPath(), 2500L);
		assertArrayEquals(file, Files.readAllBytes(plain.toPath()));
		assertEquals("after {k=v}", read("read"));

		List<Integer> progress = new ArrayList<Integer>();
		// Each progress message is folded into what × 1000 + arg1, so the last entry, 7100, is
		// what 7, the value passed to download, with arg1 100.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> progress.add(msg.what * 1000 + msg.arg1));
		File withProgress = new File(folder.getRoot(), "progress.bin");
		twin.call(client, "download", withProgress.getPath(), 2048L, handler, 7);
		// Progress is posted to the main looper, which Robolectric runs only when it is idled.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(2048, withProgress.length());
		assertEquals(Integer.valueOf(7100), progress.get(progress.size() - 1));

		// download_append adds to the existing file: 2048 plus 100 gives 2148.
		twin.call(client, "download_append", withProgress.getPath(), 100L);
		assertEquals(2148, withProgress.length());
	}
	@Test
	public void uploadsWhileDownloadingWithoutMixingTheBytes() throws Exception {
		// 8 MiB each way, filled with different values, so the two directions must flow at the
		// same time and any mixing of bytes shows in the comparison.
		byte[] down = new byte[1 << 23];
		byte[] up = new byte[1 << 23];
		Arrays.fill(down, (byte) 1);
		Arrays.fill(up, (byte) 2);
		byte[] received = new byte[up.length];
		// The peer writes the download on its own thread while it reads a framed request, skipping
		// it by its length, and then exactly the upload's raw bytes.
		connect((in, out) -> {
			new Thread(() -> {
				try {
					out.write(down);
				} catch (Exception e) {
				}
			}).start();
			in.readFully(new byte[in.readInt()]);
			in.readFully(received);
		});
		File source = folder.newFile("up.bin");
		Files.write(source.toPath(), up);
		File target = new File(folder.getRoot(), "down.bin");
		// download runs on a second thread so that upload3gp runs on this one at the same time,
		// both through the one client.
		Thread reader = new Thread(() -> {
			try {
				twin.call(client, "download", target.getPath(), (long) down.length);
			} catch (Exception e) {
			}
		});
		reader.start();
		twin.call(client, "upload3gp", source.getPath(), "u/up.bin");
		// The join is bounded, so a stall fails the comparison instead of hanging the test.
		reader.join(10000);
		assertArrayEquals(down, Files.readAllBytes(target.toPath()));
		// The peer may still be reading when upload3gp returns, so this polls up to 5 s for the
		// last byte to change from 0 to 2.
		for (int i = 0; i < 100 && received[received.length - 1] == 0; i++)
			Thread.sleep(50);
		assertArrayEquals(up, received);
	}
}
