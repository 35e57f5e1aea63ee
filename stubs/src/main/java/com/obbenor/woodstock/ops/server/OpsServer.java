// Stand-in for the platform's ops server client (com.obbenor.woodstock.ops.server), the server that
// commands the nodes of a cluster. It sends the command over HTTP to the ops URL and hands back the
// reply, or null when there is no ops server or it cannot be reached.
package com.obbenor.woodstock.ops.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OpsServer {
	public static String command(String opsUrl, String command) {
		if (opsUrl == null)
			return null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(opsUrl + command).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				c.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
