// Stand-in for the game's profile and ranking server, which can't be had here. It keeps
// profiles and scores in memory and answers the calls GameServiceConnection makes, for tests
// and local runs. JDK only: java stubs/gameservice/GameService.java [port]
package gameservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameService {

	private static final String BASE = "/home/";

	// One kept score: the user's highest value and when it was reached (earlier wins ties).
	private static final class Score {
		final String token;
		long value;
		long seq;

		Score(String token) {
			this.token = token;
		}
	}

	private static final class Failure extends Exception {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Map<String, String> names = new HashMap<>();
	private final Map<String, Map<String, Score>> boards = new HashMap<>();
	private long seq;
	private final HttpServer server;

	public GameService(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext(BASE, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + BASE;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		GameService service = new GameService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(service.getUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		if (!"GET".equals(exchange.getRequestMethod())) {
			status = 405;
			body = error(-100, "Only GET is supported", false);
		} else {
			String call = exchange.getRequestURI().getPath().substring(BASE.length());
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			body = answer(call, query);
			if (body == null) {
				status = 404;
				body = error(-100, "Unknown call: " + call, false);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String call, Map<String, String> q) {
		boolean profile = call.endsWith("userprofile");
		try {
			switch (call) {
				case "loaduserprofile":
					return profile(q.get("usertoken"), known(q.get("usertoken")));
				case "createuserprofile": {
					String token = required(q, "usertoken");
					names.put(token, checkName(token, q.get("username")));
					return profile(token, names.get(token));
				}
				case "updateuserprofile": {
					String token = q.get("usertoken");
					known(token);
					names.put(token, checkName(token, q.get("username")));
					return profile(token, names.get(token));
				}
				case "submitscore": {
					String token = q.get("userToken");
					known(token);
					long value = number(q, "value");
					Map<String, Score> board = boards.computeIfAbsent(board(q), k -> new HashMap<>());
					Score score = board.computeIfAbsent(token, Score::new);
					if (score.seq == 0 || value > score.value) {
						score.value = value;
						score.seq = ++seq;
					}
					return own(board(q), token);
				}
				case "loadscores": {
					List<Score> sorted = sorted(board(q));
					int from = (int) Math.min(sorted.size(), Math.max(0, number(q, "startRow")));
					int to = from + (int) Math.min(sorted.size() - from, Math.max(0, number(q, "maxRows")));
					StringBuilder sb = new StringBuilder();
					for (int i = from; i < to; i++) {
						sb.append(sb.length() == 0 ? "" : ",").append(score(i + 1, sorted.get(i)));
					}
					return scores(sb.toString());
				}
				case "loadhighscore":
					return own(board(q), q.get("userToken"));
				default:
					return null;
			}
		} catch (Failure f) {
			return error(f.code, f.getMessage(), profile);
		}
	}

	private String known(String token) throws Failure {
		String name = token == null ? null : names.get(token);
		if (name == null) {
			throw new Failure(-102, "User profile does not exist");
		}
		return name;
	}

	private String checkName(String token, String name) throws Failure {
		if (name == null || name.isBlank() || !name.matches("[\\p{L}\\p{N} _-]+")) {
			throw new Failure(-105, "Invalid user name");
		}
		for (Map.Entry<String, String> e : names.entrySet()) {
			if (e.getValue().equals(name) && !e.getKey().equals(token)) {
				throw new Failure(-101, "User name already exists");
			}
		}
		return name;
	}

	private static String required(Map<String, String> q, String key) throws Failure {
		String value = q.get(key);
		if (value == null || value.isEmpty()) {
			throw new Failure(-100, "Missing parameter: " + key);
		}
		return value;
	}

	private static long number(Map<String, String> q, String key) throws Failure {
		try {
			return Long.parseLong(required(q, key).trim());
		} catch (NumberFormatException e) {
			throw new Failure(-100, "Invalid number: " + key);
		}
	}

	// The gameId may be empty: the client sends "" until a game id is set.
	private static String board(Map<String, String> q) throws Failure {
		return q.getOrDefault("gameId", "") + "\n" + number(q, "mode") + "\n" + number(q, "level");
	}

	private List<Score> sorted(String board) {
		List<Score> list = new ArrayList<>(boards.getOrDefault(board, Map.of()).values());
		list.sort(Comparator.comparingLong((Score s) -> -s.value).thenComparingLong(s -> s.seq));
		return list;
	}

	private String own(String board, String token) {
		List<Score> sorted = sorted(board);
		for (int i = 0; i < sorted.size(); i++) {
			if (sorted.get(i).token.equals(token)) {
				return scores(score(i + 1, sorted.get(i)));
			}
		}
		return scores("");
	}

	private String score(int ranking, Score s) {
		return "{\"Ranking\":" + ranking + ",\"UserName\":" + str(names.get(s.token)) + ",\"Value\":" + s.value + "}";
	}

	private static String scores(String items) {
		return "{\"ErrorCode\":0,\"Message\":\"\",\"Scores\":[" + items + "]}";
	}

	private static String profile(String guid, String name) {
		return "{\"ErrorCode\":0,\"Message\":\"\",\"Guid\":" + str(guid) + ",\"UserName\":" + str(name) + "}";
	}

	private static String error(int code, String message, boolean profile) {
		return "{\"ErrorCode\":" + code + ",\"Message\":" + str(message)
				+ (profile ? ",\"Guid\":null,\"UserName\":null}" : ",\"Scores\":[]}");
	}

	private static String str(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.append('"').toString();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
