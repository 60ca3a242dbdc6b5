/*
 * Runs the real web application in embedded Jetty for the tests and sends it requests. start
 * refuses to go on unless the multicast group is routed to loopback, then serves src/main/webapp
 * at /pensee on a port the OS picks. call looks that port up on each request, so start must come
 * before get or post. run executes host commands and gives their output, and Reply keeps the
 * status and body text for assertions.
 */
package com.samsung.NetPrinting;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The war as the container runs it: src/main/webapp's web.xml over the compiled classes, at
 * /pensee on a free port. Needs the hosts that stubs/hosts.sh readies.
 */
public class WebApp {
	/**
	 * Port 0 lets the OS pick a free port; the real port is read from the connector once the
	 * server runs.
	 */
	private final Server server = new Server(0);

	public WebApp start() throws Exception {
		// PreWarmCache starts the beacon, which must never leave this machine
		if (!run("ip", "route", "get", "239.5.6.7").contains(" dev lo ")) {
			throw new IllegalStateException("Route 239.5.6.7 to loopback first: bash stubs/hosts.sh");
		}
		WebAppContext context = new WebAppContext("src/main/webapp", "/pensee");
		// Parent-first loading makes classes on the test classpath win over any copies the webapp
		// carries.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		return this;
	}

	public void stop() throws Exception {
		server.stop();
	}

	public Reply get(String path) throws IOException {
		return call("GET", path, null);
	}

	public Reply post(String path, String json) throws IOException {
		return call("POST", path, json);
	}

	private Reply call(String method, String path, String json) throws IOException {
		// Looked up on each call, because the port is known only after the server has started.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + "/pensee/api/" + path).openConnection();
		con.setRequestMethod(method);
		if (json != null) {
			// Output mode and Content-Type are set only when there is a body, so a GET sends none.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = con.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = con.getResponseCode();
		// For a status of 400 or more, getInputStream throws, so the error stream is read instead;
		// it can be null, which gives an empty body.
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		return new Reply(status, in == null ? "" : read(in));
	}

	/** Runs a command, such as CUPS's lpstat, and gives what it printed. */
	public static String run(String... command) throws IOException, InterruptedException {
		// stderr is merged into stdout so that error text lands in the result and only one stream
		// has to be drained.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = read(process.getInputStream());
		// The output is read to its end before waiting, and the exit status is not looked at.
		process.waitFor();
		return out;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoded as UTF-8 all at once, so a multibyte character split across two reads stays
		// whole.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	public static class Reply {
		public final int status;
		public final String body;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public JsonNode json() throws IOException {
			// Parses the body again on each call; a body that is not JSON throws.
			return new ObjectMapper().readTree(body);
		}

		/** Asserts the status and the JSON string that the handlers answer with. */
		public void is(int expectedStatus, String text) {
			assertEquals(body, expectedStatus, status);
			// Handlers answer plain text as a JSON string, so the body must be exactly the text in
			// quotes; the status check above shows the body when it fails.
			assertEquals("\"" + text + "\"", body);
		}
	}
}
