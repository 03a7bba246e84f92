// Stand-in for the app's sync server (M3_ requests of ActivitySynchronize) and its tracking server
// (X2_MO usage counters of clMonitoring), for tests and local use on loopback only.
// Keeps accounts, charts and counters in memory while it runs.
// Run from the project root: java stubs/syncserver/SyncServer.java [port]   (default 8718, see clWebUtil.ServerURL)
// Request: the POST body "M3_<fn>_<user>_<password>_<licence>[_<arg>]_fill", user, password and
// the arg of RE, UA and CP URL-encoded (clWebUtil.URLEncode, '_' too); answer: plain text,
// "ERRORnn ..." on failure (nn read by ActivitySynchronize.HandleError), anything else is OK.

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SyncServer {
	static class Account {
		String password, email;
		Map<Long, String> charts = new LinkedHashMap<>(); // WebID -> chart line as the client sent it
	}

	static final Map<String, Account> accounts = new LinkedHashMap<>();
	static final Map<String, String> counters = new LinkedHashMap<>(); // monitoring ID -> last counters
	static long nextWebID = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8718;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", x -> {
			String req = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String ans = answer(req);
			System.out.println(req + " -> " + ans);
			byte[] b = ans.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		System.out.println("SyncServer listening on 127.0.0.1:" + port);
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	static synchronized String answer(String req) {
		if (req.startsWith("X2_MO_")) {
			// X2_MO_<monitoringID>#<account>#<type+count+...>#<id+count+...>0
			String data = req.substring(6);
			counters.put(data.split("#", 2)[0], data);
			return "OK";
		}
		if (req.endsWith("_fill"))
			req = req.substring(0, req.length() - 5);
		String[] p = req.split("_", 6);
		if (p.length < 5 || !p[0].equals("M3"))
			return "ERROR01 invalid request";
		String fn = p[1], user = dec(p[2]), password = dec(p[3]), arg = p.length > 5 ? p[5] : "";
		if (!fn.equals("WR"))
			arg = dec(arg);
		Account a = accounts.get(user);
		if (fn.equals("RE")) {
			if (a != null)
				return "ERROR04 user name already taken";
			a = new Account();
			a.password = password;
			a.email = arg;
			accounts.put(user, a);
			return "OK account registered";
		}
		if (fn.equals("PR")) {
			if (a == null || !a.email.contains("@"))
				return "ERROR07 no e-mail address for this user";
			return "OK new password sent to " + a.email;
		}
		if (a == null)
			return fn.equals("DR") ? "ERROR06 account not found" : "ERROR02 wrong user or password";
		if (!a.password.equals(password))
			return "ERROR02 wrong user or password";
		switch (fn) {
			case "SO":
			case "FI":
				return "OK";
			case "UA":
				if (!arg.contains("@"))
					return "ERROR09 invalid e-mail address";
				a.email = arg;
				return "OK account updated";
			case "CP":
				if (arg.isEmpty())
					return "ERROR08 new password missing";
				a.password = arg;
				return "OK password changed";
			case "DR":
				accounts.remove(user);
				return "OK account deleted";
			case "AR":
				// each chart: "#" line "\\"; deleted ones in the short form D<WebID>#PC#Mob#first#last#lastchange
				StringBuilder sb = new StringBuilder("OK");
				for (Map.Entry<Long, String> c : a.charts.entrySet()) {
					String[] f = c.getValue().split("#", -1);
					sb.append('#').append(f[17].equals("D")
						? "D" + c.getKey() + "#" + f[1] + "#" + f[2] + "#" + f[4] + "#" + f[5] + "#" + f[18]
						: c.getValue()).append("\\\\");
				}
				return sb.toString();
			case "WR":
				// arg: <I|U|D>_<WebID#PC#Mob#type#first#last#date#time#country#place#lat#long#tz#dlsactive#dls#cal#house#flags#lastchange#note>
				String[] w = arg.split("_", 2);
				if (w.length < 2)
					return "ERROR01 invalid chart";
				String[] f = w[1].split("#", -1);
				if (f.length < 19)
					return "ERROR01 invalid chart";
				long id;
				try { id = Long.parseLong(f[0]); } catch (NumberFormatException e) { return "ERROR01 invalid WebID"; }
				if (!a.charts.containsKey(id))
					id = nextWebID++;
				f[0] = Long.toString(id);
				if (w[0].equals("D"))
					f[17] = "D";
				a.charts.put(id, String.join("#", f));
				return "OK ID:" + String.format("%010d", id);
			default:
				return "ERROR01 unknown function " + fn;
		}
	}
}
