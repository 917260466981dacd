/*
 * Looks up resource ids by name and type in the application's own package, using the Resources
 * taken from the Context at construction.
 */
package com.lanverio.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * get resource util
 * 
 * 
 */
public class ResourceUtil {
	/** get resource id util */
	public ResourceUtil(Context context) {
		this.mContext = context;
		mResources = mContext.getResources();
	}

	public int getResId(String name, String type) {
		String pkg = mContext.getApplicationInfo().packageName;
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// check for 0.
		return mResources.getIdentifier(name, type, pkg);
	}

	private Context mContext;
	private Resources mResources;
}
