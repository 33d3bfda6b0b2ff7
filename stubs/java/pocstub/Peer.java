/*
 * Stand-in for the other users of the push-to-talk server: through it a run or a test acts as another account of the
 * world (see Engine) toward this client. Each call is queued to the engine thread and reaches this client through
 * PocEngine's callbacks, only while it is logged in; the future returned ends when that is done.
 */
package pocstub;

import java.util.Arrays;
import java.util.concurrent.Future;

public class Peer {
	/** The account, with what the server delivered to it (Account.received). */
	public static Engine.Account account(long id) {
		return Engine.account(id);
	}

	static Future<?> send(final long from, final Action action) {
		return Engine.post(new Runnable() {
			public void run() {
				Engine.Account a = Engine.account(from);
				if (Engine.state == 2 && a != null) action.run(a);
			}
		});
	}

	interface Action {
		void run(Engine.Account a);
	}

	/** A talk burst of 16-bit 8 kHz PCM, in real time, heard when this client is in the talker's group or monitors it. */
	public static Future<?> talk(long from, final byte[] pcm) {
		return send(from, new Action() {
			public void run(Engine.Account a) {
				if (!a.online || !Engine.together(a) && !Engine.monitored.contains(a.group)) return;
				Engine.callback("SetTalker", (int) a.id, a.name, false);
				Engine.callback("StartPlay");
				for (int off = 0; off < pcm.length; off += 320) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
					Engine.playing = Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + 320));
					Engine.compressed("NotifyPlayDataCompress", Engine.playing, Engine.playing.length);
					Engine.callback("PlayData", Engine.playing.length);
				}
				Engine.playing = null;
				Engine.callback("StopPlay");
				Engine.callback("SetTalker", 0, null, false);
			}
		});
	}

	/** A text to this client, in a group (group 0: to this client alone). */
	public static Future<?> message(long from, final long group, final String text) {
		return send(from, new Action() {
			public void run(Engine.Account a) {
				if (group == 0) Engine.callback("NotifyMsg", text, (int) a.id, a.name);
				else Engine.callback("NotifyMsg", text, (int) a.id, (int) group, a.name);
			}
		});
	}

	/** Data to this client, such as an SOS. */
	public static Future<?> data(long from, final byte[] data) {
		return send(from, new Action() {
			public void run(Engine.Account a) {
				Engine.callback("NotifyData", data, (int) a.id, a.name);
			}
		});
	}

	/** The notice of a picture the account has put on the server for this client. */
	public static Future<?> photo(long from, final long picId, final String url, final String name) {
		return send(from, new Action() {
			public void run(Engine.Account a) {
				Engine.callback("NotifyPhotoMsg", picId, a.id, url, name);
			}
		});
	}

	public static Future<?> inviteVideo(long from, final int resolution) {
		return send(from, new Action() {
			public void run(Engine.Account a) {
				Engine.videoInvite = a.id;
				Engine.callback("NotifyInviteVideo", (int) a.id, a.name, resolution);
			}
		});
	}

	/** Comes online in a group (0: none). */
	public static Future<?> online(final long id, final long group) {
		return presence(id, true, group);
	}

	public static Future<?> offline(long id) {
		return presence(id, false, 0);
	}

	static Future<?> presence(final long id, final boolean online, final long group) {
		return Engine.post(new Runnable() {
			public void run() {
				Engine.Account a = Engine.account(id);
				if (a == null || a == Engine.self) return;
				a.online = online;
				a.group = group;
				if (Engine.state == 2) Engine.callback("UpdateUserList");
			}
		});
	}
}
