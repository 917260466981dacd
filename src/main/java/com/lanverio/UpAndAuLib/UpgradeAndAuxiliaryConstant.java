/*
 * Shared mutable defaults that init can overwrite from a Configuration, plus the action string put
 * on heartbeat intents.
 */
package com.lanverio.UpAndAuLib;

public class UpgradeAndAuxiliaryConstant {

    public static String HOST_URL = "https://upgrade-server.example/version/checkVersion";

    // 5小时
    public static long CHECK_HEARTBEAT = 1 * 60 * 60 * 5 * 1000;

    public static final String INTENT_CHECK_HEARTBEAT = "com.lanverio.client.UpAndAuLib.action.ULIB_HEARTBEAT";
}
