package com.lanverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lanverio.mediaplay.MediaPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.time.Duration;

/**
 * The host's part for runs and tests: the local server of stubs/server on 80 and 443, and the
 * binder of the app's media service, which Robolectric does not create by itself.
 */
public final class TestHost {

	private static Process sServer;

	private TestHost() {
	}

	/** Where the running server stores posts and its truststore (another work tree may run it). */
	private static final File DIR_NOTE = new File(System.getProperty("java.io.tmpdir"), "lanverio-stub-server.dir");

	public static File serverDir() throws java.io.IOException {
		return DIR_NOTE.exists() ? new File(new String(java.nio.file.Files.readAllBytes(DIR_NOTE.toPath())).trim())
				: new File("target/stub-server").getAbsoluteFile();
	}

	public static synchronized void startServer() throws Exception {
		if (sServer == null && !portOpen()) {
			launch();
		}
		// The JVM keeps the first default SSL context it made: make it again from the server's trust store.
		java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
		try (java.io.FileInputStream in = new java.io.FileInputStream(new File(serverDir(), "truststore.p12"))) {
			store.load(in, "changeit".toCharArray());
		}
		javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(
				javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		javax.net.ssl.SSLContext.setDefault(context);
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	private static void launch() throws Exception {
		java.nio.file.Files.write(DIR_NOTE.toPath(), new File("target/stub-server").getAbsolutePath().getBytes());
		sServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/LocalServer.java").redirectErrorStream(true)
				.redirectOutput(new File("target/stub-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
		long end = System.currentTimeMillis() + 60000;
		while (!portOpen() || !new File("target/stub-server/truststore.p12").exists()) {
			if (System.currentTimeMillis() > end || !sServer.isAlive()) {
				throw new IllegalStateException("stubs/server did not start");
			}
			Thread.sleep(200);
		}
	}

	private static boolean portOpen() {
		try (Socket socket = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void bindMediaService() {
		Application app = RuntimeEnvironment.getApplication();
		IBinder binder = Robolectric.buildService(MediaPlayService.class).create().get().onBind(new Intent());
		ComponentName name = new ComponentName(app, MediaPlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.lanverio.MUSIC_ACTION"), name, binder);
	}

	/** Runs the main looper, and lets background threads work, until the condition holds. */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return true;
	}
}
