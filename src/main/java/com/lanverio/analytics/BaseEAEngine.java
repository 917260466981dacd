/*
 * Chains analytics engines as decorators: each engine holds the one it wraps, and each public call
 * forwards to the wrapped engine first and then runs this engine's own hook, so the innermost
 * engine acts first. The constructor calls init before any subclass field initializers run, so
 * init cannot rely on them.
 */
package com.lanverio.analytics;

import android.content.Context;

public abstract class BaseEAEngine implements IEAEngine {

	private IEAEngine mEaEngine;

	public BaseEAEngine(IEAEngine eaEngine) {
		this.mEaEngine = eaEngine;
		init();
	}

	protected abstract void init();

	protected abstract void onSendEventAnalysics(String category,
			String action, String label, int value);

	protected abstract void onActivityStart(Context context);

	protected abstract void onActivityStop(Context context);

	@Override
	public void sendEventAnalysics(String category, String action,
			String label, int value) {
		if (mEaEngine != null) {
			mEaEngine.sendEventAnalysics(category, action, label, value);
		}
		onSendEventAnalysics(category, action, label, value);

	}

	@Override
	public void onStart(Context context) {
		if (mEaEngine != null) {
			mEaEngine.onStart(context);
		}
		onActivityStart(context);
	}

	@Override
	public void onStop(Context context) {
		if (mEaEngine != null) {
			mEaEngine.onStop(context);
		}
		onActivityStop(context);
	}

}
