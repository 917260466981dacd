package com.lanverio.mediaplay;

/**
 * Top-level callback that receives an int id argument; MediaModuleManager declares its own
 * nested ConnectionListener with a no-argument onConnection, and that nested one is what it calls.
 */
public interface ConnectionListener {
	public void onConnection(int id);
}
