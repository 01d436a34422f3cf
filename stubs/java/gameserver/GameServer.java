/*
 * Stand-in for the game's servers (update, notice, statistics, log and push), which cannot be had
 * here: one small JDK HTTP server on 127.0.0.1, at the port that assets/configs.xml's URLs name.
 * GET serves the files of a folder, with Content-Length and Range. POST takes the app's frame
 * (0xAE, int length, encoded payload, 0xAF) and decodes it: a statistics record (short 2 + UTF),
 * or a request (short 0x1111, type byte, UTF json), answered in the frame the app reads: type 1
 * (push) with the folder's push.json, types 2 (log) and 3 (push entry) with an empty text.
 * Every record it decodes is kept and printed.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {
	public static final File CONFIGS = new File("src/main/assets/configs.xml");
	public static final short STATISTICS = 2;
	public static final short REQUEST = 0x1111;
	public static final short JSON_RESPONSE = 0x2111;

	/** One decoded POST: kind "statistics", "push", "log" or "pushEnter", and its text. */
	public static final class Record {
		public final String kind;
		public final String text;

		Record(String kind, String text) {
			this.kind = kind;
			this.text = text;
		}

		@Override
		public String toString() {
			return kind + ": " + text;
		}
	}

	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

	/** The port that the URLs of configs.xml, read from the project folder, name. */
	public static int configuredPort() {
		try {
			String configs = new String(Files.readAllBytes(CONFIGS.toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)").matcher(configs);
			if (!m.find()) {
				throw new IllegalStateException("no port in " + CONFIGS);
			}
			return Integer.parseInt(m.group(1));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public GameServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public GameServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** A copy of the records decoded so far, oldest first. */
	public List<Record> records() {
		synchronized (records) {
			return new ArrayList<Record>(records);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				handlePost(exchange);
			} else {
				handleGet(exchange);
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("[server] bad request " + exchange.getRequestURI() + ": " + e);
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private void handleGet(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(folder, path).getCanonicalFile();
		if (!file.getPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
			System.out.println("[server] GET " + path + " -> 404");
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		long count = to - from + 1;
		System.out.println("[server] GET " + path + " -> " + status + " (" + count + " bytes)");
		exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
		if (count == 0 || "HEAD".equals(exchange.getRequestMethod())) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
	}

	private void handlePost(HttpExchange exchange) throws IOException {
		DataInputStream frame = new DataInputStream(exchange.getRequestBody());
		if (frame.readUnsignedByte() != 0xAE) {
			throw new IOException("no start marker");
		}
		byte[] payload = new byte[frame.readInt()];
		frame.readFully(payload);
		if (frame.readUnsignedByte() != 0xAF) {
			throw new IOException("no end marker");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(decode(payload)));
		short code = in.readShort();
		if (code == STATISTICS) {
			keep(new Record("statistics", in.readUTF()));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		if (code != REQUEST) {
			throw new IOException("unknown packet " + code);
		}
		byte type = in.readByte();
		String json = in.readUTF();
		String answer = "";
		if (type == 1) {
			keep(new Record("push", json));
			File pushFile = new File(folder, "push.json");
			if (pushFile.isFile()) {
				answer = new String(Files.readAllBytes(pushFile.toPath()), StandardCharsets.UTF_8).trim();
			}
		} else {
			keep(new Record(type == 2 ? "log" : type == 3 ? "pushEnter" : "request" + type, json));
		}
		byte[] body = frameResponse(answer);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private void keep(Record record) {
		records.add(record);
		System.out.println("[server] received " + record);
	}

	/** Undoes the app's encoding: the byte at 1-based position i was raised by (i*i+4i)%10. */
	static byte[] decode(byte[] data) {
		for (int i = 1; i <= data.length; i++) {
			data[i - 1] -= (i * i + i * 4) % 10;
		}
		return data;
	}

	/** The frame ServerConnection reads: byte, int length, byte, short 0x2111, UTF, byte. */
	static byte[] frameResponse(String json) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(packet);
		p.writeByte(0);
		p.writeShort(JSON_RESPONSE);
		p.writeUTF(json);
		p.writeByte(0xAF);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0xAE);
		out.writeInt(packet.size());
		out.write(packet.toByteArray());
		return bytes.toByteArray();
	}

	/** Serves the folder that the argument names. */
	public static void main(String[] args) throws Exception {
		int port = configuredPort();
		new GameServer(new File(args[0]), port).start();
		System.out.println("[server] serving " + args[0] + " on 127.0.0.1:" + port);
	}
}
