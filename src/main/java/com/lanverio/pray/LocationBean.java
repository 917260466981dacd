package com.lanverio.pray;

import android.content.Context;
import android.location.Location;

import java.text.DecimalFormat;
import java.util.TimeZone;

/**
 * 位置
 * 
 */
public class LocationBean extends Location {

	/** 国家代号 */
	private String countryCode;
	/** 国家名字 */
	private String countryName;
	/** 地名 */
	private String placeName;
	/** 州名字 */
	private String stateName;
	/** 地址 */
	private String address;
	/** 时区 */
	private long offectTime;
	
	private TimeZone timeZone;//时区
	

	/**
	 * The context argument is not used; the time zone is always the device default until
	 * setTimeZone is called.
	 */
	public LocationBean(Context context, Location location) {
		super(location);
		setTimeZone(TimeZone.getDefault());
		
	}

	public LocationBean() {
		// An empty provider name is passed because this location does not come from a location
		// provider.
		super("");
		setTimeZone(TimeZone.getDefault());
	}

	
	/**
	 * 获取经纬度坐标字符串
	 * 
	 * @return
	 */
	public String getCoordinates() {
		// Rounds to two decimals, e.g. latitude 21.4225 and longitude 39.8262 give "(21.42,
		// 39.83)".
		DecimalFormat format = new DecimalFormat("0.00");
		return "(" + format.format(getLatitude()) + ", "
				+ format.format(getLongitude()) + ")";
	}

	/**
	 * 获取国家代码
	 * 
	 * @return
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * 获取国家名字
	 * 
	 * @return
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * 获取地名
	 * 
	 * @return
	 */
	public String getPlaceName() {
		return placeName;
	}

	/**
	 * 获取州名字
	 * 
	 * @return
	 */
	public String getStateName() {
		return stateName;
	}

	/**
	 * 获取时区
	 * 
	 * @return
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * 设置国家代码
	 * @param countryCode
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	
	/**
	 * 设置国家名称
	 * @param countryName
	 */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * 设置地名
	 * @param placeName
	 */
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	/**
	 * 设置州名字 
	 * @param stateName
	 */
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	/**
	 * 设置时区
	 * 
	 * @param timeZone
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * 获取地址
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置地址
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取时区
	 * @return the offectTime
	 */
	public long getOffectTime() {
		return offectTime;
	}

	/**
	 * 设置时区
	 * @param offectTime the offectTime to set
	 */
	public void setOffectTime(long offectTime) {
		this.offectTime = offectTime;
	}
}
