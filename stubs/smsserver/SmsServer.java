// Stand-in for the maker's SMS server: answers each POST with "type=N" and prints the form it got.
// Start: java -cp target/classes smsserver.SmsServer [port [N]]  (defaults 8080 and 1).
package smsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SmsServer {
	public static HttpServer start(int port, String type) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
			byte[] answer = ("type=" + type).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String type = args.length > 1 ? args[1] : "1";
		start(port, type);
		System.out.println("SMS server stand-in on 127.0.0.1:" + port + ", answering type=" + type);
	}
}
