/*
 * Keys that LogVOSerializer maps to a record's S1 and S2 fields.
 */
package com.lanverio.analytics.engine.mobo;

/**
 * Mobo上报信息的键名
 */
public class MoboFieldMap {
	public static final String S1 = "show";
	public static final String S2 = "service";
}
