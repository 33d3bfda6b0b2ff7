/*
 * Stand-in for the maker's HTTP servers, which can't be had: account by IMEI, dealer password, crash
 * report, version file and APK download, position queries (GPS server), and the picture and patrol
 * check servers with their lookups on ports 29997 and 29996. It listens on 127.0.0.1 only; stubs/hosts
 * maps the code's ".example" host names there. Accounts, check points and the offered version come from
 * files in the data directory (stubs/http), read at each request; positions are those the accounts uploaded
 * to the engine stand-in; uploads, dealer passwords and crash reports are kept in memory; check results and
 * crash reports are printed. A GET of NAME.apk gets the data directory's file of that name (put the APK that
 * version.xml offers there).
 * Start: mvn -B compile exec:java -Dexec.mainClass=httpstub.StubServer (data directory stubs/http; as a
 * plain program, java -cp <classes:gson> httpstub.StubServer [dataDir]).
 */
package httpstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pocstub.Engine;

public class StubServer implements HttpHandler {
	/** Web servers (80), GPS server (8080), check lookup and server (29996), picture lookup and server (29997). */
	public static final int[] PORTS = {80, 8080, 29996, 29997};

	private final File dir;
	private final Gson gson = new Gson();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final List<Record> records = new ArrayList<Record>();
	private final Map<Long, Long> pulled = new HashMap<Long, Long>();
	/** "user/record id" of each picture that its addressee downloaded (on a notice while online). */
	private final Set<String> downloaded = new HashSet<String>();
	private final Map<String, String> dealerPasswords = new HashMap<String, String>();
	/** The crash reports received, oldest first. */
	public final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());

	private static class Record {
		long id, sender, recvId;
		int sendType, msgType;
		String name, time;
		byte[] data;
	}

	public StubServer(File dir) {
		this.dir = dir;
	}

	public StubServer start() throws IOException {
		try {
			for (int port : PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				server.createContext("/", this);
				server.start();
				servers.add(server);
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers)
			server.stop(0);
		servers.clear();
	}

	public static void main(String[] args) throws IOException {
		new StubServer(new File(args.length > 0 ? args[0] : "stubs/http")).start();
		System.out.println("StubServer: 127.0.0.1 ports " + Arrays.toString(PORTS));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Headers h = ex.getRequestHeaders();
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			String method = h.getFirst("Method");
			if (ex.getRequestMethod().equals("GET")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				File file = new File(dir, name);
				reply(ex, !name.endsWith(".apk") || !file.isFile() ? null : Files.readAllBytes(file.toPath()));
			} else if (query.containsKey("operation")) {
				reply(ex, operation(query.get("operation"), query, body));
			} else if (path.endsWith(".xml")) {
				reply(ex, Files.readAllBytes(new File(dir, "version.xml").toPath()));
			} else if (method == null) {
				// Lookup: the server's own IPv4 address and port, big-endian.
				InetSocketAddress local = ex.getLocalAddress();
				byte[] addr = Arrays.copyOf(local.getAddress().getAddress(), 6);
				addr[4] = (byte) (local.getPort() >> 8);
				addr[5] = (byte) local.getPort();
				reply(ex, addr);
			} else {
				reply(ex, method(method, h, body, ex.getResponseHeaders()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private byte[] operation(String op, Map<String, String> q, byte[] body) throws IOException {
		if (op.equals("getUserBySim")) {
			JsonElement user = readJson("accounts.json").getAsJsonObject().get(q.get("sim"));
			return utf8(user == null ? "0" : gson.toJson(user));
		} else if (op.equals("setDealearPassword")) {
			return utf8(dealerPassword(q.get("imei"), q.get("oldPwd"), q.get("newPwd"), q.get("type")));
		} else if (op.equals("sendException")) {
			String report = parseQuery(new String(body, StandardCharsets.UTF_8)).get("exception");
			crashReports.add(report);
			System.out.println("StubServer crash report:\n" + report);
			return utf8("1");
		}
		return null;
	}

	/** Replies 1 for a wrong password, 2 when a password was stored, 4 when a check passed. */
	private synchronized String dealerPassword(String imei, String oldPwd, String newPwd, String type) {
		String saved = dealerPasswords.get(imei);
		if (saved != null && !saved.equals(oldPwd))
			return "1";
		String next = "2".equals(type) ? newPwd : saved == null && !oldPwd.isEmpty() ? oldPwd : null;
		if (next == null)
			return "4";
		if (next.isEmpty())
			dealerPasswords.remove(imei);
		else
			dealerPasswords.put(imei, next);
		return "2";
	}

	private byte[] method(String method, Headers h, byte[] body, Headers out) throws IOException {
		if (method.equals("Upload")) {
			Record r = new Record();
			r.sender = Long.parseLong(h.getFirst("UserId"));
			r.recvId = Long.parseLong(h.getFirst("RecvId"));
			r.sendType = Integer.parseInt(h.getFirst("SendType"));
			r.msgType = Integer.parseInt(h.getFirst("MsgType"));
			r.data = body;
			r.time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// Record fields are split at ',' and ':', so such characters can't travel in a name.
			r.name = (h.getFirst("Name") == null ? "picture.jpg" : h.getFirst("Name")).replaceAll("[,:\\n/\\\\]", " ");
			synchronized (this) {
				r.id = records.size() + 1;
				records.add(r);
			}
			return utf8(String.valueOf(r.id));
		} else if (method.equals("GetNewRecord") || method.equals("GetNewRecord2")) {
			List<String> groups = Arrays.asList(new String(body, StandardCharsets.UTF_8).split(","));
			return utf8(pull(Long.parseLong(h.getFirst("UserId")), groups));
		} else if (method.equals("DownloadImage")) {
			long user = Long.parseLong(h.getFirst("UserId"));
			int id = Integer.parseInt(h.getFirst("PicId"));
			synchronized (this) {
				Record r = id > 0 && id <= records.size() ? records.get(id - 1) : null;
				boolean addressee = r != null && (r.sendType != 0 || r.recvId == user || r.sender == user);
				if (addressee) downloaded.add(user + "/" + id);
				return addressee ? r.data : null;
			}
		} else if (method.equals("CheckNFC") || method.equals("CheckGPS")) {
			return utf8(check(h, method.equals("CheckGPS")));
		} else if (method.equals("UpdateEvent")) {
			out.set("Result", updateEvent(h));
			out.set("Time", h.getFirst("Time"));
			return new byte[0];
		} else if (method.startsWith("GetLatLng")) {
			return utf8(positions(h));
		}
		return null;
	}

	/**
	 * The records addressed to the user, or to one of the groups, since the user's last pull and not downloaded by the
	 * user; one line each.
	 */
	private synchronized String pull(long user, List<String> groups) {
		long last = pulled.containsKey(user) ? pulled.get(user) : 0;
		StringBuilder sb = new StringBuilder();
		for (Record r : records.subList((int) last, records.size())) {
			if ((r.sendType == 0 ? r.recvId != user : !groups.contains(String.valueOf(r.recvId)))
					|| downloaded.contains(user + "/" + r.id))
				continue;
			String p = "pic/" + r.id + "/" + r.name;
			sb.append("Id:").append(r.id).append(",SenderId:").append(r.sender).append(",Path:").append(p)
					.append(",UploadTime:").append(r.time).append(",Size:").append(r.data.length)
					.append(",SendType:").append(r.sendType).append(",MsgType:").append(r.msgType)
					.append(",RecvId:").append(r.recvId).append('\n');
		}
		pulled.put(user, (long) records.size());
		return sb.toString();
	}

	/**
	 * The points of points.json that an NFC tag (by text ValueKey or tag id CardId) or a position (within
	 * Radius metres of Lat/Lng) matches, with the time of the check in Unix seconds.
	 */
	private String check(Headers h, boolean gps) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonElement e : readJson("points.json").getAsJsonArray()) {
			JsonObject p = e.getAsJsonObject();
			boolean match;
			if (gps) {
				double dLat = Math.toRadians(p.get("Lat").getAsDouble() - Double.parseDouble(h.getFirst("Lat")));
				double dLng = Math.toRadians(p.get("Lng").getAsDouble() - Double.parseDouble(h.getFirst("Lng")))
						* Math.cos(Math.toRadians(p.get("Lat").getAsDouble()));
				match = 6371000 * Math.hypot(dLat, dLng) <= p.get("Radius").getAsDouble();
			} else {
				match = p.get("ValueKey").getAsString().equals(h.getFirst("ValueKey"))
						|| p.get("CardId").getAsString().equalsIgnoreCase(h.getFirst("CardId"));
			}
			if (match) {
				JsonObject point = p.deepCopy();
				for (String key : new String[]{"ValueKey", "CardId", "Lat", "Lng", "Radius"})
					point.remove(key);
				point.addProperty("Time", String.valueOf(System.currentTimeMillis() / 1000));
				list.add(point);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("PointList", list);
		reply.addProperty("Remarks", list.size() > 0 ? "" : "zh".equals(h.getFirst("Language")) ? "未找到巡更点" : "No check point here");
		return gson.toJson(reply);
	}

	/** Answers each "point,event,result|" of the Result header with status 0 when points.json holds that result, else 1. */
	private String updateEvent(Headers h) throws IOException {
		JsonArray points = readJson("points.json").getAsJsonArray();
		StringBuilder sb = new StringBuilder();
		for (String item : h.getFirst("Result").split("\\|")) {
			String[] ids = item.split(",");
			if (ids.length < 3)
				continue;
			boolean found = false;
			for (JsonElement p : points)
				if (p.getAsJsonObject().get("Id").getAsString().equals(ids[0]))
					for (JsonElement e : p.getAsJsonObject().getAsJsonArray("EventList"))
						if (e.getAsJsonObject().get("Id").getAsString().equals(ids[1]))
							for (JsonElement r : e.getAsJsonObject().getAsJsonArray("ResultList"))
								found |= r.getAsJsonObject().get("Id").getAsString().equals(ids[2]);
			sb.append(item).append(',').append(found ? 0 : 1).append('|');
		}
		System.out.println("StubServer check results of user " + h.getFirst("UserId") + " at " + h.getFirst("Time") + ": " + sb);
		return sb.toString();
	}

	/** Each user's latest position {UserId, Lat, Lng, Time} up to Time of those the accounts uploaded (Engine.positions). */
	private String positions(Headers h) {
		String to = h.getFirst("Time");
		Map<String, JsonElement> latest = new HashMap<String, JsonElement>();
		JsonArray list = new JsonArray();
		for (JsonElement e : gson.toJsonTree(new ArrayList<Engine.Position>(Engine.positions)).getAsJsonArray()) {
			String id = e.getAsJsonObject().get("UserId").getAsString();
			String time = e.getAsJsonObject().get("Time").getAsString();
			if (to != null && time.compareTo(to) > 0)
				continue;
			if (!latest.containsKey(id) || time.compareTo(latest.get(id).getAsJsonObject().get("Time").getAsString()) > 0)
				latest.put(id, e);
		}
		for (JsonElement e : latest.values())
			list.add(e);
		return gson.toJson(list);
	}

	private void reply(HttpExchange ex, byte[] data) throws IOException {
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private JsonElement readJson(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static byte[] utf8(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}
}
