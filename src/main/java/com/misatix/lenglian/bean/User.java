/*
 * Locally saved login account stored with LitePal. LoadingActivityTest shows that the user with
 * the largest logintime is logged in again at launch. LoginActivityTest shows that a second login
 * with one account keeps a single row. agentId tells a shop ("0") from an agent.
 */
package com.misatix.lenglian.bean;

import org.litepal.crud.DataSupport;

public class User extends DataSupport {
	/**账号*/
	private String name;
	/**密码*/
	private String pwd;
	/**
	 * Only a setter exists; the value is stored with the row.
	 */
	private String token;
	/**"0"为商户，否则为代理商id*/
	private String agentId;
	/**最后登录时间*/
	private long logintime;
	/**手机号*/
	private String mobile;
	/**地址*/
	private String address;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getAgentId() {
		return agentId;
	}
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public String toString() {
		return "User [name=" + name + ", agentId=" + agentId + ", logintime="
				+ logintime + "]";
	}

}
