package com.misatix.lenglian.app;

/**
 * Order status codes are strings, so they are compared as text, not as numbers.
 */
public class Constants {
	/**开单   代理商【订货】*/
	public static final String ORDER_NEW="1";
	/**打印   代理商 【备货】*/
	public static final String ORDER_PRINT="2";
	/**取消  代理商 【退货】*/
	public static final String ORDER_CANCELED="3";
	
	public static final int LIST_PAGESIZE=10;
	
	public static final String BRO_ACTION_AGENTTITLE="com.misatix.lenglian.GET_AGENTTITLE";
	
}
