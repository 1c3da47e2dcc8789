/*
 * Holds a package name string and four int values, each exposed through a plain getter and setter
 * with no checks or logic.
 */
package com.lib.sdk.bean.ad;

public class AdStatusInfo {

	private String pkg; //包名
	/**
	 * The int fields read 0 until they are set.
	 */
	private int ade;
	private int cee;
	private int vvt;
	private int xmc;
	
	public String getPkg() {
		return pkg;
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	public int getAde() {
		return ade;
	}
	public void setAde(int ade) {
		this.ade = ade;
	}
	public int getCee() {
		return cee;
	}
	public void setCee(int cee) {
		this.cee = cee;
	}
	public int getVvt() {
		return vvt;
	}
	public void setVvt(int vvt) {
		this.vvt = vvt;
	}
	public int getXmc() {
		return xmc;
	}
	public void setXmc(int xmc) {
		this.xmc = xmc;
	}
	
	
	
}
