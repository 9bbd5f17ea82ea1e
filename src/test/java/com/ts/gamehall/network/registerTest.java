/*
 * Tests the register request helpers against a local HTTP server that echoes each request back as
 * JSON holding its method, URI, Content-Type and body. Each call gets a Volleyinterface or
 * Volleyinterface1 whose callbacks record the reply under the request's path. The test then waits
 * for the expected number of callbacks and parses the echoed record to see what register actually
 * sent. Helpers with no callback are checked by polling the server's queue instead.
 */
package com.ts.gamehall.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides the Android main looper and platform classes that the requests need on a
 * plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class registerTest {
	/** What the server received, one JSON record (method, uri, type, body) a request. */
	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
	/** What each caller's onsuccess or onerror got, by the request's path. */
	private final Map<String, String> results = new ConcurrentHashMap<String, String>();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default,
		// so parallel runs do not clash.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The root context matches every path, so each request lands here whatever its path and
		// query.
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			Map<String, String> record = new HashMap<String, String>();
			record.put("method", exchange.getRequestMethod());
			record.put("uri", exchange.getRequestURI().toString());
			// A missing header gives null from getFirst, which String.valueOf turns into "null";
			// the /none case asserts exactly that.
			record.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
			record.put("body", body.toString("UTF-8"));
			JSONObject json = new JSONObject(record);
			received.add(json);
			// The reply body is the same JSON record, so the caller's onsuccess receives the
			// record and result() can parse it.
			byte[] bytes = json.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * A failure is stored as the string "error", which is not JSON, so result() only works for
	 * successful replies.
	 */
	private Volleyinterface json(final String path) {
		return new Volleyinterface(null, Volleyinterface.mlistener, Volleyinterface.mErrorLisener) {
			@Override
			public void onsuccess(String result) {
				results.put(path, result);
			}

			@Override
			public void onerror(VolleyError error) {
				results.put(path, "error");
			}
		};
	}

	private Volleyinterface1 text(final String path) {
		return new Volleyinterface1(null, Volleyinterface1.mlistener, Volleyinterface1.mErrorLisener) {
			@Override
			public void onsuccess(String result) {
				results.put(path, result);
			}

			@Override
			public void onerror(VolleyError error) {
				results.put(path, "error");
			}
		};
	}

	/** Runs the main looper, where Volley delivers, until that many callbacks have come. */
	private void await(int count) throws InterruptedException {
		// Polls for up to 10 s, idling the main looper every 20 ms. Results are keyed by path, so
		// a repeated path overwrites its entry instead of raising the count.
		for (long end = System.currentTimeMillis() + 10000; results.size() < count && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(count, results.size());
	}

	private JSONObject result(String path) throws Exception {
		return new JSONObject(results.get(path));
	}

	private static Map<String, String> map(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	@Test
	public void jsonPostsSendTheirBodyAndHandTheReplyOn() throws Exception {
		// For an unparseable string the test expects no request and no callback: six calls give
		// await(5) and five received records, with /bad absent.
		register.PostJsonrequest1("not json", url + "/bad", json("/bad"));
		register.PostJsonrequest(map("a", "1"), url + "/map", json("/map"));
		register.PostJsonrequest1("{\"b\":2}", url + "/string", json("/string"));
		// A null string is expected to post an empty body with no Content-Type header at all.
		register.PostJsonrequest1(null, url + "/none", json("/none"));
		register.webservers(map("c", "3"), url + "/web", json("/web"));
		register.webservers(null, url + "/empty", json("/empty"));
		await(5);
		assertEquals(5, received.size());
		assertNull(results.get("/bad"));
		assertEquals("POST", result("/map").getString("method"));
		// startsWith lets a charset parameter follow the media type.
		assertTrue(result("/map").getString("type").startsWith("application/json"));
		assertEquals(1, new JSONObject(result("/map").getString("body")).getInt("a"));
		assertEquals(2, new JSONObject(result("/string").getString("body")).getInt("b"));
		assertEquals("", result("/none").getString("body"));
		assertEquals("null", result("/none").getString("type"));
		assertEquals("3", new JSONObject(result("/web").getString("body")).getString("c"));
		assertEquals("", result("/empty").getString("body"));
	}

	@Test
	public void formPostsSendTheMapAsAForm() throws Exception {
		// Form encoding turns the space in "1 2" into "+", giving a=1+2. Only the first pair is
		// checked, so extra pairs after the map's are allowed.
		register.Stringpostrequest1(map("a", "1 2"), url + "/form", text("/form"));
		await(1);
		assertEquals("POST", result("/form").getString("method"));
		assertTrue(result("/form").getString("type").startsWith("application/x-www-form-urlencoded"));
		assertEquals("a=1+2", result("/form").getString("body").split("&")[0]);
		// Stringpostrequest takes no callback, so the queue is emptied first and the server's
		// record of this one request is polled for up to 10 s.
		received.clear();
		register.Stringpostrequest(map("b", "2"), url + "/printed");
		assertEquals("b=2", received.poll(10, TimeUnit.SECONDS).getString("body").split("&")[0]);
	}

	@Test
	public void getsAppendTheMapAsAQuery() throws Exception {
		register.StringGETrequest(map("q", "1"), url + "/get", text("/get"));
		// A null map must leave the URL untouched, keeping its own query x=y.
		register.StringGETrequest(null, url + "/asis?x=y", text("/asis"));
		await(2);
		assertEquals("GET", result("/get").getString("method"));
		assertEquals("/get?q=1", result("/get").getString("uri"));
		assertEquals("/asis?x=y", result("/asis").getString("uri"));
		received.clear();
		register.Getjsonrequest(map("k", "v"), url + "/json");
		assertEquals("/json?k=v", received.poll(10, TimeUnit.SECONDS).getString("uri"));
	}

	@Test
	public void anUnreachableUrlReachesOnerror() throws Exception {
		// Binding a free port and closing it leaves an address that should refuse connections, so
		// both the string and the JSON request are expected to end in onerror.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String closed = "http://127.0.0.1:" + socket.getLocalPort();
		socket.close();
		register.StringGETrequest(null, closed + "/text", text("/text"));
		register.PostJsonrequest(map("a", "1"), closed + "/json", json("/json"));
		await(2);
		assertEquals("error", results.get("/text"));
		assertEquals("error", results.get("/json"));
	}
}
