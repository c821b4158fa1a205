package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Stand-in for the property portal www.property-portal.example, which cannot be reached here.
 * It serves on a free loopback port as an HTTP proxy would: requests come with the portal's
 * absolute URLs and are matched on their path. It serves the ad service (ad_set, ad_list and the
 * banner images, plain placeholder PNGs), a plain page for any other GET, and takes the listing
 * submissions (multipart, EUC-KR fields and image_upload[n] photos), keeping each listing.
 */
public class PortalStub {

	public static final Charset EUC_KR = Charset.forName("EUC-KR");

	/** A kept listing: its fields and its photos by part name. */
	public static class Listing {
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> photos = new TreeMap<String, byte[]>();
	}

	public final List<Listing> listings = new CopyOnWriteArrayList<Listing>();
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** While set and not counted down, each answer waits on it (at most 5 s): a slow network. */
	public volatile CountDownLatch hold;
	private final HttpServer server;
	private final int intervalSeconds;
	private final String[][] banners;

	/**
	 * @param banners each {link, target}; target W opens the link in the app's WebView
	 */
	public PortalStub(int intervalSeconds, String[]... banners) throws IOException {
		this.intervalSeconds = intervalSeconds;
		this.banners = banners;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HttpURLConnection at this stand-in (http.proxyHost, http.proxyPort). */
	public PortalStub useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	/** Points an Apache HttpClient (which ignores the JVM's proxy settings) at this stand-in. */
	public void proxy(HttpClient client) {
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = String.valueOf(ex.getRequestURI().getQuery());
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			if (hold != null) {
				hold.await(5, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (path.equals("/m/service/ad.php") && query.contains("job=ad_set")) {
			String service = banners.length > 0 ? "Y" : "N";
			send(ex, "application/json", "{\"results\":[{\"service\":\"" + service + "\",\"time\":\"" + intervalSeconds + "\"}]}");
		} else if (path.equals("/m/service/ad.php") && query.contains("job=ad_list")) {
			StringBuilder json = new StringBuilder("{\"results\":[");
			for (int i = 0; i < banners.length; i++) {
				json.append(i > 0 ? "," : "").append("{\"img_url\":\"http://www.property-portal.example/m/service/banner_")
						.append(i).append(".png\",\"link\":\"").append(banners[i][0]).append("\",\"target\":\"")
						.append(banners[i][1]).append("\"}");
			}
			send(ex, "application/json", json.append("]}").toString());
		} else if (path.startsWith("/m/service/banner_")) {
			BufferedImage image = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(path.contains("_0") ? new Color(0x2E7D32) : new Color(0x6A1B9A));
			g.fillRect(0, 0, 320, 80);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, "image/png", png.toByteArray());
		} else if (path.equals("/m/contents/index.php") && ex.getRequestMethod().equals("POST")) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Listing listing = parseMultipart(ex.getRequestBody().readAllBytes(), type.replaceAll(".*boundary=([^;]+).*", "$1"));
			if (listing.fields.size() <= 1) {
				send(ex, "text/plain; charset=EUC-KR", "RESULT:::listing:::fail:::등록할 매물 정보가 없습니다.");
			} else {
				listings.add(listing);
				send(ex, "text/plain; charset=EUC-KR", "RESULT:::listing:::ok:::/contents/index.php?mid=0601&no=" + listings.size());
			}
		} else {
			send(ex, "text/html; charset=EUC-KR", "<html><head><title>" + path + "</title></head><body>" + path + "?" + query + "</body></html>");
		}
	}

	/** Splits a multipart/form-data body on its boundary: text parts become fields, file parts photos. */
	static Listing parseMultipart(byte[] body, String boundary) {
		Listing listing = new Listing();
		String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String name = headers.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				listing.photos.put(name, content);
			} else {
				listing.fields.put(name, new String(content, EUC_KR));
			}
		}
		return listing;
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		send(ex, type, body.getBytes(EUC_KR));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
