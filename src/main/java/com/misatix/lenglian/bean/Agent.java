/*
 * Read-only shop record with getters only, so its fields are filled from outside this class. Every
 * field is a String, including the distance.
 */
package com.misatix.lenglian.bean;

public class Agent {
	private String Id;
	/**店名*/
	private String Name;
	/**手机号*/
	private String Mobile;
	/**距离（米）*/
	private String Meters;
	/**图片地址*/
	private String Image;

	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	public String getMobile() {
		return Mobile;
	}
	/**
	 * AgentListActivityTest parses this with Integer.parseInt to check nearest-first order, so it
	 * holds whole metres.
	 */
	public String getMeters() {
		return Meters;
	}
	public String getImage() {
		return Image;
	}
	@Override
	public String toString() {
		return "Agent [Id=" + Id + ", Name=" + Name + ", Meters=" + Meters
				+ "]";
	}

}
