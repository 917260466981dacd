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

	/**
	 * The server this JVM launched. It stays null when another process already listens.
	 */
	private static Process sServer;

	private TestHost() {
	}

	/** Where the running server stores posts and its truststore (another work tree may run it). */
	private static final File DIR_NOTE = new File(System.getProperty("java.io.tmpdir"), "lanverio-stub-server.dir");

	public static File serverDir() throws java.io.IOException {
		// The note exists while some run's server is up. That server may belong to another work
		// tree, so its directory is read from the note.
		return DIR_NOTE.exists() ? new File(new String(java.nio.file.Files.readAllBytes(DIR_NOTE.toPath())).trim())
				: new File("target/stub-server").getAbsoluteFile();
	}

	public static synchronized void startServer() throws Exception {
		// Launches only if this JVM has none and nothing answers on 443.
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
		// No key managers: this side only needs to trust the server's certificate.
		context.init(null, trust.getTrustManagers(), null);
		javax.net.ssl.SSLContext.setDefault(context);
		// HttpsURLConnection keeps its own default factory, so it is replaced too.
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		// Android's Apache client (the upgrade check) keeps the factory of its first call, which the
		// application's start-up check may have made before this: it takes the same factory.
		org.robolectric.util.ReflectionHelpers.setField(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(),
				"socketfactory", context.getSocketFactory());
	}

	private static void launch() throws Exception {
		// Written before the start, so other runs probing the port find this directory.
		java.nio.file.Files.write(DIR_NOTE.toPath(), new File("target/stub-server").getAbsolutePath().getBytes());
		sServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/LocalServer.java").redirectErrorStream(true)
				.redirectOutput(new File("target/stub-server.log")).start();
		// The server ends with the JVM that started it.
		Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
		long end = System.currentTimeMillis() + 60000;
		// Both conditions are needed, because startServer reads the truststore right after. The
		// loop fails early if the process has died, and otherwise after 60 s.
		while (!portOpen() || !new File("target/stub-server/truststore.p12").exists()) {
			if (System.currentTimeMillis() > end || !sServer.isAlive()) {
				throw new IllegalStateException("stubs/server did not start");
			}
			Thread.sleep(200);
		}
	}

	private static boolean portOpen() {
		// Only 443 is probed; the server's 80 is taken to come up with it.
		try (Socket socket = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The app's singletons, which outlive Robolectric's per-test application. */
	private static final String[][] SINGLETONS = {
			{"com.lanverio.pray.PrayTime", "mTodayInstance"}, {"com.lanverio.pray.PrayTime", "mPreference"},
			{"com.lanverio.pray.PrayTime", "mLocation"}, {"com.lanverio.pray.PrayTimesAlarmManager", "instance"},
			{"com.lanverio.qibla.LocationFinder", "mInstance"}, {"com.lanverio.database.LocationDatabase", "instance"},
			{"com.lanverio.database.LocationDatabase", "mDb"}, {"com.lanverio.database.QuranDatabase", "sInstance"},
			{"com.lanverio.mediaplay.MediaModuleManager", "sSelf"}, {"com.lanverio.mediaplay.PrayerTimeMediaManager", "sSelf"},
			{"com.lanverio.notification.NotifyManager", "sNotifyManager"},
			{"com.lanverio.sharedpreference.QuranSharedPref", "sQuransharedPref"},
			{"com.lanverio.sharedpreference.ConfigPref", "sConfigPref"},
			{"com.lanverio.server.config.SplashImageHelper", "sInstance"},
			{"com.lanverio.arabic.ArabicText", "mInstance"}, {"com.lanverio.arabic.ArabicText", "mArabicFont"},
			{"com.lanverio.download.DownloadManager", "sDownloadManager"},
			{"com.lanverio.download.DownloadTaskManager", "sTaskManager"},
			{"com.lanverio.receiver.AppChangedObserve", "mObserve"}};

	/**
	 * A fresh process: drops the app's singletons, mounts external storage, waits until the
	 * application's thread has unpacked geography.db whole, binds the media service and starts the
	 * local server.
	 */
	public static void freshProcess() throws Exception {
		startServer();
		// Open database handles are closed before their holders are nulled, so no file stays open
		// behind a dropped reference.
		com.lanverio.database.QuranDatabase.getInst().close();
		android.database.sqlite.SQLiteDatabase geography = org.robolectric.util.ReflectionHelpers.getStaticField(
				com.lanverio.database.LocationDatabase.class, "mDb");
		if (geography != null) {
			geography.close();
		}
		for (String[] field : SINGLETONS) {
			org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
		}
		// Cleared in place rather than nulled, so it is not among the singletons above.
		com.lanverio.notification.NotifyManager.sNotifyMap.clear();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.os.Environment.getExternalStorageDirectory().mkdirs();
		File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "geography.db");
		long size;
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile("src/main/assets/geography.zip")) {
			// The uncompressed size of the zip's first entry is the size a complete geography.db
			// has.
			size = zip.entries().nextElement().getSize();
		}
		// The result is ignored: after 30 s the test goes on regardless.
		idleUntil(() -> db.length() == size, 30000);
		bindMediaService();
	}

	public static void bindMediaService() {
		Application app = RuntimeEnvironment.getApplication();
		// One service instance serves both the explicit component and the action intent.
		IBinder binder = Robolectric.buildService(MediaPlayService.class).create().get().onBind(new Intent());
		ComponentName name = new ComponentName(app, MediaPlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.lanverio.MUSIC_ACTION"), name, binder);
	}

	/**
	 * The native graphics runtime looks up its JDK classes once, on the first call that takes a
	 * FileDescriptor. Made from an image-loading thread that was just interrupted (a cancelled
	 * load), that look-up fails and aborts the JVM; so it is made here, on the test thread.
	 */
	public static void prepareNativeGraphics() throws Exception {
		try (java.io.FileInputStream in = new java.io.FileInputStream("pom.xml")) {
			// Any readable file works and the decoded result is discarded. pom.xml is just a file
			// sure to exist.
			android.graphics.BitmapFactory.decodeFileDescriptor(in.getFD());
		}
	}

	/** Runs the main looper, and lets background threads work, until the condition holds. */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// The sleep lets background threads run. Each round moves the main looper 100 ms, so
			// its clock runs ahead of wall time. A 20000 ms limit means at most 400 rounds, or
			// about 40 s of looper time.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return true;
	}
}
