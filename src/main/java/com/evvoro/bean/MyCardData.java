package com.evvoro.bean;

import java.util.Map;

/**
 * One set of ten debris pieces of a gift pack; isx is true when every piece is there.
 */
public class MyCardData {
	String id;
	String name;
	String img_url;
	/**
	 * Pieces keyed "debris1" to "debris10", the keys CjjgAdapter looks up by position.
	 */
	Map<String, CjjgData> map;
	boolean isx;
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
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public Map<String, CjjgData> getMap() {
		return map;
	}
	public void setMap(Map<String, CjjgData> map) {
		this.map = map;
	}
	/**
	 * Getter of the isx flag, named isx() rather than isIsx().
	 */
	public boolean isx() {
		return isx;
	}
	public void setIsx(boolean isx) {
		this.isx = isx;
	}
}
