/*
 * Tests the web app by starting it in an embedded Jetty, optionally setting its
 * "add-provider-method" init parameter, sending one request, stopping it and searching the text it
 * printed. Each run captures standard output and returns it, while standard error collects in a
 * shared buffer.
 */
package iaik.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.security.Security;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * Runs the servlet in an embedded Jetty, as web.xml joins it, and reads what it logs.
 */
public class ControllerServletTest {

	private static final String SUCCESS = "Cipher.getInstance(\"PbeWithSHAAnd3_KeyTripleDES_CBC\"); successfull";

	/**
	 * JUnit makes a fresh instance per test, so this gathers standard error from every run within
	 * one test.
	 */
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	/** Starts the app, removes "IAIK" if asked, sends one request, stops; returns System.out. */
	private String run(String apm, boolean removeAfterStart) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out, stderr = System.err;
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		// Port 0 lets the system choose a free port; getURI reports the one actually bound.
		Server server = new Server(0);
		try {
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			if (apm != null)
				context.setInitParameter("add-provider-method", apm);
			server.setHandler(context);
			server.start();
			// Removing the provider after startup means it is gone when the request is served.
			if (removeAfterStart)
				Security.removeProvider("IAIK");
			HttpURLConnection c = (HttpURLConnection) server.getURI().toURL().openConnection();
			assertEquals(200, c.getResponseCode());
		} finally {
			server.stop();
			System.setOut(stdout);
			System.setErr(stderr);
			Security.removeProvider("IAIK");
		}
		return out.toString();
	}

	@Test
	public void startRequestStop() throws Exception {
		String log = run(null, false);
		for (String line : new String[] { "add-provider-method: -1", "Initialized.", "Provider name: IAIK", SUCCESS, "Destroyed." })
			assertTrue(line, log.contains(line));
	}

	@Test
	public void addProviderMethods() throws Exception {
		String log = run("1", false);
		int iaik = log.indexOf("Provider name: IAIK");
		// With method "1", IAIK must be listed before SUN.
		assertTrue(iaik >= 0 && iaik < log.indexOf("Provider name: SUN"));
		assertTrue(run("-2", false).contains(SUCCESS));
		// A non-numeric value must fall back to -1 and still succeed.
		log = run("abc", false);
		assertTrue(log.contains("add-provider-method not defined"));
		assertTrue(log.contains("add-provider-method: -1") && log.contains(SUCCESS));
	}

	@Test
	public void missingProviderIsPrinted() throws Exception {
		assertFalse(run(null, true).contains(SUCCESS));
		assertTrue(err.toString().contains("java.security.NoSuchProviderException"));
	}
}
