/*
 * Sends one text request to the server as an HTTP POST and returns the reply body as a string, or
 * an empty string when anything fails. URLEncode and URLDecode convert the fields that requests
 * carry to and from percent codes in UTF-8.
 */
package net.solvibex.aquarius2go;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

// Versand der Requests an den Sync- und Tracking-Server (Stand-in: stubs/syncserver)
public class clWebUtil {
	private static final String LOGTAG = "clWebUtil";

	// Adresse des Servers
	public static String ServerURL = "http://127.0.0.1:8718/";

	// kodiert u.a. '#', '\' und '_', damit sie die Trennzeichen der Requests nicht stören
	public static String URLEncode(String s)
	{
		// URLEncoder leaves '_' as it is, so it is replaced by its percent code afterwards; if
		// encoding throws, the field becomes an empty string.
		try { return URLEncoder.encode(s, "UTF-8").replace("_", "%5F"); }
		catch (Exception e) { return ""; }
	}

	public static String URLDecode(String s)
	{
		// A malformed percent sequence makes URLDecoder throw, and the input is then returned
		// unchanged.
		try { return URLDecoder.decode(s, "UTF-8"); }
		catch (Exception e) { return s; }
	}

	public static String SendRequest(String request)
	{
		// The defaults are 10 seconds to connect and 30 seconds to read.
		return SendRequest(request, 10, 30);
	}

	// Timeouts in Sekunden; Rückgabe: Antworttext des Servers, leer wenn nicht erreichbar
	public static String SendRequest(String request, int connectTimeout, int readTimeout)
	{
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(ServerURL).openConnection();
			// HttpURLConnection takes milliseconds, hence the factor 1000; a value of 0 would mean
			// no limit.
			con.setConnectTimeout(connectTimeout * 1000);
			con.setReadTimeout(readTimeout * 1000);
			// Enabling output turns the request into a POST, with the request text as its body.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream os = con.getOutputStream();
			os.write(request.getBytes("UTF-8"));
			os.close();
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies until read returns -1 at the end of the reply.
			while ((n = is.read(buf)) > 0)
				bs.write(buf, 0, n);
			is.close();
			return bs.toString("UTF-8");
		} catch (Exception e) {
			Log.w(LOGTAG, "SendRequest: " + e);
			// Both an unreachable server and a reply with an empty body give "", so callers cannot
			// tell them apart.
			return "";
		} finally {
			// Runs on both the success path and the failure path, so the connection is released
			// either way.
			if (con != null)
				con.disconnect();
		}
	}
}
