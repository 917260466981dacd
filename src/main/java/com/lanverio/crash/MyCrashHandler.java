package com.lanverio.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to a file under the app's files folder
 * ("crash/"), then hands the exception on to the handler that was installed before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final MyCrashHandler sInstance = new MyCrashHandler();
	private static String sLogDir;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return sInstance;
	}

	public void register(Context context) {
		sLogDir = new File(context.getFilesDir(), "crash").getAbsolutePath() + File.separator;
		// The check stops a second register from saving this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * Folder for crash and ANR logs, ending with a separator; created when missing.
	 */
	public static String getANRPath() {
		// Before register has run there is no Context, so logs go to crash/ under the JVM temp
		// folder.
		String dir = sLogDir != null ? sLogDir
				: System.getProperty("java.io.tmpdir") + File.separator + "crash" + File.separator;
		new File(dir).mkdirs();
		return dir;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The name has one-second resolution: a second crash in the same second writes the same
		// file, and FileWriter starts it over.
		String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(getANRPath() + name));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
		} catch (Exception ignored) {
		} finally {
			if (pw != null) pw.close();
		}
		// Reached even when writing the log failed, because the catch above swallows every
		// Exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
