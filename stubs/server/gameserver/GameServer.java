// Stand-in for the game's login and order server, on 127.0.0.1 at a free port:
// it checks ClientSign = md5("Timestamp=" + Timestamp + key) and answers as the channel module expects.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GameServer {
	private final HttpServer server;
	private final String key;
	private final HashSet<String> sids = new HashSet<String>();
	/** the last request of each path */
	public final Map<String, JSONObject> requests = new ConcurrentHashMap<String, JSONObject>();

	public GameServer(String key) throws IOException {
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest
				.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			JSONObject out = new JSONObject();
			String path = ex.getRequestURI().getPath();
			JSONObject req = new JSONObject(new String(ex.getRequestBody()
					.readAllBytes(), StandardCharsets.UTF_8));
			requests.put(path, req);
			if (!md5("Timestamp=" + req.getString("Timestamp") + key).equals(
					req.optString("ClientSign"))) {
				out.put("code", 0).put("msg", "签名错误");
			} else if (path.equals("/login")) {
				String sid = req.getString("sid");
				String accountId = md5(sid).substring(0, 16);
				out.put("code", 1).put("account", "uc" + accountId.substring(0, 8))
						.put("pwd", md5(sid + key).substring(0, 8))
						.put("isReg", sids.add(sid)).put("accountId", accountId);
			} else {
				out.put("code", 1).put("notifyUrl", url("/notify")).put("sign",
						md5(req.getString("cpOrderId") + req.getString("amount") + key));
			}
			answer = out.toString();
		} catch (Exception e) {
			answer = "{\"code\":0,\"msg\":" + JSONObject.quote(e.toString()) + "}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
