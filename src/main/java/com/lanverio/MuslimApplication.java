package com.lanverio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.crash.MyCrashHandler;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.MediaPlayService;
import com.lanverio.notification.NotifyId;
import com.lanverio.notification.NotifyManager;
import com.lanverio.utils.AssetsUtil;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.MD5Util;
import com.lanverio.utils.ZipHelper;

import java.io.File;
import java.util.Stack;

/**
 * Keeps a static reference to itself, set up at startup. It registers a crash handler and prepares
 * an image cache. A background thread then unpacks two bundled database zips into the app's files
 * directory and raises a ready flag when both are done. A static activity stack lets any caller
 * finish every tracked screen at once.
 */
public class MuslimApplication extends Application {
	static MuslimApplication mContext;

	public MuslimApplication() {
		// Set in the constructor, so getInstance returns this object from the moment the framework
		// builds the application.
		mContext = this;
	}

	public static MuslimApplication getInstance() {
		return mContext;
	}
	
	public void onCreate() {
		super.onCreate();
		MyCrashHandler.getInstance().register(mContext);
		ImageFetcher.prepare(mContext, "lanveRio/imagecache");

		// Database setup runs off the main thread, so isReady stays false until both files are
		// prepared.
		new Thread() {
			@Override
			public void run() {
				UpgradeAndAuxiliaryLib.getInstance().init(mContext);
				// The Quran database is unpacked only when quran_v2.db is missing. An existing
				// file is never re-checked.
				File db = new File(FileUtil.addSlash(getFilesDir().getAbsolutePath()) + "quran_v2.db");
				if (!db.exists()) {
					initQuranDB();
				}
				
				// Re-extract the geography database when its checksum doesn't match the bundled one
				db = new File(FileUtil.addSlash(getFilesDir().getAbsolutePath()) + "geography.db");
				if (!db.exists()) {
					initGeographyDb();
				} else {
					String md5 = MD5Util.getFileMD5(db);
					// The comparison ignores case, so upper- or lower-case hex digests both match.
					if (!md5.equalsIgnoreCase("7046B5F15BA7E7A180697629853C0316")) {
						db.delete();
						initGeographyDb();
					}
				}
				
				// Set only after both database steps finish.
				mReady = true;
			}
		}.start();
	}

	/**
	 * Static and shared by all callers. Written once by the startup thread.
	 */
	static boolean mReady = false;
	public boolean isReady() {
		return mReady;
	}
	
	public void onTerminate() {
		super.onTerminate();
		MediaModuleManager.getInstance(mContext).unBindService("quran");
		stopService(new Intent(this, MediaPlayService.class));
		NotifyManager.getIns(mContext).removeNotification(NotifyId.NOTIFY_ID_QURAN_PLAY);
        NotifyManager.getIns(mContext).removeNotification(NotifyId.NOTIFY_ID_PRAYER_TIME);
        NotifyManager.getIns(mContext).removeNotification(NotifyId.NOTIFY_ID_FM);
	}
	
	/**
	 * Deletes any older quran_v1.db, copies the zip out of the APK into the files directory, and
	 * unzips it to quran_v2.db.
	 */
	final void initQuranDB() {
		String dataPath = FileUtil.addSlash(getFilesDir().getAbsolutePath());
		File file = new File(dataPath + "quran_v1.db");
		if (file.exists()) {
			file.delete();
		}
		
		AssetsUtil.copyFileFromApk("quran_v2.zip", dataPath + "quran_v2.zip");
		ZipHelper.unzip(dataPath + "quran_v2.zip", dataPath + "quran_v2.db");
	}
	
	final void initGeographyDb() {
		String dataPath = FileUtil.addSlash(getFilesDir().getAbsolutePath());
		AssetsUtil.copyFileFromApk("geography.zip", dataPath + "geography.zip");
		ZipHelper.unzip(dataPath + "geography.zip", dataPath + "geography.db");
	}

	private static Stack<Activity> sActivityStack;

	/**
	 * The stack is created on first use, and an activity already present is not added again.
	 */
	public void addActivity(Activity activity) {
		if (sActivityStack == null) {
			sActivityStack = new Stack<Activity>();
		}
		if (!sActivityStack.contains(activity)) {
			sActivityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		sActivityStack.remove(activity);
	}

	public Stack<Activity> getActivityStack() {
		return sActivityStack;
	}

	/**
	 * Finishes every non-null entry in insertion order, then empties the stack.
	 */
	public void finishAllActivity() {
		if (sActivityStack != null) {
			int size = sActivityStack.size();
			for (int i = 0; i < size; i++) {
				if (sActivityStack.get(i) != null) {
					sActivityStack.get(i).finish();
				}
			}
			sActivityStack.clear();
		}
	}

}
