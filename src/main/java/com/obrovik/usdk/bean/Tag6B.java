/*
 * Serializable pair of an int rssi and a String uid, accessed through plain getters and setters.
 */
package com.obrovik.usdk.bean;

import java.io.Serializable;

/**
 * B 标签
 */
public class Tag6B  implements Serializable {
	/**
	 * A fixed value keeps earlier serialized instances readable, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2191585330371531440L;
	public int getRssi() {
		return rssi;
	}
	public String getUid() {
		return uid;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	private int rssi;
	private String uid;
}
