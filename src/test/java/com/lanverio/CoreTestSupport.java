package com.lanverio;

import android.os.Environment;

import com.lanverio.pray.PrayTime;
import com.lanverio.server.config.SplashImageHelper;
import com.lanverio.sharedpreference.ConfigPref;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test setup for the core tests: a device with its storage mounted, and the app's singletons that keep the
 * Application of an earlier test (each Robolectric test makes a new one) dropped.
 */
public final class CoreTestSupport {

	private CoreTestSupport() {
	}

	public static void freshDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(PrayTime.class, "mTodayInstance", null);
		ReflectionHelpers.setStaticField(PrayTime.class, "mPreference", null);
		ReflectionHelpers.setStaticField(SplashImageHelper.class, "sInstance", null);
		ReflectionHelpers.setStaticField(ConfigPref.class, "sConfigPref", null);
	}
}
