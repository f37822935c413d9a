/*
 * Stand-in for the app's game server: an HTTP server on 127.0.0.1 that serves the home,
 * category, detail and share feeds that URLSelection names, computed from stubs/catalogue.json,
 * the images and game pages that they link to (each image a solid colour of its own), and, for
 * the update download, the build's unsigned resource package.
 */
package gamebox.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	private final JSONObject catalogue;
	private final String base;

	private GameServer(JSONObject catalogue, String base) {
		this.catalogue = catalogue;
		this.base = base;
	}

	/**
	 * Starts the server on a free port and returns its base address, e.g. http://127.0.0.1:PORT.
	 */
	public static String start() throws IOException, JSONException {
		JSONObject catalogue = new JSONObject(new String(
				Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final GameServer server = new GameServer(catalogue,
				"http://127.0.0.1:" + http.getAddress().getPort());
		http.createContext("/", exchange -> server.handle(exchange));
		http.start();
		return server.base;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		byte[] body = null;
		try {
			if (path.equals("/home")) {
				body = json(home());
			} else if (path.equals("/type")) {
				body = json(categories());
			} else if (path.startsWith("/detail/")) {
				JSONObject detail = detail(path.substring("/detail/".length()));
				body = detail == null ? null : json(detail);
			} else if (path.equals("/share")) {
				body = json(share());
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path.substring("/img/".length(), path.length() - ".png".length()));
			} else if (path.endsWith(".apk")) {
				type = "application/vnd.android.package-archive";
				body = Files.readAllBytes(Paths.get("target/gamebox-res.apk"));
			} else if (path.startsWith("/games/")) {
				JSONObject game = game(path.split("/")[2]);
				type = "text/html; charset=utf-8";
				body = game == null ? null : ("<html><body><h1>" + game.getString("name")
						+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	private JSONObject home() throws JSONException {
		JSONArray games = catalogue.getJSONArray("games");
		JSONArray gameList = new JSONArray();
		for (int i = 0; i < games.length(); i++) {
			gameList.put(entry(games.getJSONObject(i)));
		}
		JSONArray banners = catalogue.getJSONArray("banners");
		JSONArray imageLarge = new JSONArray();
		for (int i = 0; i < banners.length(); i++) {
			JSONObject banner = banners.getJSONObject(i);
			JSONObject game = game(banner.getString("_id"));
			imageLarge.put(new JSONObject().put("_id", game.getString("_id"))
					.put("name", game.getString("name")).put("link", link(game))
					.put("image_small", image(banner.getString("image"))));
		}
		JSONObject data = new JSONObject().put("version", catalogue.getInt("version"))
				.put("game_list", gameList).put("image_large", imageLarge);
		return new JSONObject().put("code", 0).put("data", data);
	}

	private JSONObject categories() throws JSONException {
		JSONArray cats = catalogue.getJSONArray("categories");
		JSONArray data = new JSONArray();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject cat = cats.getJSONObject(i);
			data.put(new JSONObject().put("cat", cat.getInt("cat"))
					.put("cat_name", cat.getString("cat_name"))
					.put("data", gamesOf(cat.getInt("cat"), null)));
		}
		return new JSONObject().put("code", 0).put("data", data);
	}

	private JSONObject detail(String id) throws JSONException {
		JSONObject game = game(id);
		if (game == null) {
			return null;
		}
		JSONArray shots = game.getJSONArray("screenshots");
		JSONArray screenshots = new JSONArray();
		for (int i = 0; i < shots.length(); i++) {
			screenshots.put(image(shots.getString(i)));
		}
		String category = "";
		JSONArray cats = catalogue.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			if (cats.getJSONObject(i).getInt("cat") == game.getInt("cat")) {
				category = cats.getJSONObject(i).getString("cat_name");
			}
		}
		return entry(game).put("category", category)
				.put("description", game.getString("description"))
				.put("star", game.getString("star")).put("screenshots", screenshots)
				.put("similar", gamesOf(game.getInt("cat"), id));
	}

	private JSONObject share() throws JSONException {
		JSONObject share = catalogue.getJSONObject("share");
		return new JSONObject().put("share_link", base + "/")
				.put("share_title", share.getString("share_title"))
				.put("share_content", share.getString("share_content"))
				.put("share_image", image(share.getString("share_image")));
	}

	/** The games of a category, less the one with id except. */
	private JSONArray gamesOf(int cat, String except) throws JSONException {
		JSONArray games = catalogue.getJSONArray("games");
		JSONArray list = new JSONArray();
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = games.getJSONObject(i);
			if (game.getInt("cat") == cat && !game.getString("_id").equals(except)) {
				list.put(entry(game));
			}
		}
		return list;
	}

	private JSONObject game(String id) throws JSONException {
		JSONArray games = catalogue.getJSONArray("games");
		for (int i = 0; i < games.length(); i++) {
			if (games.getJSONObject(i).getString("_id").equals(id)) {
				return games.getJSONObject(i);
			}
		}
		return null;
	}

	/** A game as the lists carry it. */
	private JSONObject entry(JSONObject game) throws JSONException {
		return new JSONObject().put("_id", game.getString("_id"))
				.put("name", game.getString("name")).put("link", link(game))
				.put("image_small", image(game.getString("icon")))
				.put("intro", game.getString("intro"))
				.put("landscape", game.getInt("landscape"));
	}

	private String link(JSONObject game) throws JSONException {
		return base + game.getString("link");
	}

	private String image(String name) {
		return base + "/img/" + name + ".png";
	}

	private static byte[] json(JSONObject object) {
		return object.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A solid image whose colour follows from its name; banners are wide, screenshots tall. */
	private static byte[] png(String name) throws IOException {
		int width = name.startsWith("banner") ? 480 : name.startsWith("shot") ? 240 : 96;
		int height = name.startsWith("banner") ? 160 : name.startsWith("shot") ? 360 : 96;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.6f, 0.9f);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
