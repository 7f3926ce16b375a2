/*
 * Plain holder for one membership offer. Every value, including price and rate, is kept as a
 * String, with getters and setters and no checks.
 */
package com.evvoro.bean;

/**
 * One membership offer, filled from the DB_Members columns.
 */
public class VipData {
	String id;
	String name;
	String send;
	String price;
	String rate;
	/**
	 * ti holds the tip text, matching the ti column of DB_Members.
	 */
	String ti;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSend() {
		return send;
	}
	public void setSend(String send) {
		this.send = send;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getTi() {
		return ti;
	}
	public void setTi(String ti) {
		this.ti = ti;
	}
}
