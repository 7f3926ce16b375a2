package com.evvoro.bean;

/**
 * One debris piece of a gift pack: price is how many of it there are, name its number 1..10.
 */
public class CjjgData {
	/**
	 * A count kept as text; the cell shows "x" followed by this value.
	 */
	String price;
	String name;

	public CjjgData(String price, String name) {
		this.price = price;
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public String getName() {
		return name;
	}
}
