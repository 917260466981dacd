/*
 * Analytics engine whose init, activity start/stop and event hooks are all empty, so nothing is
 * sent anywhere; the wrapped IEAEngine is only handed to BaseEAEngine.
 */
package com.lanverio.analytics.engine;

import android.content.Context;

import com.lanverio.analytics.BaseEAEngine;
import com.lanverio.analytics.IEAEngine;

public class GoogleEAEngine extends BaseEAEngine {

	public GoogleEAEngine(IEAEngine engine) {
		super(engine);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onActivityStart(Context context) {
	}

	@Override
	protected void onActivityStop(Context context) {
	}

	@Override
	protected void onSendEventAnalysics(String categoryId, String eventId,
			String screen, int count) {
	}

}
