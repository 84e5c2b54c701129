/*
 * Read-only product as listed for ordering: id, name, unit price, unit and image address, all
 * Strings with getters only.
 */
package com.misatix.lenglian.bean;

public class Product {
	private String Id;
	/**产品名*/
	private String Name;
	/**单价*/
	private String Price;
	/**单位*/
	private String Size;
	/**图片地址*/
	private String Image;

	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	/**
	 * The price is text here, while ShoppingCart stores a line's price as a double.
	 */
	public String getPrice() {
		return Price;
	}
	public String getSize() {
		return Size;
	}
	public String getImage() {
		return Image;
	}
	@Override
	public String toString() {
		return "Product [Id=" + Id + ", Name=" + Name + ", Price=" + Price
				+ "]";
	}

}
