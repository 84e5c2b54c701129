/*
 * Carries an agent's shop name and mobile number as two plain strings, set in the constructor and
 * replaceable through setters.
 */
package com.misatix.lenglian.bean;

public class ShortAgent {
	/**代理商店名*/
	private String AgentName;
	/**手机号*/
	private String Mobile;
	
	public ShortAgent(String agentName, String mobile) {
		super();
		AgentName = agentName;
		Mobile = mobile;
	}
	public String getAgentName() {
		return AgentName;
	}
	public void setAgentName(String agentName) {
		AgentName = agentName;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	/**
	 * Formats both fields in brackets for log output.
	 */
	@Override
	public String toString() {
		return "ShortAgent [AgentName=" + AgentName + ", Mobile=" + Mobile
				+ "]";
	}
	
	
}
