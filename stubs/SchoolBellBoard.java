// Stand-in for the school-bell controller board, which we don't have: a TCP server on 127.0.0.1
// that speaks the board's line protocol and keeps its state in memory.
// Run it on its own with `java stubs/SchoolBellBoard.java [port]` (default 8888); the tests
// compile it as a test source and start it in-process.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolBellBoard {
	public static final String FIRMWARE = "1.0-stand-in";

	/** Each day's alarm list as the app sent it, keyed SUN..SAT. */
	public final Map<String, String> days = new ConcurrentHashMap<>();
	public volatile boolean bellOn;
	public volatile LocalDateTime clock;
	public volatile boolean wifiConfigured = true;

	private final ServerSocket server;

	public SchoolBellBoard(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int port() {
		return server.getLocalPort();
	}

	public SchoolBellBoard start() {
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					Thread serving = new Thread(() -> serve(client));
					serving.setDaemon(true);
					serving.start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket client) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println("board received: " + line);
				String reply = handle(line.trim());
				if (reply != null) {
					out.print(reply + "\n");
					out.flush();
				}
			}
		} catch (IOException e) {
			System.out.println("board: connection closed: " + e.getMessage());
		}
	}

	/** Carries out one command and gives the JSON line to answer, or null for none. */
	String handle(String line) {
		if (line.equals("qa")) {
			days.clear();
			return answer("1002", "alarm", "OK");
		}
		if (line.startsWith("qa") && line.length() >= 5) {
			String day = line.substring(2, 5);
			if (line.length() == 5) {
				return answer("1003", "alarm", days.getOrDefault(day, "None"));
			}
			String list = line.substring(6);
			if (list.equals("None")) {
				days.remove(day);
			} else {
				days.put(day, list);
			}
			return answer("1002", "alarm", "OK");
		}
		if (line.startsWith("qs")) {
			String[] f = line.substring(2).split(",");
			clock = LocalDateTime.of(num(f[0]), num(f[1]), num(f[2]), num(f[3]), num(f[4]), num(f[5]));
			return answer("1004", "rtc", clock.toString());
		}
		if (line.equals("qb1") || line.equals("qb0")) {
			bellOn = line.equals("qb1");
			return answer("1001", "fw", FIRMWARE);
		}
		if (line.equals("P03ED0000000000000")) {
			wifiConfigured = false;
		}
		return null;
	}

	private static int num(String field) {
		return Integer.parseInt(field.trim());
	}

	private static String answer(String code, String datatyp, String data) {
		return "{\"code\":\"" + code + "\",\"datatyp\":\"" + datatyp + "\",\"data\":\"" + data + "\"}";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		SchoolBellBoard board = new SchoolBellBoard(port);
		System.out.println("school-bell board stand-in listening on 127.0.0.1:" + board.port());
		board.start();
		// the accept thread is a daemon: keep the process alive
		Thread.currentThread().join();
	}
}
