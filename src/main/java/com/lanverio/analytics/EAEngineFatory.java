/*
 * Builds analytics engine chains from a bit mask of EA_ENGINE_ flags and caches one chain per
 * distinct mask in a process-wide singleton. createEAEngine always starts from an EmptyEaEngine
 * with no inner engine and then wraps it with MoboEaEngine, another EmptyEaEngine and
 * FlurryEAEngine, each only if its bit is set. Because each layer forwards inward before acting,
 * events reach the base engine first and the last-added layer last.
 */
package com.lanverio.analytics;

import android.util.SparseArray;

import com.lanverio.analytics.engine.EmptyEaEngine;
import com.lanverio.analytics.engine.FlurryEAEngine;
import com.lanverio.analytics.engine.MoboEaEngine;

public class EAEngineFatory {

	public static final int EA_ENGINE_FLURRY = 0x4;
	public static final int EA_ENGINE_MOBO = 0x8;
	public static final int EA_ENGINE_EMPTY = 0x10;
	public static final int EA_ENGINE_GOOGLE = 0x2;

	/**
	 * Keyed by the full mask, so 0x4 and 0xC are separate entries even though both include the 0x4
	 * bit.
	 */
	private SparseArray<IEAEngine> mCache = new SparseArray<IEAEngine>();

	private static volatile EAEngineFatory sInstance;

	/**
	 * Double-checked; sInstance is volatile, so no thread sees a partly built instance.
	 */
	public static EAEngineFatory getInstance() {
		if (sInstance == null) {
			synchronized (EAEngineFatory.class) {
				if (sInstance == null) {
					sInstance = new EAEngineFatory();
				}
			}
		}
		return sInstance;
	}

	private EAEngineFatory() {

	}

	public IEAEngine getEAEngine(int type) {
		IEAEngine engine = findFromCache(type);

		// createEAEngine never returns null, so after the first call for a given mask every later
		// call returns the cached object.
		if (engine == null) {
			engine = createEAEngine(type);
			mCache.put(type, engine);
		}
		return engine;
	}

	private IEAEngine findFromCache(int type) {
		return mCache.get(type);
	}

	private IEAEngine createEAEngine(int type) {
		BaseEAEngine engine = new EmptyEaEngine(null);
		// Example: type 0xC (0x8 | 0x4) wraps the base in MoboEaEngine, skips the 0x10 branch,
		// then wraps in FlurryEAEngine; a sent event then runs the base, Mobo and Flurry hooks in
		// that order.
		if ((EA_ENGINE_MOBO & type) == EA_ENGINE_MOBO) {
			engine = new MoboEaEngine(engine);
		}
		if ((EA_ENGINE_EMPTY & type) == EA_ENGINE_EMPTY) {
			engine = new EmptyEaEngine(engine);
		}
		if ((EA_ENGINE_FLURRY & type) == EA_ENGINE_FLURRY) {
			engine = new FlurryEAEngine(engine);
		}
		return engine;
	}

}
