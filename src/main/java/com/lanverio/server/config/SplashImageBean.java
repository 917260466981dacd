/*
 * Holds one parsed splash config: date window, density-chosen image URL, logo flag, and slogan and
 * date text with their colors.
 */
package com.lanverio.server.config;

import java.io.Serializable;

public class SplashImageBean implements Serializable {
	private static final long serialVersionUID = -8805783707238672438L;
	public int id;// 配置id
	public String name;
	public String dateStart;// 格式yyyy-MM-dd
	public String dateEnd;

	public String imageUrl;// 最适合该分辨率大小的
	public boolean isUseLogo = true;
	public String slogan;
	public String sloganColor;
	public String dateText;
	public String dateTextColor;
}
