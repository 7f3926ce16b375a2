package com.evvoro.bean;

/**
 * A code won in the lottery, with the prize's name and image.
 */
public class LotteryCdkData {
	/**
	 * Plain holder filled through the setters; unlike the other beans, id is an int here.
	 */
	int id;
	String img_url;
	String item_name;
	String cdk_name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getCdk_name() {
		return cdk_name;
	}
	public void setCdk_name(String cdk_name) {
		this.cdk_name = cdk_name;
	}
}
