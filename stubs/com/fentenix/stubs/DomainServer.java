package com.fentenix.stubs;

/*
 * Stand-in, not the real services: a small HTTP server on loopback that plays both the
 * HTTP DNS service (GET /d?dn=NAME, addresses joined by ';') and the game's domain server
 * (GET /domain?dn=NAME, joined by ','). Names come from the given table, else from the
 * system resolver; an unknown name gets an empty body, any other path a 200.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DomainServer {
	private final HttpServer server;
	private final Map<String, String> table;

	public DomainServer(Map<String, String> table) throws IOException {
		this.table = table;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = "";
		if (path.equals("/d")) {
			body = String.join(";", lookup(exchange));
		} else if (path.equals("/domain")) {
			body = String.join(",", lookup(exchange));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private List<String> lookup(HttpExchange exchange) {
		List<String> addresses = new ArrayList<>();
		String query = exchange.getRequestURI().getQuery();
		String name = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("dn=")) {
				name = pair.substring(3).replaceAll("\\.$", "");
			}
		}
		if (name == null || name.isEmpty()) {
			return addresses;
		}
		if (table.containsKey(name)) {
			addresses.add(table.get(name));
			return addresses;
		}
		try {
			for (InetAddress address : InetAddress.getAllByName(name)) {
				if (address instanceof Inet4Address) {
					addresses.add(address.getHostAddress());
				}
			}
		} catch (UnknownHostException e) {
		}
		return addresses;
	}
}
