/*
 * Tests ArHttpClient and MapHttpClient, which both turn a "results" JSON array into LocationMarker
 * lists. A JDK HttpServer on a free loopback port answers by path with EUC-KR bodies: /many holds
 * 150 entries, /bad is not JSON, /missing gives 404, /get-only refuses POST with 405, and any
 * other path gets JSON. Together the tests require that entries without lon or with a non-numeric
 * lat are skipped without ending the list, and that a missing name becomes an empty string. They
 * also require that at most 100 markers are returned, that bad or missing data gives null, and
 * that a POST refused with 405 is retried as GET.
 */
package kr.co.zalvovex.realestate.ar;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkerClientTest {

	/**
	 * The encoding of every body the server sends and of the temp file.
	 */
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	// a full entry, one without lon (skipped), one with only coordinates, one whose lat is no number
	// (skipped too) and one after it
	static final String JSON = "{\"results\":["
			+ "{\"name\":\"제주공항\",\"lat\":\"33.505672\",\"lon\":\"126.495675\",\"distance\":\"1.2\",\"cat1\":\"교통\","
			+ "\"cat2\":\"공항\",\"url\":\"http://www.example.com/cju\",\"tel\":\"064-000-0000\",\"area\":\"제주시\"},"
			+ "{\"name\":\"no lon\",\"lat\":\"33.1\"},"
			+ "{\"lat\":\"33.2\",\"lon\":\"126.2\"},"
			+ "{\"name\":\"bad\",\"lat\":\"north\",\"lon\":\"126.3\"},"
			+ "{\"name\":\"after\",\"lat\":\"33.4\",\"lon\":\"126.4\"}]}";

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		StringBuilder many = new StringBuilder("{\"results\":[");
		for (int i = 0; i < 150; i++) {
			// Entries with lat 33.0, 33.1 and so on and lon 126 each, enough to pass the
			// 100-marker limit.
			many.append(i > 0 ? "," : "").append("{\"lat\":\"33.").append(i).append("\",\"lon\":\"126\"}");
		}
		String manyJson = many.append("]}").toString();
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = (path.equals("/many") ? manyJson : path.equals("/bad") ? "<html>" : JSON).getBytes(EUC_KR);
			// The 404 and the 405 both send -1 as the length, which means no body, so nothing is
			// written for them.
			boolean refused = path.equals("/missing") || (path.equals("/get-only") && ex.getRequestMethod().equals("POST"));
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : refused ? 405 : 200, refused ? -1 : body.length);
			if (!refused) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Of the five JSON entries, three are kept: the full one, the nameless one and "after".
	 */
	static void assertMarkers(List<? extends LocationMarker> markers) {
		assertEquals(3, markers.size());
		LocationMarker m = markers.get(0);
		assertEquals("제주공항", m.get_name());
		assertEquals(33.505672, m.get_lat(), 1e-9);
		assertEquals(126.495675, m.get_lon(), 1e-9);
		assertEquals("1.2", m.get_distance());
		assertEquals("교통", m.get_cat1());
		assertEquals("공항", m.get_cat2());
		assertEquals("http://www.example.com/cju", m.get_url());
		assertEquals("064-000-0000", m.get_tel());
		assertEquals("제주시", m.get_area());
		// The entry without a name is still kept, with an empty name.
		assertEquals("", markers.get(1).get_name());
		assertEquals(126.2, markers.get(1).get_lon(), 1e-9);
		// "after" comes right after the entry with a non-numeric lat, so that skip does not end
		// the list.
		assertEquals("after", markers.get(2).get_name());
	}

	@Test
	public void arClientReadsMarkersOverHttpAndFile() throws Exception {
		ArHttpClient client = new ArHttpClient();
		assertMarkers(client.getData(base + "/poi"));
		File file = File.createTempFile("poi", ".json");
		Files.write(file.toPath(), JSON.getBytes(EUC_KR));
		// A file URL is read with the same parsing as HTTP.
		assertMarkers(client.getData("file://" + file.getPath()));
		// 150 entries are cut to 100.
		assertEquals(100, client.getData(base + "/many").size());
		assertNull(client.getData(base + "/bad"));
		assertNull(client.getData(base + "/missing"));
	}

	@Test
	public void mapClientReadsMarkersOverHttpAndFromString() {
		MapHttpClient client = new MapHttpClient();
		assertMarkers(client.getData(base + "/poi"));
		assertMarkers(client.getDataFromString(JSON));
		assertEquals(100, client.getData(base + "/many").size());
		assertNull(client.getData(base + "/missing"));
		// Truncated JSON gives null instead of an empty list.
		assertNull(client.getDataFromString("{\"results\":"));
	}

	@Test
	public void postRefusedWith405IsRetriedAsGet() throws Exception {
		ArHttpClient client = new ArHttpClient();
		// The POST gets 405 and is repeated as a GET, which returns the JSON; the body is one
		// line, and it comes back with a trailing newline.
		InputStream in = client.getHttpPOSTInputStream(base + "/get-only", "q=1");
		assertEquals(JSON + "\n", client.getHttpInputString(in));
		MapHttpClient map = new MapHttpClient();
		assertEquals(JSON + "\n", map.getHttpInputString(map.getHttpPOSTInputStream(base + "/get-only", "q=1")));
	}
}
