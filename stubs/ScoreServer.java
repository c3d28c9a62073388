import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's world-score server, not the real one: it keeps in memory the
 * "name score" lines posted to /scores and answers every request with the best ten of them,
 * highest first, one "name score" line each. Start: java stubs/ScoreServer.java <port>
 */
public class ScoreServer {

	private static final List<String> names = new ArrayList<>();
	private static final List<Integer> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/scores", ScoreServer::handle);
		server.start();
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		int space = body.lastIndexOf(' ');
		if (exchange.getRequestMethod().equals("POST") && space > 0) {
			int score = Integer.parseInt(body.substring(space + 1));
			int at = 0;
			while (at < scores.size() && scores.get(at) >= score) {
				at++;
			}
			names.add(at, body.substring(0, space));
			scores.add(at, score);
		}
		StringBuilder reply = new StringBuilder();
		for (int i = 0; i < Math.min(10, scores.size()); i++) {
			reply.append(names.get(i)).append(' ').append(scores.get(i)).append('\n');
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
