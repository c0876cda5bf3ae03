// Stand-in for the app's server: one small HTTP server on 127.0.0.1 port 80 for both paths the app posts to.
// POST /api/buses/add keeps a reported location under its bus number; POST /api/buses/busloc answers the kept
// locations of a bus towards the asked destination. Each first checks secretKey, the MD5 hex of the report time
// joined with that client's salt, and answers 403 when it differs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.codec.digest.DigestUtils;

public final class BusServer {
	private final Map<String, List<JsonObject>> locations = new ConcurrentHashMap<>();
	private final HttpServer server;

	public BusServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/api/buses/add", exchange -> answer(exchange, true));
		server.createContext("/api/buses/busloc", exchange -> answer(exchange, false));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean add) throws IOException {
		JsonObject request = JsonParser.parseReader(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject location = add ? request.getAsJsonObject("location") : request;
		String salt = add ? "YOUR_SECRET_SALT" : "<SECRET_SALT>";
		String secretKey = DigestUtils.md5Hex(location.get("locationReportDate").getAsLong() + salt);
		if (!secretKey.equals(request.get("secretKey").getAsString())) {
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
			return;
		}
		String busNumber = request.get("busNumber").getAsString();
		List<JsonObject> kept = locations.computeIfAbsent(busNumber, bus -> new CopyOnWriteArrayList<>());
		JsonObject answer = location;
		if (add) {
			kept.add(location);
		} else {
			JsonArray locationList = new JsonArray();
			for (JsonObject each : kept) {
				if (each.get("destination").equals(request.get("destination"))) locationList.add(each);
			}
			answer = new JsonObject();
			answer.addProperty("busNumber", busNumber);
			answer.add("busId", request.get("busId"));
			answer.add("locationList", locationList);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new BusServer();
		System.out.println("Bus server stand-in listening on http://127.0.0.1:80");
	}
}
