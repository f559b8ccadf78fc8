/*
 * Stand-in for the speech-recognition server that the recorder extensions talk to through SMClient.
 * It recognises no speech. On loopback, per connection it reads one request, answers it with one
 * message, and closes:
 *   upload3gp (uploadPath, fileLength, the file's bytes): stores them at FOLDER/uploadPath;
 *     retCode "0".
 *   req_recognize (grammarStr, uploadPath, fileLength, the bytes) stores the audio the same way;
 *   req_recognize_only (grammarStr, uploadPath) has none. Both answer retCode "0", retRusult the
 *     grammar's first phrase (the text before its first '|') and retWordConfidence the number of
 *     audio bytes received; an empty grammar answers retCode "1".
 *
 * java -cp target/classes:target/test-classes stubs.SMServer PORT FOLDER
 */

package stubs;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import kr.co.garvetec.net_wavrecorder.util.SMMessage;

public class SMServer extends Thread {
	private final ServerSocket serverSocket;
	private final File folder;

	public SMServer(int port, File folder) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.folder = folder;
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		SMServer server = new SMServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("SMServer listening on 127.0.0.1:" + server.getPort());
		server.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				answer(socket);
			} catch (Exception e) {
				System.out.println("SMServer: " + e);
			}
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void answer(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] packet = new byte[4 + in.readInt()];
		in.readFully(packet, 4, packet.length - 4);
		SMMessage request = new SMMessage(packet);
		System.out.println("SMServer: " + request);

		byte[] audio = new byte[0];
		if (request.containsKey("fileLength")) {
			audio = new byte[Integer.parseInt(request.get("fileLength").toString())];
			in.readFully(audio);
			File file = new File(folder, request.get("uploadPath").toString());
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), audio);
		}

		SMMessage reply = new SMMessage();
		reply.setCmd(request.getCmd());
		String grammar = request.containsKey("grammarStr") ? request.get("grammarStr").toString() : null;
		if (grammar != null && grammar.isEmpty()) {
			reply.put("retCode", "1");
		} else {
			reply.put("retCode", "0");
			if (grammar != null) {
				reply.put("retRusult", grammar.split("\\|", 2)[0]);
				reply.put("retWordConfidence", String.valueOf(audio.length));
			}
		}
		OutputStream out = socket.getOutputStream();
		out.write(reply.getBytes());
		out.flush();
	}
}
