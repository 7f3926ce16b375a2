/*
 * Holds a CDK string and the time it was added, both as plain text read and written through
 * getters and setters.
 */
package com.evvoro.bean;

public class CdkData {
	String addtime;
	String cdk;
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getCdk() {
		return cdk;
	}
	public void setCdk(String cdk) {
		this.cdk = cdk;
	}
	
	
	
}
