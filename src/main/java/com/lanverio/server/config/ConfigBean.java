/*
 * One manager entry: config id, active date range, comma-separated languages.
 */
package com.lanverio.server.config;

public class ConfigBean {
	public int id;// 配置id
	public String dateStart;// 格式yyyy-MM-dd
	public String dateEnd;
	public String language;
}
