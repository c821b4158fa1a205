package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;

/**
 * Stand-in for the property portal www.property-portal.example, which cannot be reached here.
 * It is reached as an HTTP proxy on a free loopback port: plain requests come with the portal's
 * absolute URLs, and https ones through a CONNECT tunnel to its TLS side, whose certificate is
 * made for the portal's names by the JDK's keytool when first needed and trusted by the clients
 * that the stand-in is handed (no other certificate check changes). Requests are matched on their
 * path. It serves the ad service (ad_set, ad_list and the banner images, plain placeholder PNGs),
 * a plain page for any other GET, and takes the listing submissions (multipart, EUC-KR fields and
 * image_upload[n] photos), keeping each listing.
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
	private final HttpsServer tls;
	private final ServerSocket front;
	private final int intervalSeconds;
	private final String[][] banners;
	private static SSLContext context;
	private static SSLSocketFactory jvmDefault;

	/**
	 * @param banners each {link, target}; target W opens the link in the app's WebView
	 */
	public PortalStub(int intervalSeconds, String[]... banners) throws IOException {
		this.intervalSeconds = intervalSeconds;
		this.banners = banners;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(context()));
		tls.createContext("/", this::handle);
		tls.start();
		front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (!front.isClosed()) {
				try {
					Socket client = front.accept();
					Thread connection = new Thread(() -> tunnel(client));
					connection.setDaemon(true);
					connection.start();
				} catch (IOException closed) {
				}
			}
		}, "portal-proxy");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return front.getLocalPort();
	}

	/**
	 * Points the JVM's HttpURLConnection at this stand-in (http(s).proxyHost, http(s).proxyPort)
	 * and has its https connections trust the stand-in's certificate.
	 */
	public PortalStub useAsProxy() {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
		}
		if (jvmDefault == null) {
			jvmDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return this;
	}

	/** Points an Apache HttpClient (which ignores the JVM's proxy settings) at this stand-in. */
	@SuppressWarnings("deprecation")
	public void proxy(HttpClient client) {
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port()));
		client.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", new org.apache.http.conn.ssl.SSLSocketFactory(context.getSocketFactory()), 443));
	}

	public void stop() {
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
		if (jvmDefault != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(jvmDefault);
		}
		try {
			front.close();
		} catch (IOException e) {
		}
		server.stop(0);
		tls.stop(0);
	}

	/** The TLS side's key and certificate, trusted by the same context: made once per run by keytool. */
	private static synchronized SSLContext context() throws IOException {
		if (context == null) {
			File store = File.createTempFile("portal", ".p12");
			store.delete();
			char[] password = "portal-stub".toCharArray();
			try {
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
						"-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
						"-dname", "CN=www.property-portal.example",
						"-ext", "SAN=dns:www.property-portal.example,dns:www.portal.example,dns:www.property-app.example")
						.redirectErrorStream(true).start();
				String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool: " + output);
				}
				KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
				try (InputStream in = new FileInputStream(store)) {
					keys.load(in, password);
				}
				KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				km.init(keys, password);
				TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tm.init(keys);
				// the first provider's TLS, as the app's own connections get (Conscrypt, where the host installs it)
				context = SSLContext.getInstance("TLS");
				context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				store.delete();
			}
		}
		return context;
	}

	/** One proxy connection: CONNECT goes to the TLS side, anything else to the plain side as it came. */
	private void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			byte[] bytes = head.toByteArray();
			while (bytes.length < 4 || !new String(bytes, bytes.length - 4, 4, StandardCharsets.ISO_8859_1).equals("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.write(b);
				bytes = head.toByteArray();
			}
			boolean connect = new String(bytes, StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			try (Socket target = new Socket("127.0.0.1", (connect ? tls : server).getAddress().getPort())) {
				if (connect) {
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else {
					target.getOutputStream().write(bytes);
				}
				Thread back = new Thread(() -> pipe(target, c));
				back.setDaemon(true);
				back.start();
				pipe(c, target);
				back.join();
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException closed) {
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = String.valueOf(ex.getRequestURI().getQuery());
		String origin = ex instanceof HttpsExchange ? "https://" + ex.getRequestHeaders().getFirst("Host") : "";
		requests.add(ex.getRequestMethod() + " " + origin + ex.getRequestURI());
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
				json.append(i > 0 ? "," : "").append("{\"img_url\":\"https://www.property-portal.example/m/service/banner_")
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
