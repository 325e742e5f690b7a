/*
 * Mutable description of a region: its name, an int region code, its RegulatoryTimers and a
 * maximum power in dBm. The constructor sets them, and the setters can change them with no range
 * checks.
 */
package com.obrovik.usdk.io.bean;

import com.obrovik.usdk.bean.RegulatoryTimers;

public class RegionInfo {
	private String name;
	private int regionEnum;
	private RegulatoryTimers regulatoryTimers;
	private int maxPowerDbm;

    /**
     * Keeps the timers reference as passed, so later changes to that object show through
     * getRegulatoryTimers.
     */
    public RegionInfo(String name, int regionEnum, RegulatoryTimers regulatoryTimers, int maxPowerDbm) {
        this.name = name;
        this.regionEnum = regionEnum;
        this.regulatoryTimers = regulatoryTimers;
        this.maxPowerDbm = maxPowerDbm;
    }

    public int getMaxPowerDbm() {
		return maxPowerDbm;
	}
	public String getName() {
		return name;
	}
	public int getRegionEnum() {
		return regionEnum;
	}
    public RegulatoryTimers getRegulatoryTimers() {
        return regulatoryTimers;
    }

    public void setMaxPowerDbm(int maxPowerDbm) {
		this.maxPowerDbm = maxPowerDbm;
	}
	public void setName(String name) {
		this.name = name;
	}
    public void setRegionEnum(int regionEnum) {
        this.regionEnum = regionEnum;
    }

	public void setRegulatoryTimers(RegulatoryTimers regulatoryTimers) {
        this.regulatoryTimers = regulatoryTimers;
	}
}
