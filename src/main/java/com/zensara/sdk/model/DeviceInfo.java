/*
 * Holds a snapshot of device, SIM, network and hardware attributes as a serializable value object
 * that callers fill through setters and read back through getters, with no validation or derived
 * values. Fields keep their declared defaults until set, so a fresh instance reports empty
 * strings, zeros and false, except the phone number, serial number and network info, which start
 * as null.
 */
package com.zensara.sdk.model;

import java.io.Serializable;
import java.math.BigInteger;

public class DeviceInfo implements Serializable {

	/**
	 * Fixing the serial version keeps previously serialized instances readable after compatible
	 * field changes; altering this number makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -4139244286066235180L;

	/**
	 * This field is serialized with the rest of the object, so whatever is stored here must itself
	 * be serializable or writing this object fails.
	 */
	private NetworkInfo networkInfo;

	/**
	 * Starts as null, so callers of getSerialNumber must handle a missing value.
	 */
	private BigInteger serialNumber = null;
	private String deviceId = "";
	/**
	 * Unlike the other strings this has no empty default, so getPhoneNumber returns null until
	 * setPhoneNumber is called.
	 */
	private String phoneNumber;
	private String carrier = "";
	private String simCountry = "";
	private String networkType = "";
	private String ipAddress = "";
	private String osVersion = "";
	private String appVersion = "";
	private String locale = "";
	/**
	 * Screen size, battery, memory and CPU count all default to 0, so 0 also means not yet set.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean rooted = false;
	private boolean connected = false;
	private int batteryLevel = 0;
	private int memorySize = 0;
	private int cpuCount = 0;
	private String timezone = "";
	private String language = "";
	private String brand = "";
	private String model = "";

	public void setNetworkInfo(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getLocale() {
		return locale;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isRooted() {
		return rooted;
	}

	public void setRooted(boolean rooted) {
		this.rooted = rooted;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getSimCountry() {
		return simCountry;
	}

	public void setSimCountry(String simCountry) {
		this.simCountry = simCountry;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public boolean isConnected() {
		return connected;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(int memorySize) {
		this.memorySize = memorySize;
	}

	public int getCpuCount() {
		return cpuCount;
	}

	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
