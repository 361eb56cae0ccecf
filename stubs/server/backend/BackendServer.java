// Stand-in for the app's backend server, which cannot be had here: serves the app's methods from stored data (see README).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend server (the server behind Constans' root) and for the weather API
 * it calls. It answers:
 * - POST /leba/action/app/<method>, form field "json" (URL-encoded, raw or missing), with
 *   {"status":1|0,"message":"…","result":…} computed by Actions from the stored data;
 * - GET /leba/<path>: a placeholder PNG (made on the fly) for images, a small HTML page for pages;
 * - GET /apistore/weatherservice/cityname?cityname=<city> with header apikey.
 * Data are seeded from seed.json (system property le.seed, else stubs/server/backend/seed.json from
 * the working directory) and kept in memory: each start is fresh.
 */
public final class BackendServer {
	private static final String ACTION = "/leba/action/app/", FILES = "/leba/", WEATHER = "/apistore/weatherservice/cityname";
	private static final String JSON_TYPE = "application/json; charset=utf-8";

	private final HttpServer http;
	private volatile JSONObject seed;
	private volatile Actions actions;

	private BackendServer(HttpServer http, JSONObject seed) {
		this.http = http;
		this.seed = seed;
		this.actions = new Actions(seed);
	}

	private static JSONObject readSeed() throws IOException {
		String file = System.getProperty("le.seed", "stubs/server/backend/seed.json");
		return JSON.parseObject(Files.readString(Path.of(file), StandardCharsets.UTF_8), Feature.OrderedField);
	}

	/** Starts a fresh server on 127.0.0.1 at the port (0: a free port). */
	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), readSeed());
			server.http.createContext("/", server::handle);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in listening on http://127.0.0.1:" + server.getPort() + "/ (demo customer 13800000000 / 123456)");
	}

	/** For tests only: drops every change and starts again from the seed file. */
	public synchronized void reset() throws IOException {
		seed = readSeed();
		actions = new Actions(seed);
	}

	/** For tests only: the last SMS code sent to the mobile (CODE prints it to the log as well). */
	public String lastCode(String mobile) {
		return actions.lastCode(mobile);
	}

	/** For tests only: a copy of the stored customer of that mobile (walletMoney, redPacket, password, …), or null. */
	public JSONObject customer(String mobile) {
		return actions.customer(mobile);
	}

	/** For tests only: publishes a news item (the app has no call for it), so a pull-down can find something newer. */
	public JSONObject addNews(String title, String outLine) {
		return actions.addNews(title, outLine);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(ACTION))
				action(ex, path.substring(ACTION.length()));
			else if (path.equals(WEATHER))
				send(ex, 200, JSON_TYPE, weather(ex).toJSONString().getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith(FILES) && "GET".equals(ex.getRequestMethod()))
				file(ex, path.substring(FILES.length()));
			else
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, JSON_TYPE, refusal("服务器错误").toJSONString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void action(HttpExchange ex, String method) throws IOException {
		JSONObject reply;
		int code = 200;
		if (!actions.has(method)) {
			code = 404;
			reply = refusal("没有这个接口：" + method);
		} else {
			try {
				Map<String, String> form = form(ex.getRequestURI().getRawQuery());
				form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				String host = ex.getRequestHeaders().getFirst("Host");
				reply = actions.call(method, jsonField(form.get("json")), "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + FILES);
			} catch (Actions.Refusal r) {
				reply = refusal(r.getMessage());
			}
		}
		send(ex, code, JSON_TYPE, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The "json" form field as the app sends it: missing means {}; text starting with { or [ is JSON as
	 * is; anything else is URL-encoded JSON, decoded once.
	 */
	static JSONObject jsonField(String value) {
		if (value == null)
			return new JSONObject();
		String text = value.trim();
		try {
			if (!text.startsWith("{") && !text.startsWith("["))
				text = URLDecoder.decode(text, StandardCharsets.UTF_8).trim();
			if (text.isEmpty())
				return new JSONObject();
			Object json = JSON.parse(text);
			if (json instanceof JSONObject)
				return (JSONObject) json;
		} catch (JSONException | IllegalArgumentException e) {
			// answered below
		}
		throw new Actions.Refusal("请求参数格式错误");
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> map = new HashMap<>();
		if (encoded == null || encoded.isEmpty())
			return map;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static JSONObject refusal(String message) {
		JSONObject r = new JSONObject(true);
		r.put("status", 0);
		r.put("message", message);
		return r;
	}

	/** The weather of the city asked for, from the seed, when the apikey header is right. */
	private JSONObject weather(HttpExchange ex) {
		JSONObject w = seed.getJSONObject("weather"), r = new JSONObject(true);
		String city = form(ex.getRequestURI().getRawQuery()).get("cityname");
		JSONObject day = city == null ? null : w.getJSONObject("cities").getJSONObject(city);
		if (!w.getString("key").equals(ex.getRequestHeaders().getFirst("apikey"))) {
			r.put("errNum", 300202);
			r.put("errMsg", "apikey 无效");
		} else if (day == null) {
			r.put("errNum", -1);
			r.put("errMsg", "没有这个城市的天气");
		} else {
			r.put("errNum", 0);
			r.put("errMsg", "success");
			JSONObject data = new JSONObject(true);
			data.put("city", city);
			data.putAll(day);
			r.put("retData", data);
		}
		return r;
	}

	/** Images: a solid PNG whose colour comes from the path; pages: a small HTML page. */
	private void file(HttpExchange ex, String path) throws IOException {
		String lower = path.toLowerCase();
		if (lower.matches(".*\\.(png|jpe?g|gif)")) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
			for (int y = 0; y < 64; y++)
				for (int x = 0; x < 64; x++)
					image.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		} else if (lower.matches(".*\\.html?")) {
			JSONObject page = seed.getJSONObject("pages").getJSONObject(path);
			String title = escape(page != null ? page.getString("title") : path);
			String body = page != null ? escape(page.getString("body")) : "";
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
					+ title + "</h1><p>" + body + "</p></body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
