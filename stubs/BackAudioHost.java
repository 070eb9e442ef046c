/*
 * BackAudioHost: a plain stand-in for a back-audio host device, for the app's tests and start.
 * It is not a rebuild of a real host: it only answers the app's UDP commands of
 * shared/protocol.md (port 8090) from a small state, one host with its zones and a music
 * library read from a data file (format: see the comment at the top of stubs/host.txt).
 *
 *   java stubs/BackAudioHost.java <data file>              listen on 0.0.0.0:8090 and answer
 *   java stubs/BackAudioHost.java --check <address> [s]    send link checks until one is answered
 *                                                          (exit 0) or s seconds pass (exit 1)
 *
 * It prints one line per datagram it takes and per datagram it sends.
 */
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackAudioHost {
	static final int PORT = 8090;
	/** the app reads at most 2048 bytes of a datagram */
	static final int MAX_LEN = 2048;
	static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

	/** a folder (album) or a song of the library */
	static class Node {
		int id;
		String name;
		boolean folder;
		Node parent;
		List<Node> children = new ArrayList<>();
		String artist = "";
		int length;
	}

	/** TIMER of protocol.md: f = id, parentId, timerState, timerLoop, week, year, month, day, hour, min, second, timerType, ringTime */
	static class Timer {
		int[] f = new int[13];
		String name;
	}

	static class Zone {
		int id;
		String name;
		int power, audioSrc, volume = 10, treble = 16, bass = 16, audioEq, muteState;
		int playState, playMode = 1, partyState;
		Node album, song;
		/** while playing: when the song started (ms); while paused: the position (s) */
		long start;
		int pausedAt;
		List<Timer> timers = new ArrayList<>();
	}

	static int hostId, sysType;
	static String hostName, sysTypeName;
	/** host clock = this machine's clock + clockOffset */
	static Duration clockOffset = Duration.ZERO;
	static List<Zone> zones = new ArrayList<>();
	static Node root = new Node();
	static Map<Integer, Node> nodes = new HashMap<>();
	static List<Node> songs = new ArrayList<>();
	static Map<String, Node> searchAlbums = new HashMap<>();
	static int nextNodeId = 1001, nextTimerId = 1;

	public static void main(String[] args) throws Exception {
		if (args.length >= 2 && args[0].equals("--check")) {
			System.exit(check(args[1], args.length > 2 ? Integer.parseInt(args[2]) : 30));
		}
		if (args.length != 1) {
			System.err.println("usage: java BackAudioHost.java <data file> | --check <address> [seconds]");
			System.exit(2);
		}
		load(Path.of(args[0]));
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(PORT));
		socket.setBroadcast(true);
		OUT.println("host " + hostId + " \"" + hostName + "\", " + zones.size() + " zones, "
				+ (nodes.size() - songs.size()) + " folders, " + songs.size() + " songs; listening on UDP 0.0.0.0:" + PORT);
		byte[] buf = new byte[65536];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			socket.receive(p);
			byte[] d = Arrays.copyOf(p.getData(), p.getLength());
			SocketAddress from = p.getSocketAddress();
			if (d.length < 8 || d[0] == 1 || d[2] == 16) {
				OUT.println("<- " + from + " " + show(d) + " (not a command, ignored)");
				continue;
			}
			OUT.println("<- " + from + " " + show(d));
			List<byte[]> replies;
			try {
				replies = answer(d);
			} catch (RuntimeException e) {
				OUT.println("   bad command, no reply: " + e);
				continue;
			}
			for (byte[] r : replies) {
				socket.send(new DatagramPacket(r, r.length, from));
				OUT.println("-> " + from + " " + show(r));
			}
		}
	}

	/* ------------------------------ data file ------------------------------ */

	static void load(Path file) throws IOException {
		root.id = -1;
		root.name = "";
		root.folder = true;
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("host:")) {
				String[] f = line.substring(5).split(",", 4);
				hostId = Integer.parseInt(f[0].trim());
				sysType = Integer.parseInt(f[1].trim());
				sysTypeName = f[2].trim();
				hostName = f[3].trim();
			} else if (line.startsWith("zone:")) {
				String[] f = line.substring(5).split(",", 2);
				Zone z = new Zone();
				z.id = Integer.parseInt(f[0].trim());
				z.name = f[1].trim();
				zones.add(z);
			} else {
				int c2 = line.lastIndexOf(','), c1 = line.lastIndexOf(',', c2 - 1);
				if (c1 < 0)
					throw new IOException("bad line in " + file + ": " + raw);
				addSong(line.substring(0, c1).trim(), line.substring(c1 + 1, c2).trim(),
						Integer.parseInt(line.substring(c2 + 1).trim()));
			}
		}
		if (hostName == null || zones.isEmpty())
			throw new IOException(file + " needs a host: line and at least one zone: line");
		// first zone on and playing the first song; the others off, paused at the same song
		Node first = songs.isEmpty() ? null : songs.get(0);
		for (Zone z : zones) {
			z.song = first;
			z.album = first == null ? null : first.parent;
		}
		Zone z1 = zones.get(0);
		z1.power = 1;
		z1.playState = 1;
		z1.start = System.currentTimeMillis();
	}

	static void addSong(String path, String artist, int length) {
		String[] parts = path.split("/");
		Node parent = root;
		for (int i = 0; i < parts.length - 1; i++) {
			Node f = null;
			for (Node c : parent.children)
				if (c.folder && c.name.equals(parts[i]))
					f = c;
			if (f == null) {
				f = newNode(parts[i], true);
				f.parent = parent;
				parent.children.add(f);
			}
			parent = f;
		}
		Node s = newNode(parts[parts.length - 1], false);
		s.parent = parent;
		s.artist = artist;
		s.length = length;
		parent.children.add(s);
		songs.add(s);
	}

	static Node newNode(String name, boolean folder) {
		Node n = new Node();
		n.id = nextNodeId++;
		n.name = name;
		n.folder = folder;
		nodes.put(n.id, n);
		return n;
	}

	/* ------------------------------ commands ------------------------------ */

	static Zone zone(int id) {
		for (Zone z : zones)
			if (z.id == id)
				return z;
		return null;
	}

	static List<byte[]> answer(byte[] d) {
		int type = d[1] & 0xff, action = d[2] & 0xff;
		ByteBuffer in = ByteBuffer.wrap(d);
		int id = in.getInt(4);
		in.position(8);
		List<byte[]> out = new ArrayList<>();
		Zone z = zone(id);
		if (id != -1 && id != hostId && z == null) {
			out.add(new Out(1, type, action, 1, id).bytes());
			return out;
		}
		int rid = id == -1 ? hostId : id;
		switch (type) {
		case 7:
			out.add(new Out(1, type, action, 0, id).bytes());
			break;
		case 2:
			out.add(new Out(1, type, action, 0, rid).i(sysType).s(sysTypeName).bytes());
			break;
		case 5:
			if (action == 3) {
				in.getInt(); // devType: the id tells which device
				String name = str(in);
				if (z != null)
					z.name = name;
				else
					hostName = name;
			}
			if (z == null)
				out.add(new Out(1, type, action, 0, rid).i(2).i(0).s(hostName).bytes());
			for (Zone zz : zones)
				if (zz == z || id == -1)
					out.add(new Out(1, type, action, 0, zz.id).i(1).i(0).s(zz.name).bytes());
			break;
		case 39: {
			Out o = new Out(1, type, action, 0, rid).i(zones.size());
			for (Zone zz : zones)
				o.i(zz.id);
			out.add(o.bytes());
			break;
		}
		case 10: {
			if (action == 1) {
				int h = in.getInt(), m = in.getInt(), s = in.getInt();
				LocalDateTime now = LocalDateTime.now();
				LocalDateTime t = now.plus(clockOffset).toLocalDate().atStartOfDay().plusHours(h).plusMinutes(m).plusSeconds(s);
				clockOffset = Duration.between(now, t);
			}
			LocalDateTime t = LocalDateTime.now().plus(clockOffset);
			out.add(new Out(1, type, action, 0, rid).i(t.getYear()).i(t.getMonthValue()).i(t.getDayOfMonth())
					.i(t.getHour()).i(t.getMinute()).i(t.getSecond()).bytes());
			break;
		}
		default:
			// a zone command: the host itself has no zone values
			if (id == hostId)
				out.add(new Out(1, type, action, 1, id).bytes());
			// id -1: one answer per zone, each reading the same body
			for (Zone zz : zones)
				if (zz == z || id == -1)
					out.addAll(zoneCommand(zz, type, action, in.duplicate()));
		}
		return out;
	}

	static List<byte[]> zoneCommand(Zone z, int type, int action, ByteBuffer in) {
		List<byte[]> out = new ArrayList<>();
		switch (type) {
		case 17:
			if (action == 7 || action == 8) {
				play(z, step(z, action == 7 ? -1 : 1));
			} else if (action == 1) {
				Node n = nodes.get(in.getInt());
				if (n != null && !n.folder) {
					if (z.album == null || !z.album.children.contains(n))
						z.album = n.parent;
					play(z, n);
				}
			}
			out.add(songReply(z, action));
			break;
		case 19:
			if (action == 12) {
				out.add(search(z, str(in)));
				break;
			}
			if (action == 1) {
				Node n = nodes.get(in.getInt());
				Node first = n == null || !n.folder ? null : firstSong(n);
				if (first != null) {
					z.album = n.children.contains(first) ? n : first.parent;
					play(z, first);
				}
			}
			out.add(new Out(1, type, action, 0, z.id).i(z.album == null ? -1 : z.album.id)
					.s(z.album == null ? "" : z.album.name).bytes());
			break;
		case 23:
			out.add(list(z, action, in));
			break;
		case 38:
			if (action == 15) {
				Timer t = timer(in);
				t.f[0] = nextTimerId++;
				t.f[1] = z.id;
				z.timers.add(t);
			} else if (action == 19) {
				int tid = in.getInt();
				z.timers.removeIf(t -> t.f[0] == tid);
			} else {
				out.add(timerList(z, action, in));
				break;
			}
			out.add(new Out(1, type, action, 0, z.id).bytes());
			break;
		case 14:
			if (action == 1) {
				Timer t = timer(in);
				t.f[1] = z.id;
				for (int i = 0; i < z.timers.size(); i++)
					if (z.timers.get(i).f[0] == t.f[0])
						z.timers.set(i, t);
			}
			out.add(new Out(1, type, action, 0, z.id).bytes());
			break;
		case 24:
			if (action == 1)
				return party(z, in.getInt());
			out.add(new Out(1, type, action, 0, z.id).i(z.partyState).bytes());
			break;
		case 25: {
			int src = z.audioSrc, state = 2;
			if (src == 0)
				state = songs.isEmpty() ? 1 : 2;
			else if (src == 3 || src == 4 || src == 5)
				state = 0;
			out.add(new Out(1, type, action, 0, z.id).i(state).bytes());
			break;
		}
		case 8: case 9: case 16: case 18: case 21: case 22: case 31: case 32: case 33: case 36:
			if (action == 1)
				set(z, type, in.getInt());
			out.add(new Out(1, type, action, 0, z.id).i(get(z, type)).bytes());
			break;
		default:
			OUT.println("   type " + type + " is not a command of protocol.md, no reply");
		}
		return out;
	}

	static int get(Zone z, int type) {
		switch (type) {
		case 8: return z.audioSrc;
		case 9: return z.volume;
		case 16: return z.playMode;
		case 18: return position(z);
		case 21: return z.audioEq;
		case 22: return z.playState;
		case 31: return z.treble;
		case 32: return z.bass;
		case 33: return z.muteState;
		default: return z.power;
		}
	}

	static int clamp(int v, int max) {
		return Math.max(0, Math.min(max, v));
	}

	static void set(Zone z, int type, int v) {
		switch (type) {
		case 8: z.audioSrc = v; break;
		case 9: z.volume = clamp(v, 20); break;
		case 16: z.playMode = v; break;
		case 18:
			if (z.song != null) {
				z.pausedAt = clamp(v, z.song.length);
				z.start = System.currentTimeMillis() - z.pausedAt * 1000L;
			}
			break;
		case 21: z.audioEq = clamp(v, 5); break;
		case 22:
			if (v == 1 && z.playState != 1)
				z.start = System.currentTimeMillis() - z.pausedAt * 1000L;
			else if (v != 1 && z.playState == 1)
				z.pausedAt = position(z);
			z.playState = v == 1 ? 1 : 0;
			break;
		case 31: z.treble = clamp(v, 32); break;
		case 32: z.bass = clamp(v, 32); break;
		case 33: z.muteState = v; break;
		case 36: z.power = v; break;
		}
	}

	/* ------------------------------ playing ------------------------------ */

	/** seconds into the current song; while playing, an ended song gives way to the next of the album */
	static int position(Zone z) {
		if (z.song == null)
			return 0;
		if (z.playState != 1)
			return z.pausedAt;
		long now = System.currentTimeMillis();
		while (now - z.start >= Math.max(1, z.song.length) * 1000L) {
			z.start += Math.max(1, z.song.length) * 1000L;
			z.song = step(z, 1);
		}
		return (int) ((now - z.start) / 1000);
	}

	static void play(Zone z, Node song) {
		z.song = song;
		z.start = System.currentTimeMillis();
		z.pausedAt = 0;
		z.playState = 1;
	}

	/** the previous (-1) or next (1) song of the current album, round the end */
	static Node step(Zone z, int dir) {
		List<Node> list = new ArrayList<>();
		for (Node c : (z.album == null ? root : z.album).children)
			if (!c.folder)
				list.add(c);
		if (list.isEmpty())
			return z.song;
		int i = list.indexOf(z.song);
		if (i < 0)
			return list.get(0);
		return list.get(Math.floorMod(i + dir, list.size()));
	}

	static Node firstSong(Node folder) {
		for (Node c : folder.children) {
			Node s = c.folder ? firstSong(c) : c;
			if (s != null)
				return s;
		}
		return null;
	}

	static byte[] songReply(Zone z, int action) {
		position(z);
		Node s = z.song;
		Out o = new Out(1, 17, action, 0, z.id);
		if (s == null)
			return o.i(-1).i(0).i(0).i(0).s("").s("").bytes();
		// streamRate in kbps, samplingRate in kHz (shared/protocol.md)
		return o.i(s.id).i(s.length).i(128).i(44).s(s.name).s(s.artist).bytes();
	}

	/* ------------------------------ lists ------------------------------ */

	static byte[] list(Zone z, int action, ByteBuffer in) {
		int parentId = in.getInt(), start = in.getInt(), count = in.getInt();
		Node parent = parentId == -1 ? root : nodes.get(parentId);
		List<Node> children = parent == null || !parent.folder ? List.of() : parent.children;
		List<Out> items = new ArrayList<>();
		int size = 16;
		for (int i = Math.max(0, start); i < children.size() && items.size() < count; i++) {
			Node c = children.get(i);
			Out item = new Out().i(c.id).i(c.folder ? 1 : 0).s(c.name);
			if (size + item.b.position() > MAX_LEN)
				break;
			size += item.b.position();
			items.add(item);
		}
		Out o = new Out(1, 23, action, 0, z.id).i(children.size()).i(items.size());
		for (Out item : items)
			o.b.put(item.bytes());
		return o.bytes();
	}

	static byte[] timerList(Zone z, int action, ByteBuffer in) {
		in.getInt(); // parentId: the zone's own list
		int start = in.getInt(), count = in.getInt();
		List<Out> items = new ArrayList<>();
		int size = 12;
		for (int i = Math.max(0, start); i < z.timers.size() && items.size() < count; i++) {
			Timer t = z.timers.get(i);
			Out item = new Out();
			for (int v : t.f)
				item.i(v);
			item.s(t.name);
			if (size + item.b.position() > MAX_LEN)
				break;
			size += item.b.position();
			items.add(item);
		}
		Out o = new Out(1, 38, action, 0, z.id).i(items.size());
		for (Out item : items)
			o.b.put(item.bytes());
		return o.bytes();
	}

	static Timer timer(ByteBuffer in) {
		Timer t = new Timer();
		for (int i = 0; i < t.f.length; i++)
			t.f[i] = in.getInt();
		t.name = str(in);
		return t;
	}

	/** "/dummy/search/word": album "/dummy/search" of the songs whose name or artist holds "word" */
	static byte[] search(Zone z, String path) {
		int slash = path.lastIndexOf('/');
		String albumName = slash < 0 ? "" : path.substring(0, slash);
		String word = path.substring(slash + 1).toLowerCase();
		Node album = searchAlbums.computeIfAbsent(albumName, n -> newNode(n, true));
		album.children.clear();
		for (Node s : songs)
			if (s.name.toLowerCase().contains(word) || s.artist.toLowerCase().contains(word))
				album.children.add(s);
		z.album = album;
		OUT.println("   search \"" + word + "\": " + album.children.size() + " songs in album " + album.id);
		return new Out(0, 19, 16, 0, z.id).i(album.id).s(album.name).bytes();
	}

	/** 0 ends the party everywhere; 1 opens it with z in (3), zones at 0 out (2); 2 or 3 sets z */
	static List<byte[]> party(Zone z, int v) {
		Map<Zone, Integer> before = new LinkedHashMap<>();
		for (Zone zz : zones)
			before.put(zz, zz.partyState);
		if (v == 0) {
			for (Zone zz : zones)
				zz.partyState = 0;
		} else if (v == 1) {
			for (Zone zz : zones)
				if (zz.partyState == 0)
					zz.partyState = 2;
			z.partyState = 3;
		} else {
			z.partyState = v;
		}
		List<byte[]> out = new ArrayList<>();
		for (Zone zz : zones)
			if (zz == z || before.get(zz) != zz.partyState)
				out.add(new Out(1, 24, 1, 0, zz.id).i(zz.partyState).bytes());
		return out;
	}

	/* ------------------------------ bytes ------------------------------ */

	/** a datagram being written: int32 big-endian, strings as uint16 length + UTF-8 */
	static class Out {
		ByteBuffer b = ByteBuffer.allocate(65536);

		Out() {
		}

		Out(int direction, int type, int action, int errCode, int id) {
			b.put((byte) direction).put((byte) type).put((byte) action).put((byte) errCode).putInt(id);
		}

		Out i(int v) {
			b.putInt(v);
			return this;
		}

		Out s(String v) {
			byte[] u = v.getBytes(StandardCharsets.UTF_8);
			b.putShort((short) u.length).put(u);
			return this;
		}

		byte[] bytes() {
			return Arrays.copyOf(b.array(), b.position());
		}
	}

	static String str(ByteBuffer in) {
		byte[] u = new byte[in.getShort() & 0xffff];
		in.get(u);
		return new String(u, StandardCharsets.UTF_8);
	}

	/** one log line: the header decoded, the body in hex (cut after 64 bytes) */
	static String show(byte[] d) {
		if (d.length < 8)
			return d.length + " bytes";
		StringBuilder sb = new StringBuilder("dir=" + d[0] + " type=" + (d[1] & 0xff) + " action=" + (d[2] & 0xff)
				+ " err=" + d[3] + " id=" + ByteBuffer.wrap(d).getInt(4) + " body=");
		for (int i = 8; i < d.length && i < 72; i++)
			sb.append(String.format("%02x", d[i]));
		if (d.length > 72)
			sb.append("... (" + (d.length - 8) + " bytes)");
		return sb.toString();
	}

	/** --check: link checks from a spare port until a link check reply comes */
	static int check(String address, int seconds) throws Exception {
		byte[] cmd = new Out(0, 7, 20, 0, -1).i(2).bytes();
		long end = System.currentTimeMillis() + seconds * 1000L;
		try (DatagramSocket s = new DatagramSocket()) {
			s.setSoTimeout(500);
			while (System.currentTimeMillis() < end) {
				try {
					s.send(new DatagramPacket(cmd, cmd.length, new InetSocketAddress(address, PORT)));
					DatagramPacket p = new DatagramPacket(new byte[MAX_LEN], MAX_LEN);
					s.receive(p);
					if (p.getLength() >= 8 && p.getData()[0] == 1 && p.getData()[1] == 7) {
						OUT.println("host at " + address + ":" + PORT + " answers");
						return 0;
					}
				} catch (SocketTimeoutException e) {
				} catch (IOException e) {
					Thread.sleep(500);
				}
			}
		}
		System.err.println("no answer from " + address + ":" + PORT + " within " + seconds + " s");
		return 1;
	}
}
