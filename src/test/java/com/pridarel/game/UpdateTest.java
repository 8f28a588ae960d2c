/*
 * Serves a 20000-byte body from a local HTTP server and checks PridaRel.DownloadApp end to end. A
 * 404 creates no file and opens nothing. A found file is written byte for byte, reported with a
 * final progress of full size, and handed to the installer. A second test checks that a reopen
 * request reaches the server as a GET. The server logs each request's method and path into a
 * queue, so tests can wait for calls made on other threads.
 */
package com.pridarel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Only the first and last bytes are set, so a truncated or shifted copy fails the byte
	 * comparison.
	 */
	private final byte[] apk = new byte[20000];
	/**
	 * Filled by the server thread after each reply; tests block on it with a timeout.
	 */
	private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(10);
	private HttpServer server;
	private String base;
	private ShadowApplication app;

	@Before
	public void startUpdateServer() throws IOException {
		ShadowPridaRel.reset();
		apk[0] = 'P';
		apk[19999] = 'K';
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				boolean found = path.equals("/game.apk");
				// Length -1 for the 404 means no body is sent.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
				if (found) {
					exchange.getResponseBody().write(apk);
				}
				exchange.close();
				// Logged after the exchange closes, so a waiting test sees the request only once
				// it has been answered.
				requests.add(exchange.getRequestMethod() + " " + path);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The built activity supplies the application whose started activities the test inspects.
		app = shadowOf(Robolectric.buildActivity(PridaRel.class).setup().get().getApplication());
	}

	@After
	public void stopUpdateServer() {
		server.stop(0);
	}

	@Test
	public void downloadReportsProgressThenOpensInstaller() throws Exception {
		PridaRel.DownloadApp(3, base + "/missing.apk", "missing.apk");
		// Waiting for this request keeps the failed download from overlapping the next one.
		assertEquals("GET /missing.apk", requests.poll(10, TimeUnit.SECONDS));
		PridaRel.DownloadApp(3, base + "/game.apk", "game.apk");
		Intent installer = null;
		// Polls up to 500 times at 20 ms, about ten seconds in all, because the download runs on
		// its own thread.
		for (int i = 0; i < 500 && installer == null; i++) {
			Thread.sleep(20);
			installer = app.getNextStartedActivity();
		}
		File file = new File((String) GameJNI.getExternalDirectory(), "game.apk");
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// With nPoint 3, the last report must have current and total both at 20000.
		assertEquals("UpdateDownSchedule(3, 20000, 20000)", ShadowPridaRel.told.get(ShadowPridaRel.told.size() - 1));
		// The 404 download must not have started a second installer.
		assertNull(app.getNextStartedActivity());
		// The failed download returns before opening its output file, so the file does not exist.
		assertFalse(new File((String) GameJNI.getExternalDirectory(), "missing.apk").exists());
	}

	@Test
	public void reopenRequestSendsGet() throws Exception {
		GameJNI.doReopenRequest(base + "/reopen?uid=9");
		// getPath drops the query, so "?uid=9" is not part of the logged line.
		assertEquals("GET /reopen", requests.poll(10, TimeUnit.SECONDS));
	}
}
