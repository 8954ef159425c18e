/*
 * A plain stand-in for the site's monitoring server, the one that commands the controllers, so
 * the app can be run here without it. It speaks the app's wire protocol (see ClientService):
 * login, the device structure, polled register data, setting writes and site events, all from a
 * site file (users, converters, controllers and their register values; example: site.json).
 *
 * Run:  java -cp <classes>:<org.json> standin.StandInServer site.json [port]   (port 8891 if left out)
 * It listens on 127.0.0.1 only. Site events are typed on standard input, one a line:
 *   warning CONV CTRL COMMENT... on|off      noreply CONV CTRL      recovered CONV CTRL
 *   (from noreply until recovered, the controller's polls get no data, 262)
 *   converter add|change ID NAME...          converter remove ID
 *   controller add|change CONV ID KEY START END TYPE NAME...       controller remove CONV ID
 *   register CONV CTRL ADDR VALUE            (a controller changing a register by itself)
 *   pushid                                   (asks the clients for their push ids again)
 * Panel PCs are addressed with converter 0. End of input leaves the server running.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	static final int DEFAULT_PORT = 8891;
	static final int ALIVE_MS = 20000;
	/** Structure JSON bytes per 4129 snippet; small enough that a site of a few controllers takes several. */
	static final int SNIPPET_BYTES = 512;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	static final class User {
		String password;
		int authority, serial;
	}

	static final class Device {
		int type, converter, id, start, end;
		String key, name;
		boolean silent;
		final Map<Integer, Integer> registers = new HashMap<>();
	}

	private final Map<String, User> users = new HashMap<>();
	private final Map<Integer, String> converters = new LinkedHashMap<>();
	private final List<Device> devices = new ArrayList<>();
	private final Map<String, String> pushIds = new ConcurrentHashMap<>();
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final int requestedPort;
	private ServerSocket server;
	private Thread aliveThread;

	/** site: the site file's path, or its JSON text (anything starting with '{'); port 0 picks a free one. */
	public StandInServer(String site, int port) throws IOException {
		requestedPort = port;
		String text = site.trim().startsWith("{") ? site : Files.readString(Path.of(site), StandardCharsets.UTF_8);
		try {
			JSONObject o = new JSONObject(text);
			JSONArray a = o.getJSONArray("users");
			for (int i = 0; i < a.length(); i++) {
				JSONObject u = a.getJSONObject(i);
				User user = new User();
				user.password = u.getString("PW");
				user.authority = u.getInt("Authority");
				user.serial = u.getInt("Serial");
				users.put(u.getString("ID"), user);
			}
			a = o.getJSONArray("converters");
			for (int i = 0; i < a.length(); i++)
				converters.put(a.getJSONObject(i).getInt("ID"), a.getJSONObject(i).getString("Name"));
			a = o.getJSONArray("controllers");
			for (int i = 0; i < a.length(); i++) {
				JSONObject c = a.getJSONObject(i);
				Device d = device(c.optInt("Converter", 0), c.getInt("ID"), c.getString("ProtocolKey"),
						c.getInt("StartAddress"), c.getInt("EndAddress"), c.getString("Name"), c.getInt("Type"));
				JSONObject regs = c.optJSONObject("Registers");
				if (regs != null)
					for (Iterator<String> k = regs.keys(); k.hasNext();) {
						String addr = k.next();
						d.registers.put(Integer.parseInt(addr), regs.getInt(addr));
					}
				devices.add(d);
			}
		} catch (JSONException e) {
			throw new IOException("bad site file: " + e.getMessage(), e);
		}
	}

	public StandInServer start() throws IOException {
		server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
		Thread accept = new Thread(this::acceptLoop, "standin-accept");
		accept.start();
		aliveThread = new Thread(this::aliveLoop, "standin-alive");
		aliveThread.setDaemon(true);
		aliveThread.start();
		return this;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		aliveThread.interrupt();
		for (Conn c : conns)
			c.close();
	}

	/** The push (GCM) id last given for a user, by login or 4110; null if none. */
	public String getPushId(String userId) {
		return pushIds.get(userId);
	}

	// ---- site events -------------------------------------------------------------------------

	public void warning(int converter, int controller, String comment, boolean occurred) {
		JSONObject w = obj("Occur", occurred ? 1 : 0, "Comment", comment);
		broadcast(258, utf8(obj("Type", 1, "ConverterID", converter, "ControllerID", controller,
				"Time", LocalDateTime.now().format(TIME), "Warnings", new JSONArray().put(w))));
	}

	/** Asks every client for its push id again (4111); each answers with 4110. */
	public void requestPushId() {
		broadcast(4111, new byte[0]);
	}

	public void noReply(int converter, int controller) {
		setSilent(converter, controller, true);
		broadcast(518, timeBody(converter, controller));
	}

	public void recovered(int converter, int controller) {
		setSilent(converter, controller, false);
		broadcast(519, timeBody(converter, controller));
	}

	private synchronized void setSilent(int converter, int controller, boolean silent) {
		Device d = find(converter == 0 ? 2 : 1, converter, controller);
		if (d != null)
			d.silent = silent;
	}

	public void converterAdded(int id, String name) {
		converterEvent(522, id, name);
	}

	public void converterChanged(int id, String name) {
		converterEvent(523, id, name);
	}

	public void converterRemoved(int id) {
		synchronized (this) {
			converters.remove(id);
			devices.removeIf(d -> d.type == 1 && d.converter == id);
		}
		byte[] b = new byte[2];
		le(id, b, 0, 2);
		broadcast(524, b);
	}

	public void controllerAdded(int converter, int id, String protocolKey, int start, int end, String name, int type) {
		controllerEvent(525, converter, id, protocolKey, start, end, name, type);
	}

	/** Changes a controller's description; its registers are kept. */
	public void controllerChanged(int converter, int id, String protocolKey, int start, int end, String name, int type) {
		controllerEvent(526, converter, id, protocolKey, start, end, name, type);
	}

	public void controllerRemoved(int converter, int id) {
		synchronized (this) {
			devices.remove(find(converter == 0 ? 2 : 1, converter, id));
		}
		byte[] b = new byte[3];
		le(converter, b, 0, 2);
		b[2] = (byte) id;
		broadcast(527, b);
	}

	/** A controller changes one of its registers by itself: no packet, the next poll shows it. */
	public synchronized boolean setRegister(int converter, int controller, int address, int value) {
		Device d = find(converter == 0 ? 2 : 1, converter, controller);
		if (d != null)
			d.registers.put(address, value);
		return d != null;
	}

	private void converterEvent(int type, int id, String name) {
		synchronized (this) {
			converters.put(id, name);
		}
		broadcast(type, lengthPrefixed(new JSONArray().put(obj("ID", id, "Name", name, "Rem", ""))));
	}

	private void controllerEvent(int packet, int converter, int id, String key, int start, int end, String name, int type) {
		synchronized (this) {
			Device d = find(type, converter, id);
			if (d == null) {
				d = device(converter, id, key, start, end, name, type);
				devices.add(d);
			} else {
				d.key = key;
				d.start = start;
				d.end = end;
				d.name = name;
			}
		}
		broadcast(packet, lengthPrefixed(new JSONArray().put(obj("Type", type, "ProtocolKey", key, "ConverterID", converter,
				"ID", id, "Name", name, "StartAddress", start, "EndAddress", end, "Rem", "", "SMSSend", false))));
	}

	// ---- site model --------------------------------------------------------------------------

	private static Device device(int converter, int id, String key, int start, int end, String name, int type) {
		Device d = new Device();
		d.converter = converter;
		d.id = id;
		d.key = key;
		d.start = start;
		d.end = end;
		d.name = name;
		d.type = type;
		return d;
	}

	/** Panel PCs (type 2) are found by ID alone, since the app polls them with converter 0. */
	private Device find(int type, int converter, int id) {
		for (Device d : devices)
			if (d.type == type && d.id == id && (type == 2 || d.converter == converter))
				return d;
		return null;
	}

	private synchronized byte[] structureJson() {
		JSONArray a = new JSONArray();
		for (Map.Entry<Integer, String> c : converters.entrySet()) {
			a.put(obj("Type", 3, "ID1", c.getKey(), "ID2", 0, "Name", c.getValue(), "Rem", ""));
			for (Device d : devices)
				if (d.type == 1 && d.converter == c.getKey())
					a.put(structureEntry(d));
		}
		for (Device d : devices)
			if (d.type == 2)
				a.put(structureEntry(d));
		return a.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static JSONObject structureEntry(Device d) {
		return obj("Type", d.type, "ID1", d.converter, "ID2", d.id, "Name", d.name, "Rem", "", "Protocol", d.key,
				"StartAddress", d.start, "EndAddress", d.end, "SMSSend", false);
	}

	/** 256 body: type, converter (2 LE), id, then the controller's reply id, function 3, byte count,
	 * registers Start..End big-endian, CRC16 over that reply low byte first. */
	private synchronized byte[] pollReply(int converter, int id) {
		Device d = find(converter == 0 ? 2 : 1, converter, id);
		if (d == null || d.silent || d.registers.isEmpty())
			return null;
		int n = Math.max(0, d.end - d.start + 1);
		byte[] b = new byte[4 + 3 + 2 * n + 2];
		b[0] = (byte) d.type;
		le(converter, b, 1, 2);
		b[3] = (byte) id;
		b[4] = (byte) id;
		b[5] = 3;
		b[6] = (byte) (2 * n);
		for (int i = 0; i < n; i++) {
			int v = d.registers.getOrDefault(d.start + i, 0);
			b[7 + 2 * i] = (byte) (v >> 8);
			b[8 + 2 * i] = (byte) v;
		}
		int crc = crc16(b, 4, 3 + 2 * n);
		b[7 + 2 * n] = (byte) crc;
		b[8 + 2 * n] = (byte) (crc >> 8);
		return b;
	}

	private synchronized byte[] noData(int converter, int id) {
		Device d = find(converter == 0 ? 2 : 1, converter, id);
		return d == null ? null : utf8(obj("dt", d.type, "id1", d.converter, "id2", d.id));
	}

	private synchronized void write(JSONObject j) throws JSONException {
		int id2 = j.getInt("ID2") & 0xFF;
		Device d = find(j.getInt("DT"), j.getInt("ID1"), id2);
		if (d != null)
			d.registers.put(j.getInt("Addr"), (int) j.getDouble("Value"));
	}

	// ---- connections -------------------------------------------------------------------------

	private void acceptLoop() {
		try {
			while (true) {
				Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(c::run, "standin-conn");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// server socket closed by stop()
		}
	}

	private void aliveLoop() {
		try {
			while (true) {
				Thread.sleep(ALIVE_MS);
				for (Conn c : conns)
					c.send(61441, new byte[0]);
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	private void broadcast(int type, byte[] body) {
		for (Conn c : conns)
			if (c.user != null)
				c.send(type, body);
	}

	final class Conn {
		final Socket socket;
		final OutputStream out;
		volatile String user;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void run() {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
				for (int b; (b = in.read()) >= 0;) {
					if (b != 0x7F)
						continue;
					int len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
					if (len < 3)
						continue;
					byte[] rest = new byte[len];
					in.readFully(rest);
					if ((rest[len - 1] & 0xFF) != 0xF7)
						continue;
					handle((rest[0] & 0xFF) | (rest[1] & 0xFF) << 8, Arrays.copyOfRange(rest, 2, len - 1));
				}
			} catch (IOException | RuntimeException e) {
				// connection closed or broken
			} finally {
				close();
			}
		}

		void handle(int type, byte[] body) {
			if (type == 4097) {
				login(body);
				return;
			}
			if (user == null)
				return;
			try {
				switch (type) {
				case 4110: {
					JSONObject j = new JSONObject(new String(body, StandardCharsets.UTF_8));
					pushIds.put(j.getString("UserID"), j.getString("GCMRegID"));
					break;
				}
				case 4128:
					sendStructure();
					break;
				case 4609:
					if (body.length >= 3) {
						int converter = (body[0] & 0xFF) | (body[1] & 0xFF) << 8, id = body[2] & 0xFF;
						byte[] reply = pollReply(converter, id);
						if (reply != null)
							send(256, reply);
						else if ((reply = noData(converter, id)) != null)
							send(262, reply);
					}
					break;
				case 257:
					write(new JSONObject(new String(body, StandardCharsets.UTF_8)));
					break;
				case 4130:
					send(4131, body);
					break;
				default: // 8 (structure received) and anything else: nothing to answer
				}
			} catch (JSONException e) {
				// unreadable request: ignored
			}
		}

		void login(byte[] body) {
			JSONObject j;
			try {
				j = new JSONObject(new String(body, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				byte[] b = new byte[5];
				le(25, b, 1, 4);
				send(7, b);
				return;
			}
			String id = j.optString("ID");
			User u = users.get(id);
			if (u == null) {
				send(4106, new byte[0]);
				return;
			}
			if (!u.password.equals(j.optString("PW"))) {
				send(4107, new byte[0]);
				return;
			}
			for (Conn c : conns)
				if (c != this && id.equals(c.user)) {
					c.send(5, new byte[0]);
					c.close();
				}
			user = id;
			if (!j.optString("GCMRegID").isEmpty())
				pushIds.put(id, j.optString("GCMRegID"));
			byte[] b = new byte[5];
			le(u.serial, b, 0, 4);
			b[4] = (byte) u.authority;
			send(4102, b);
		}

		void sendStructure() {
			byte[] json = structureJson();
			int count = Math.max(1, (json.length + SNIPPET_BYTES - 1) / SNIPPET_BYTES);
			for (int i = 0; i < count; i++) {
				int from = i * SNIPPET_BYTES, n = Math.min(SNIPPET_BYTES, json.length - from);
				byte[] b = new byte[6 + n];
				le(json.length, b, 0, 4);
				b[4] = (byte) (i + 1);
				b[5] = (byte) count;
				System.arraycopy(json, from, b, 6, n);
				send(4129, b);
			}
		}

		/** One frame in one write: 0x7F, L (2 LE), type (2 LE), body, 0xF7 with L = 2 + body + 1. */
		synchronized void send(int type, byte[] body) {
			byte[] f = new byte[6 + body.length];
			f[0] = 0x7F;
			le(3 + body.length, f, 1, 2);
			le(type, f, 3, 2);
			System.arraycopy(body, 0, f, 5, body.length);
			f[f.length - 1] = (byte) 0xF7;
			try {
				out.write(f);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ---- helpers -----------------------------------------------------------------------------

	static void le(int v, byte[] b, int at, int n) {
		for (int i = 0; i < n; i++)
			b[at + i] = (byte) (v >> (8 * i));
	}

	/** CRC-16/Modbus (init 0xFFFF, reflected poly 0xA001), as the controllers and the app's CRC16 compute it. */
	static int crc16(byte[] b, int from, int n) {
		int crc = 0xFFFF;
		for (int i = from; i < from + n; i++) {
			crc ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++)
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
		}
		return crc;
	}

	static JSONObject obj(Object... keyValues) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < keyValues.length; i += 2)
				o.put((String) keyValues[i], keyValues[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static byte[] utf8(Object json) {
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	static byte[] lengthPrefixed(JSONArray a) {
		byte[] json = utf8(a);
		byte[] b = new byte[4 + json.length];
		le(json.length, b, 0, 4);
		System.arraycopy(json, 0, b, 4, json.length);
		return b;
	}

	static byte[] timeBody(int converter, int controller) {
		LocalDateTime t = LocalDateTime.now();
		byte[] b = new byte[10];
		le(converter, b, 0, 2);
		b[2] = (byte) controller;
		le(t.getYear(), b, 3, 2);
		b[5] = (byte) t.getMonthValue();
		b[6] = (byte) t.getDayOfMonth();
		b[7] = (byte) t.getHour();
		b[8] = (byte) t.getMinute();
		b[9] = (byte) t.getSecond();
		return b;
	}

	// ---- command line ------------------------------------------------------------------------

	/** Runs one stdin event line; false if it is not understood. */
	boolean command(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0] + (w.length > 1 && (w[0].equals("converter") || w[0].equals("controller")) ? " " + w[1] : "")) {
		case "warning":
			if (w.length < 5 || !(w[w.length - 1].equals("on") || w[w.length - 1].equals("off")))
				return false;
			warning(num(w[1]), num(w[2]), String.join(" ", Arrays.copyOfRange(w, 3, w.length - 1)), w[w.length - 1].equals("on"));
			return true;
		case "pushid":
			requestPushId();
			return true;
		case "noreply":
			noReply(num(w[1]), num(w[2]));
			return true;
		case "recovered":
			recovered(num(w[1]), num(w[2]));
			return true;
		case "converter add":
			converterAdded(num(w[2]), rest(w, 3));
			return true;
		case "converter change":
			converterChanged(num(w[2]), rest(w, 3));
			return true;
		case "converter remove":
			converterRemoved(num(w[2]));
			return true;
		case "controller add":
			controllerAdded(num(w[2]), num(w[3]), w[4], num(w[5]), num(w[6]), rest(w, 8), num(w[7]));
			return true;
		case "controller change":
			controllerChanged(num(w[2]), num(w[3]), w[4], num(w[5]), num(w[6]), rest(w, 8), num(w[7]));
			return true;
		case "controller remove":
			controllerRemoved(num(w[2]), num(w[3]));
			return true;
		case "register":
			return setRegister(num(w[1]), num(w[2]), num(w[3]), num(w[4]));
		default:
			return false;
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	private static String rest(String[] w, int from) {
		if (from >= w.length)
			throw new IllegalArgumentException("name missing");
		return String.join(" ", Arrays.copyOfRange(w, from, w.length));
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java standin.StandInServer SITE.json [PORT]");
			System.exit(2);
		}
		StandInServer s = new StandInServer(args[0], args.length > 1 ? num(args[1]) : DEFAULT_PORT).start();
		System.out.println("standin: listening on 127.0.0.1:" + s.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank())
				continue;
			try {
				if (!s.command(line))
					System.err.println("standin: not understood: " + line);
			} catch (RuntimeException e) {
				System.err.println("standin: " + line + ": " + e);
			}
		}
		// End of input: the accept thread keeps the server running until the process is killed.
	}
}
