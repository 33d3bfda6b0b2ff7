/*
 * Stand-in for the push-to-talk engine (the native library poc / poc_yl) and for the push-to-talk server it talks
 * to; neither can be had. stubs/native/poc.c forwards each native of com.jaltatix.PocEngine to the static method of
 * the same name here. The server's world (accounts with password, name and privilege bits; groups with members) is
 * read by Init from the file named by the system property poc.world (default stubs/world.json). Answers come back
 * through PocEngine's static callbacks, from the thread that runs TaskRun, as the real engine's do. Peer acts as the
 * other accounts of the world.
 */
package pocstub;

import com.google.gson.Gson;
import com.jaltatix.SpeexCodec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Engine {
	static final long NO_GROUP = 0xFFFFFFFFL;

	public static class Account {
		public long id;
		public String account, password, name;
		public int privilege;
		/** The group it sits in while online, 0 for none; this client's own comes from EnterGroup. */
		public volatile long group;
		public volatile boolean online;
		public transient volatile String location;
		/** What the server delivered to this account: messages, data, talk bursts, video and photo notices. */
		public final transient List<Delivery> received = Collections.synchronizedList(new ArrayList<Delivery>());
	}

	public static class Group {
		public long id;
		public String name = "";
		public long[] members = {};
	}

	public static class Delivery {
		public final String kind;
		public final long from, group;
		public final String text;
		public final byte[] data;

		Delivery(String kind, long from, long group, String text, byte[] data) {
			this.kind = kind;
			this.from = from;
			this.group = group;
			this.text = text;
			this.data = data;
		}
	}

	/** A position an account uploaded, as the GPS server lists it. */
	public static class Position {
		public long UserId;
		public double Lat, Lng;
		public String Time;
	}

	/** The positions the accounts uploaded, oldest first; the server keeps them across logins. */
	public static final List<Position> positions = Collections.synchronizedList(new ArrayList<Position>());

	static class World {
		int gpsInterval;
		List<Account> accounts = new ArrayList<Account>();
		List<Group> groups = new ArrayList<Group>();
	}

	static World world = new World();
	static volatile int state;
	static volatile String url, ip, account, password;
	static volatile boolean encoded;
	static volatile Account self;
	static volatile long active = NO_GROUP, before = NO_GROUP;
	static volatile Group tmp;
	static final Set<Long> monitored = ConcurrentHashMap.newKeySet();
	static volatile boolean talking;
	static long talkStart;
	static volatile int pttLimit;
	static final ByteArrayOutputStream burst = new ByteArrayOutputStream();
	static byte[] playing;
	static volatile long videoWith, videoInvite;
	static volatile LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	static volatile Thread runner;

	/** Queues work for the engine thread; the future ends when it has run. */
	static FutureTask<Void> post(final Runnable r) {
		FutureTask<Void> t = new FutureTask<Void>(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}, null);
		tasks.add(t);
		return t;
	}

	/** Calls the static PocEngine callback of that name taking that many arguments. */
	static void callback(String name, Object... args) {
		try {
			for (Method m : Class.forName("com.jaltatix.PocEngine", true, Engine.class.getClassLoader()).getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.invoke(null, args);
					return;
				}
			}
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Account account(long id) {
		for (Account a : world.accounts) {
			if (a.id == id) return a;
		}
		return null;
	}

	static boolean has(long[] ids, long id) {
		for (long i : ids) {
			if (i == id) return true;
		}
		return false;
	}

	/** This client's group list: index 0 the buddies, then its groups, then a temporary group. */
	static List<Group> groups() {
		List<Group> list = new ArrayList<Group>();
		Account me = self;
		if (me == null) return list;
		Group buddies = new Group();
		List<Long> ids = new ArrayList<Long>();
		for (Account a : world.accounts) {
			if (a != me) ids.add(a.id);
		}
		buddies.members = new long[ids.size()];
		for (int i = 0; i < ids.size(); i++) buddies.members[i] = ids.get(i);
		list.add(buddies);
		for (Group g : world.groups) {
			if (has(g.members, me.id)) list.add(g);
		}
		Group t = tmp;
		if (t != null) list.add(t);
		return list;
	}

	static Group group(int i) {
		List<Group> list = groups();
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	static Group groupById(long id) {
		List<Group> list = groups();
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).id == id) return list.get(i);
		}
		return null;
	}

	static Account member(int i, int j) {
		Group g = group(i);
		return g != null && j >= 0 && j < g.members.length ? account(g.members[j]) : null;
	}

	/** Another online account that hears this client's active group. */
	static boolean together(Account a) {
		Group t = tmp;
		return a != self && a.online && active != NO_GROUP
				&& (a.group == active || t != null && active == t.id && has(t.members, a.id));
	}

	static void deliver(Group g, String kind, String text, byte[] data) {
		for (long id : g.members) {
			Account a = account(id);
			if (a != null && a != self) a.received.add(new Delivery(kind, self.id, g.id, text, data));
		}
	}

	static int deliver(long to, String kind, String text, byte[] data) {
		Account a = account(to);
		if (state != 2 || a == null) return -1;
		a.received.add(new Delivery(kind, self.id, 0, text, data));
		return 0;
	}

	static int deliverGroup(long to, String kind, String text, byte[] data) {
		Group g = groupById(to);
		if (state != 2 || g == null) return -1;
		deliver(g, kind, text, data);
		return 0;
	}

	public static int Init() {
		try (Reader r = new InputStreamReader(new FileInputStream(System.getProperty("poc.world", "stubs/world.json")),
				StandardCharsets.UTF_8)) {
			world = new Gson().fromJson(r, World.class);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		tasks = new LinkedBlockingQueue<Runnable>();
		state = 0;
		self = null;
		active = before = NO_GROUP;
		tmp = null;
		monitored.clear();
		talking = false;
		videoWith = videoInvite = 0;
		return 0;
	}

	/** Runs the engine thread until TaskCancel, or until Init and TaskRun start another. */
	public static int TaskRun() {
		Thread me = Thread.currentThread();
		LinkedBlockingQueue<Runnable> queue = tasks;
		runner = me;
		callback("OpenPlay");
		callback("TaskRunReturn");
		while (runner == me) {
			try {
				Runnable r = queue.poll(100, TimeUnit.MILLISECONDS);
				if (r != null) r.run();
			} catch (InterruptedException e) {
				break;
			}
			if (talking && pttLimit > 0 && System.currentTimeMillis() - talkStart >= pttLimit * 1000L) endTalk();
		}
		return 0;
	}

	public static int TaskCancel() {
		post(new Runnable() {
			public void run() {
				runner = null;
			}
		});
		return 0;
	}

	public static int Destroy() {
		return 0;
	}

	public static int SetUrl(String u) {
		url = u;
		return 0;
	}

	public static String GetUrl() {
		return url;
	}

	public static int SetParam(String i, String a, String p) {
		ip = i;
		account = a;
		password = p;
		encoded = false;
		return 0;
	}

	public static int SetParamEncode(String i, String a, String p) {
		SetParam(i, a, p);
		encoded = true;
		return 0;
	}

	static String sha1(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA1").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static int Login() {
		if (state != 0) return -1;
		state = 1;
		post(new Runnable() {
			public void run() {
				if (state != 1) return;
				callback("ShowLoginingView");
				Account found = null;
				for (Account a : world.accounts) {
					if (a.account.equals(account)
							&& (encoded ? sha1(a.password).equalsIgnoreCase(password) : a.password.equals(password))) {
						found = a;
					}
				}
				if ((url == null || url.isEmpty()) && (ip == null || ip.isEmpty())) {
					state = 0;
					callback("ShowLoginView", "", 46);
				} else if (found == null) {
					state = 0;
					callback("ShowLoginView", "", 1);
				} else {
					self = found;
					state = 2;
					callback("ShowUserListView");
					if (groupById(found.group) != null) {
						active = found.group;
						callback("HandleEnterGroup", found.group, 0);
					}
					callback("UpdateGroup");
				}
			}
		});
		return 0;
	}

	public static int CancelLogin() {
		if (state == 1) {
			state = 0;
			return 0;
		}
		return Logout();
	}

	public static int Logout() {
		post(new Runnable() {
			public void run() {
				if (state == 0) return;
				endTalk();
				state = 0;
				self = null;
				active = before = NO_GROUP;
				tmp = null;
				monitored.clear();
				videoWith = videoInvite = 0;
				callback("ShowLogoutView");
				callback("ShowLoginView", "", 14);
			}
		});
		return 0;
	}

	public static int GetCurrentState() {
		return state;
	}

	public static long GetID() {
		Account a = self;
		return a == null ? 0 : a.id;
	}

	public static String GetIp() {
		return ip;
	}

	public static String GetAccount() {
		return account;
	}

	public static String GetPwd() {
		return password;
	}

	public static String GetSelfName() {
		Account a = self;
		return a == null ? "" : a.name;
	}

	public static int GetPrivilege() {
		Account a = self;
		return a == null ? 0 : a.privilege;
	}

	public static int GroupCount() {
		return groups().size();
	}

	public static long GetGroupId(int i) {
		Group g = group(i);
		return g == null ? 0 : g.id;
	}

	public static String GetGroupName(int i) {
		Group g = group(i);
		return g == null ? "" : g.name;
	}

	public static int GroupIsMonitor(int i) {
		Group g = group(i);
		return i > 0 && g != null && monitored.contains(g.id) ? 1 : 0;
	}

	public static int GroupIsTmpGroup(int i) {
		Group g = group(i);
		return g != null && g == tmp ? 1 : 0;
	}

	public static int HasTmpGroup() {
		return tmp == null ? 0 : 1;
	}

	public static long GetActiveGroupId() {
		return active;
	}

	public static String GetActiveGroupName() {
		Group g = groupById(active);
		return g == null ? "" : g.name;
	}

	public static int GroupUserCount(int i) {
		Group g = group(i);
		return g == null ? 0 : g.members.length;
	}

	public static long GetGroupUserId(int i, int j) {
		Account a = member(i, j);
		return a == null ? 0 : a.id;
	}

	public static String GetGroupUserName(int i, int j) {
		Account a = member(i, j);
		return a == null ? "" : a.name;
	}

	/** 1 offline, 2 online elsewhere, 3 in this group (for the buddies: in this client's group). */
	public static int GetGroupUserStatus(int i, int j) {
		Group g = group(i);
		Account a = member(i, j);
		if (g == null || a == null) return 0;
		if (a != self && !a.online) return 1;
		long here = i == 0 ? active : g.id;
		boolean in = a == self ? active == here : a.group == here || here == active && together(a);
		return here != NO_GROUP && in ? 3 : 2;
	}

	public static int EnterGroup(final long id) {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				Group g = groupById(id);
				if (g == null) {
					callback("HandleEnterGroup", id, -1);
					return;
				}
				if (g != tmp) tmp = null;
				active = id;
				callback("HandleEnterGroup", id, 0);
				callback("UpdateGroup");
			}
		});
		return 0;
	}

	public static int LeaveGroup() {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				long left = active;
				endTalk();
				Group t = tmp;
				active = t != null && left == t.id ? before : NO_GROUP;
				tmp = null;
				callback("HandleLeaveGroup", left, 0);
				callback("UpdateGroup");
			}
		});
		return 0;
	}

	public static int InviteTmpGroup(final long[] users) {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				Group t = new Group();
				t.id = self.id;
				t.members = new long[users.length + 1];
				t.members[0] = self.id;
				StringBuilder name = new StringBuilder();
				for (int i = 0; i < users.length; i++) {
					t.members[i + 1] = users[i];
					Account a = account(users[i]);
					if (a != null) name.append(name.length() > 0 ? "," : "").append(a.name);
				}
				t.name = name.toString();
				if (tmp == null) before = active;
				tmp = t;
				active = t.id;
				callback("HandleInviteTmpGroup", 0);
				callback("HandleEnterGroup", t.id, 0);
				callback("UpdateGroup");
			}
		});
		return 0;
	}

	/** Pull (1), remove from the group (2) or force offline (3) the given accounts. */
	static int users(final long[] users, final int action, final String answer) {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				for (long id : users) {
					Account a = account(id);
					if (a == null || a == self || !a.online) continue;
					if (action == 1) a.group = active;
					if (action == 2 && together(a)) a.group = 0;
					if (action == 3) a.online = false;
				}
				callback(answer, 0);
				callback("UpdateUserList");
			}
		});
		return 0;
	}

	public static int PullUsersToGroup(long[] u) {
		return users(u, 1, "HandlePullUsersToGroup");
	}

	public static int DisJoinUser(long[] u) {
		return users(u, 2, "HandleDisJoinUser");
	}

	public static int ForceUserExit(long[] u) {
		return users(u, 3, "HandleForceUserExit");
	}

	static int monitor(final long id, final int on) {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				if (on == 1) monitored.add(id);
				else monitored.remove(id);
				callback("UpdateMonitor", id, on);
			}
		});
		return 0;
	}

	public static int AddMonitorGroup(long id) {
		return monitor(id, 1);
	}

	public static int RemoveMonitorGroup(long id) {
		return monitor(id, 0);
	}

	public static int StartPTT() {
		if (state != 2 || active == NO_GROUP) return -1;
		post(new Runnable() {
			public void run() {
				if (talking || state != 2) return;
				synchronized (burst) {
					burst.reset();
					talking = true;
				}
				talkStart = System.currentTimeMillis();
				callback("StartRecord");
				callback("SetTalker", (int) self.id, self.name, false);
			}
		});
		return 0;
	}

	public static void RecordData(byte[] data, int len) {
		synchronized (burst) {
			if (!talking) return;
			burst.write(data, 0, len);
		}
		compressed("NotifyRecordDataCompress", data, len);
	}

	/** Hands each 320-byte frame of the PCM, coded as Speex (format 0), to the PocEngine callback of that name. */
	static void compressed(String name, byte[] pcm, int len) {
		SpeexCodec.getInstance();
		for (int off = 0; off + 320 <= len; off += 320) {
			byte[] code = new byte[SpeexCodec.getFrameBitSize()];
			SpeexCodec.Encode(Arrays.copyOfRange(pcm, off, off + 320), code);
			callback(name, code, 0);
		}
	}

	public static int EndPTT() {
		post(new Runnable() {
			public void run() {
				endTalk();
			}
		});
		return 0;
	}

	/** Ends this client's talk burst, at EndPTT or at the talk time limit, and hands it to who hears it. */
	static void endTalk() {
		if (!talking) return;
		byte[] pcm;
		synchronized (burst) {
			talking = false;
			pcm = burst.toByteArray();
		}
		callback("StopRecord");
		callback("SetTalker", 0, null, false);
		for (Account a : world.accounts) {
			if (together(a)) a.received.add(new Delivery("talk", self.id, active, null, pcm));
		}
	}

	/** Hands PocEngine the audio of the PlayData call being made (Peer.talk). */
	public static void GetAudioData(byte[] buf, int size) {
		byte[] p = playing;
		if (p != null) System.arraycopy(p, 0, buf, 0, Math.min(size, p.length));
	}

	public static void OutNeedDataNotify(int size) {
	}

	public static int SetPttTimeLimit(int seconds) {
		pttLimit = seconds;
		return 0;
	}

	public static int SendGroupMsg(long id, String msg) {
		return deliverGroup(id, "msg", msg, null);
	}

	public static int SendUserMsg(long id, String msg) {
		return deliver(id, "msg", msg, null);
	}

	public static int SendGroupData(long id, byte[] buf) {
		return deliverGroup(id, "data", null, buf);
	}

	public static int SendUserData(long id, byte[] buf) {
		return deliver(id, "data", null, buf);
	}

	public static void NotifyPhotoToUser(long id) {
		deliver(id, "photo", null, null);
	}

	public static void NotifyPhotoToGroup(long id) {
		deliverGroup(id, "photo", null, null);
	}

	public static void SetGps(float longitude, float latitude) {
		SetLocation("lat:" + latitude + ";lng:" + longitude + ";");
	}

	/** Keeps the location ("lat:...;lng:...;...") as the account's position on the server, at this time. */
	public static void SetLocation(String location) {
		Account a = self;
		if (a == null) return;
		a.location = location;
		Position p = new Position();
		p.UserId = a.id;
		for (String field : location.split(";")) {
			if (field.startsWith("lat:")) p.Lat = Double.parseDouble(field.substring(4));
			if (field.startsWith("lng:")) p.Lng = Double.parseDouble(field.substring(4));
		}
		p.Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		positions.add(p);
	}

	public static void PunchCard(String file, int time) {
	}

	public static int GetGpsInterval() {
		return world.gpsInterval;
	}

	/** The heartbeat; the engine reports the time it was sent (Unix seconds). */
	public static int SendCmd() {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				callback("HandleSendCmdTime", (int) (System.currentTimeMillis() / 1000));
			}
		});
		return 0;
	}

	public static int SetHeartTime(int time) {
		return 0;
	}

	public static int SetLogType(int type) {
		return 0;
	}

	public static int SetLanguage(int language) {
		return 0;
	}

	public static int SetTTSStatus(int status) {
		return 0;
	}

	public static int SetAudioFormat(int format) {
		return 0;
	}

	public static void SetAudioAdaptive(int mode) {
	}

	public static int ReceiveUart(String cmd) {
		return 0;
	}

	/** The invited account answers at once when it is online. */
	public static int InviteVideo(final long id) {
		if (state != 2) return -1;
		post(new Runnable() {
			public void run() {
				Account a = account(id);
				if (a == null || !a.online) {
					callback("HandleInviteVideo", -1);
					return;
				}
				videoWith = id;
				callback("HandleInviteVideo", 0);
				callback("NotifyVideoStart");
			}
		});
		return 0;
	}

	public static void InviteVideoEx(long id, int level) {
		InviteVideo(id);
	}

	public static int AcceptVideo() {
		post(new Runnable() {
			public void run() {
				if (videoInvite == 0) {
					callback("HandleAcceptVideo", -1);
					return;
				}
				videoWith = videoInvite;
				videoInvite = 0;
				callback("HandleAcceptVideo", 0);
				callback("NotifyVideoStart");
			}
		});
		return 0;
	}

	public static int EndVideo() {
		post(new Runnable() {
			public void run() {
				if (videoWith == 0 && videoInvite == 0) return;
				videoWith = videoInvite = 0;
				callback("HandleEndvideo", 0);
				callback("NotifyVideoEnd");
			}
		});
		return 0;
	}

	/** What the server kept of the video sent with no call peer: monitoring and live upload. */
	public static final List<Delivery> server = Collections.synchronizedList(new ArrayList<Delivery>());

	public static int SendVideoData(byte[] buf, int size) {
		if (videoWith != 0) return deliver(videoWith, "video", null, buf) != 0 ? -1 : size;
		if (state != 2) return -1;
		server.add(new Delivery("video", self.id, 0, null, buf));
		return size;
	}

	/** The video answers that need no peer: upload, mark. */
	static void answer(final String name) {
		post(new Runnable() {
			public void run() {
				callback(name, state == 2 ? 0 : -1);
			}
		});
	}

	public static int UpLoadVideo(String path) {
		answer("HandleUpLoadVideo");
		return 0;
	}

	public static void EndUpLoadVideo() {
		answer("HandleEndUpLoadVideo");
	}

	public static void MarkVideo() {
		answer("HandleMarkVideo");
	}

	public static void CancelMarkVideo() {
		answer("HandleCancelMarkVideo");
	}

	public static void SetVideoFrameRate(int frame) {
	}

	public static void SendResolutionAck(int ratio) {
	}
}
