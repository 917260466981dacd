/*
 * Reports to Flurry: each activity start initializes the agent and opens a session, each stop ends
 * it, and each event is logged by its id alone.
 */
package com.lanverio.analytics.engine;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.lanverio.analytics.BaseEAEngine;
import com.lanverio.analytics.IEAEngine;

public class FlurryEAEngine extends BaseEAEngine {
	private final String API_KEY = "YOUR_FLURRY_API_KEY";
	public FlurryEAEngine(IEAEngine engine) {
		super(engine);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onActivityStart(Context context) {
		FlurryAgent.init(context, API_KEY);
		FlurryAgent.onStartSession(context, API_KEY);
		FlurryAgent.setCaptureUncaughtExceptions(true);
	}

	@Override
	public void onActivityStop(Context context) {
		FlurryAgent.onEndSession(context);
	}

	@Override
	public void onSendEventAnalysics(String categoryId, String eventId, String screen, int count) {
		// Logs eventId count times, so a count of 3 gives three logEvent calls; a zero or negative
		// count logs nothing, and categoryId and screen are not sent.
		int sendCount = 0;
		while(count > 0 && sendCount < count) {
			FlurryAgent.logEvent(eventId);
			sendCount++;
		}
	}

}
