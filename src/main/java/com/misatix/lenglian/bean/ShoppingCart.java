/*
 * One cart line persisted through LitePal's DataSupport, so save() writes it to the local
 * database. It stores the category and product ids with the count and copies of the name, unit
 * price and image, as Harness.cart builds one with setters and save().
 */
package com.misatix.lenglian.bean;

import org.litepal.crud.DataSupport;

public class ShoppingCart extends DataSupport {
	/**数据库自动生成*/
	private int id;
	/**分类id*/
	private String typeId;
	/**产品id*/
	private String productId;
	/**数量*/
	private int count;
	/**单价*/
	private double price;
	/**产品名*/
	private String name;
	/**图片地址*/
	private String image;

	public int getId() {
		return id;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	@Override
	public String toString() {
		// Price, name and image are left out of the text.
		return "ShoppingCart [id=" + id + ", typeId=" + typeId + ", productId="
				+ productId + ", count=" + count + "]";
	}

}
