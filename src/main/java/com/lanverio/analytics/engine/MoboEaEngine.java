/*
 * Sends events through the shared MoboAnalysisAgent: init fetches the agent, activity start and
 * stop do nothing, and each event becomes a map holding its id under the show key, submitted count
 * times.
 */
package com.lanverio.analytics.engine;

import android.content.Context;

import com.lanverio.MuslimApplication;
import com.lanverio.analytics.BaseEAEngine;
import com.lanverio.analytics.IEAEngine;
import com.lanverio.analytics.engine.mobo.MoboAnalysisAgent;
import com.lanverio.analytics.engine.mobo.MoboFieldMap;

import java.util.HashMap;
import java.util.Map;

public class MoboEaEngine extends BaseEAEngine {
	private MoboAnalysisAgent mAgent;
	private static final String SERVICE_ID = "YOUR_MOBO_SERVICE_ID";
	private static final String API_KEY = "YOUR_MOBO_APP_ID";
	public MoboEaEngine(IEAEngine engine) {
		super(engine);
	}

	@Override
	protected void init() {
		// mAgent stays null until init runs, so init must come before any event; both ids are
		// non-empty, so getInstance creates the singleton if it does not exist yet.
		mAgent = MoboAnalysisAgent.getInstance(MuslimApplication.getInstance(), API_KEY, SERVICE_ID);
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
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put(MoboFieldMap.S1, eventId);
		int sendCount = 0;
		while(count > 0 && sendCount < count) {
			mAgent.onEvent(logMap);
			sendCount++;
		}
	}
}
