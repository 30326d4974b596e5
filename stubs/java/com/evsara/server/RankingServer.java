/*
 * Stand-in for the game's server, for the friends' coins: a small HTTP server on this
 * machine, at the address of the app's string resource "kGameServerRankingURL". A GET with
 * fids=id1,id2 answers, as a JSON array, the ranking rows {"FbID":..,"Gold":..} of those ids, from
 * the rows it is given.
 */
package com.evsara.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingServer {
	private final HttpServer server;

	public RankingServer(URI address, final JSONArray rows) throws IOException {
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext(address.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				List<String> fids = Arrays.asList(queryValue(exchange.getRequestURI().getQuery(), "fids").split(","));
				JSONArray answer = new JSONArray();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.optJSONObject(i);
					if (fids.contains(row.optString("FbID"))) {
						answer.put(row);
					}
				}
				byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	private static String queryValue(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	public void stop() {
		server.stop(0);
	}
}
