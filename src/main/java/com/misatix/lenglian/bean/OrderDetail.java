/*
 * Holds one order line as three strings: the goods name, the ordered quantity and its unit. The
 * constructor sets all three, setters can replace each one, and toString prints them for logging.
 */
package com.misatix.lenglian.bean;

public class OrderDetail {
	/**产品名*/
	private String GoodsName;
	/**订货数量*/
	private String Count;
	/**订货单位*/
	private String Size;
	
	public OrderDetail(String goodsName, String count, String size) {
		super();
		GoodsName = goodsName;
		Count = count;
		Size = size;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
	}
	/**
	 * Lists the fields by name in brackets, in the same order the constructor takes them.
	 */
	@Override
	public String toString() {
		return "OrderDetail [GoodsName=" + GoodsName + ", Count=" + Count
				+ ", Size=" + Size + "]";
	}
	
	
	

}
